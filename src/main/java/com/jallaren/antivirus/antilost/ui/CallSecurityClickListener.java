/*
 * On a click in AntiLostMain, calls ChargeManager.startProcessorFallback with code 106 and a null
 * second argument, then records antiLostMainClick, shows message code "1504" and logs the event;
 * unlike the dialog listeners, showMessage runs before LogUtil.log.
 */
package com.jallaren.antivirus.antilost.ui;

import android.view.View;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

// Referenced classes of package com.jallaren.antivirus.antilost.ui:
//			AntiLostMain

class CallSecurityClickListener
	implements android.view.View.OnClickListener
{

	CallSecurityClickListener(AntiLostMain antilostmain)
	{
		main = antilostmain;
	}

	public void onClick(View view)
	{
		ChargeManager.startProcessorFallback(main, null, 106);
		LogEvents.record(LogEvents.antiLostMainClick);
		ActivityHolder.showMessage(main, "1504");
		LogUtil.log(LogEvents.antiLostMainClick);
	}

	final AntiLostMain main;
}
