/*
 * Sends every click on its view to AntiLostPassword.cancelPasswordEntry; the view argument is not
 * used, so one instance can serve any button.
 */
package com.jallaren.antivirus.antilost.ui;

import android.view.View;

// Referenced classes of package com.jallaren.antivirus.antilost.ui:
//			AntiLostPassword

class AntiLostPasswordCancelListener
	implements android.view.View.OnClickListener
{

	AntiLostPasswordCancelListener(AntiLostPassword antilostpassword)
	{
		password = antilostpassword;
	}

	public void onClick(View view)
	{
		password.cancelPasswordEntry();
	}

	final AntiLostPassword password;
}
