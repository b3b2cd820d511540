/*
 * Calls checkPayment on the owning DemoAdapter's comic field for every click; comic must be
 * non-null by then, or the click throws.
 */
package com.jallaren.antivirus.antilost.ui;

import android.view.View;

// Referenced classes of package com.jallaren.antivirus.antilost.ui:
//			DemoAdapter

class HeaderFirstClickListener
	implements android.view.View.OnClickListener
{

	HeaderFirstClickListener(DemoAdapter demoadapter)
	{
		owner = demoadapter;
	}

	public void onClick(View view)
	{
		owner.comic.checkPayment();
	}

	final DemoAdapter owner;
}
