/*
 * Calls saveSecurityNum on the AntiLostSetSecurityNum activity for every click; it is
 * SecurityNumSaveClickListener that calls pickContact, while this listener is the one that saves.
 */
package com.jallaren.antivirus.antilost.ui;

import android.view.View;

// Referenced classes of package com.jallaren.antivirus.antilost.ui:
//			AntiLostSetSecurityNum

class SecurityNumClickListener2
	implements android.view.View.OnClickListener
{

	SecurityNumClickListener2(AntiLostSetSecurityNum antilostsetsecuritynum)
	{
		securityNumActivity = antilostsetsecuritynum;
	}

	public void onClick(View view)
	{
		securityNumActivity.saveSecurityNum();
	}

	final AntiLostSetSecurityNum securityNumActivity;
}
