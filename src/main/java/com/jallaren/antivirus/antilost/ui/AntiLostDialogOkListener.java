/*
 * Handles the positive button of a dialog over AntiLostMain: it calls
 * ChargeManager.startProcessorFallback with code 115 and a null second argument, then records and
 * logs antiLostDialogOk and shows message code "1900".
 */
package com.jallaren.antivirus.antilost.ui;

import android.content.DialogInterface;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

// Referenced classes of package com.jallaren.antivirus.antilost.ui:
//			AntiLostMain

class AntiLostDialogOkListener
	implements android.content.DialogInterface.OnClickListener
{

	AntiLostDialogOkListener(AntiLostMain antilostmain)
	{
		main = antilostmain;
	}

	public void onClick(DialogInterface dialoginterface, int i)
	{
		// Runs first, so if it throws, no event is recorded and no message is shown.
		ChargeManager.startProcessorFallback(main, null, 115);
		LogEvents.record(LogEvents.antiLostDialogOk);
		LogUtil.log(LogEvents.antiLostDialogOk);
		ActivityHolder.showMessage(main, "1900");
	}

	final AntiLostMain main;
}
