/*
 * Records and logs antiLostDialogCancel when a dialog over AntiLostMain is cancelled, then shows
 * message code "1901" through ActivityHolder; the negative-button listener runs exactly the same
 * steps, so both ways out count as one event.
 */
package com.jallaren.antivirus.antilost.ui;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

// Referenced classes of package com.jallaren.antivirus.antilost.ui:
//			AntiLostMain

class AntiLostDialogCancelListener
	implements android.content.DialogInterface.OnCancelListener
{

	AntiLostDialogCancelListener(AntiLostMain antilostmain)
	{
		main = antilostmain;
	}

	public void onCancel(DialogInterface dialoginterface)
	{
		LogEvents.record(LogEvents.antiLostDialogCancel);
		LogUtil.log(LogEvents.antiLostDialogCancel);
		ActivityHolder.showMessage(main, "1901");
	}

	final AntiLostMain main;
}
