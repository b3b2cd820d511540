/*
 * Handles item clicks in a list on AntiLostMain: position 0 opens settings, position 1 opens
 * feedback through AntivirusHelper, and any other position only closes the popup.
 */
package com.jallaren.antivirus.antilost.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.PopupHelper;

// Referenced classes of package com.jallaren.antivirus.antilost.ui:
//			AntiLostMain

class AntiLostMainItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{

	AntiLostMainItemClickListener(AntiLostMain antilostmain)
	{
		main = antilostmain;
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		// Requested before the switch, so every position, mapped or not, dismisses the popup.
		PopupHelper.dismissDelayed();
		switch (i)
		{
		case 0:
			main.openSettings();
			break;
		case 1:
			AntivirusHelper.openFeedback((Context) main);
			break;
		default:
			break;
		}
	}

	final AntiLostMain main;
}
