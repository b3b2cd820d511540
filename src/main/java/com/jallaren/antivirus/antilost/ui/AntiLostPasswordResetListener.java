/*
 * Sends every click on its view to AntiLostPassword.openResetPasswordPage; the clicked view is not
 * examined.
 */
package com.jallaren.antivirus.antilost.ui;

import android.view.View;

// Referenced classes of package com.jallaren.antivirus.antilost.ui:
//			AntiLostPassword

class AntiLostPasswordResetListener
	implements android.view.View.OnClickListener
{

	AntiLostPasswordResetListener(AntiLostPassword antilostpassword)
	{
		password = antilostpassword;
	}

	public void onClick(View view)
	{
		password.openResetPasswordPage();
	}

	final AntiLostPassword password;
}
