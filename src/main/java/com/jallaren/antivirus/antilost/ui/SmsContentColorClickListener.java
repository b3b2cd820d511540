/*
 * On each click, resolves the nq_color_blue colour resource to an int and applies it to the
 * activity's nameEditText through setColor, so the colour follows the current resources.
 */
package com.jallaren.antivirus.antilost.ui;

import android.view.View;

import com.nqmobile.antivirus20.retail.R;

// Referenced classes of package com.jallaren.antivirus.antilost.ui:
//			AntiLostEditSMSContent

class SmsContentColorClickListener
	implements android.view.View.OnClickListener
{

	SmsContentColorClickListener(AntiLostEditSMSContent antilosteditsmscontent)
	{
		content = antilosteditsmscontent;
	}

	public void onClick(View view)
	{
		int i = content.getResources().getColor(R.color.nq_color_blue);
		content.nameEditText.setColor(i);
	}

	final AntiLostEditSMSContent content;
}
