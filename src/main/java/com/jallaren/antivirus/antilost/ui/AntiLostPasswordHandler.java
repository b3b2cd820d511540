/*
 * Acts on messages posted to AntiLostPassword, using the text in its passwordInput field. Message
 * 310 carries a result in arg1: 0 saves the typed text as BackupPref.password in contactPrefs and
 * calls onPasswordAccepted, 4 shows an incorrect-password dialog, and other values do nothing.
 * Message 311 instead compares the typed text with the stored password, then either saves it and
 * accepts or shows that dialog. A passwordType of 1 or 2 selects the contact wording for the
 * dialog, and any other type selects the anti-lost wording.
 */
package com.jallaren.antivirus.antilost.ui;

import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.settings.BackupPref;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

// Referenced classes of package com.jallaren.antivirus.antilost.ui:
//			AntiLostPassword

class AntiLostPasswordHandler extends Handler
{

	AntiLostPasswordHandler(AntiLostPassword antilostpassword)
	{
		password = antilostpassword;
	}

	public void handleMessage(Message message)
	{
		switch (message.what)
		{
		case 310:
			switch (message.arg1)
			{
			case 0:
				String s = password.passwordInput.getText().toString();
				PrefsManager.getInstance(password.getApplicationContext()).contactPrefs.setString(BackupPref.password, s);
				password.onPasswordAccepted();
				// Each inner case calls the superclass and returns on its own, so control never
				// reaches the call after the outer switch.
				super.handleMessage(message);
				return;
			case 4:
				if (password.passwordType == 1 || password.passwordType == 2)
				{
					String s1 = password.getString(R.string.contact_password_is_incorrect);
					DialogUtil.showTextMessage(password, s1, R.string.app_name, R.string.label_ok);
				} else
				{
					String s2 = password.getString(R.string.text_antilost_pwd_wrong);
					DialogUtil.showTextMessage(password, s2, R.string.app_name, R.string.label_ok);
				}
				super.handleMessage(message);
				return;
			default:
				super.handleMessage(message);
				return;
			}
		case 311:
			// compareTo gives 0 only for an exact, case-sensitive match, so a stored "abc" rejects
			// "ABC" and "abc ".
			if (password.settings.getString(BackupPref.password).compareTo(password.passwordInput.getText().toString()) == 0)
			{
				String s3 = password.passwordInput.getText().toString();
				PrefsManager.getInstance(password.getApplicationContext()).contactPrefs.setString(BackupPref.password, s3);
				password.onPasswordAccepted();
			} else
			if (password.passwordType == 1 || password.passwordType == 2)
			{
				String s4 = password.getString(R.string.contact_password_is_incorrect);
				DialogUtil.showTextMessage(password, s4, R.string.app_name, R.string.label_ok);
			} else
			{
				String s5 = password.getString(R.string.text_antilost_pwd_wrong);
				DialogUtil.showTextMessage(password, s5, R.string.app_name, R.string.label_ok);
			}
			break;
		default:
			break;
		}
		super.handleMessage(message);
	}

	final AntiLostPassword password;
}
