/*
 * Sends every click on its view to AntiLostMain.showMoreMenu; which view was clicked is not
 * checked.
 */
package com.jallaren.antivirus.antilost.ui;

import android.view.View;

// Referenced classes of package com.jallaren.antivirus.antilost.ui:
//			AntiLostMain

class AntiLostMainClickListener
	implements android.view.View.OnClickListener
{

	AntiLostMainClickListener(AntiLostMain antilostmain)
	{
		main = antilostmain;
	}

	public void onClick(View view)
	{
		main.showMoreMenu();
	}

	final AntiLostMain main;
}
