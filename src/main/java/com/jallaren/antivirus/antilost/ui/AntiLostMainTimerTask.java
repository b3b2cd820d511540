/*
 * Runs AntiLostMain.showMemberGuideDialog when its Timer fires, on the Timer's background thread
 * rather than the UI thread.
 */
package com.jallaren.antivirus.antilost.ui;

import java.util.TimerTask;

// Referenced classes of package com.jallaren.antivirus.antilost.ui:
//			AntiLostMain

class AntiLostMainTimerTask extends TimerTask
{

	AntiLostMainTimerTask(AntiLostMain antilostmain)
	{
		main = antilostmain;
	}

	public void run()
	{
		main.showMemberGuideDialog();
	}

	final AntiLostMain main;
}
