/*
 * Calls pickContact on the AntiLostSetSecurityNum activity for every click; it never saves,
 * because saving is done by SecurityNumClickListener2.
 */
package com.jallaren.antivirus.antilost.ui;

import android.view.View;

// Referenced classes of package com.jallaren.antivirus.antilost.ui:
//			AntiLostSetSecurityNum

class SecurityNumSaveClickListener
	implements android.view.View.OnClickListener
{

	SecurityNumSaveClickListener(AntiLostSetSecurityNum antilostsetsecuritynum)
	{
		securityNumActivity = antilostsetsecuritynum;
	}

	public void onClick(View view)
	{
		securityNumActivity.pickContact();
	}

	final AntiLostSetSecurityNum securityNumActivity;
}
