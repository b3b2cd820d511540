/*
 * Calls ChargeManager.startProcessorFallback for every click, passing the owning DemoAdapter's
 * comic object, a null second argument and code 134.
 */
package com.jallaren.antivirus.antilost.ui;

import android.view.View;

import com.jallaren.antivirus.blocklist.ChargeManager;

// Referenced classes of package com.jallaren.antivirus.antilost.ui:
//			DemoAdapter

class ReportLogClickListener
	implements android.view.View.OnClickListener
{

	ReportLogClickListener(DemoAdapter demoadapter)
	{
		owner = demoadapter;
	}

	public void onClick(View view)
	{
		ChargeManager.startProcessorFallback(owner.comic, null, 134);
	}

	final DemoAdapter owner;
}
