/*
 * Sends every click on its view to AntiLostPassword.verifyPassword; the clicked view is not
 * examined.
 */
package com.jallaren.antivirus.antilost.ui;

import android.view.View;

// Referenced classes of package com.jallaren.antivirus.antilost.ui:
//			AntiLostPassword

class AntiLostPasswordOkListener
	implements android.view.View.OnClickListener
{

	AntiLostPasswordOkListener(AntiLostPassword antilostpassword)
	{
		password = antilostpassword;
	}

	public void onClick(View view)
	{
		password.verifyPassword();
	}

	final AntiLostPassword password;
}
