/*
 * Handles the negative button of a dialog over AntiLostMain by recording and logging
 * antiLostDialogCancel and showing message code "1901"; the button index is ignored, and the steps
 * match the cancel listener, so dismissing and refusing look the same in the log.
 */
package com.jallaren.antivirus.antilost.ui;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

// Referenced classes of package com.jallaren.antivirus.antilost.ui:
//			AntiLostMain

class AntiLostDialogNegativeListener
	implements android.content.DialogInterface.OnClickListener
{

	AntiLostDialogNegativeListener(AntiLostMain antilostmain)
	{
		main = antilostmain;
	}

	public void onClick(DialogInterface dialoginterface, int i)
	{
		LogEvents.record(LogEvents.antiLostDialogCancel);
		LogUtil.log(LogEvents.antiLostDialogCancel);
		ActivityHolder.showMessage(main, "1901");
	}

	final AntiLostMain main;
}
