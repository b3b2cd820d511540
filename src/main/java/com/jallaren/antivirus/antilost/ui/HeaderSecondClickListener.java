/*
 * Calls onSecondHeaderClick on the owning DemoAdapter's comic field for every click; the clicked
 * view is ignored.
 */
package com.jallaren.antivirus.antilost.ui;

import android.view.View;

// Referenced classes of package com.jallaren.antivirus.antilost.ui:
//			DemoAdapter

class HeaderSecondClickListener
	implements android.view.View.OnClickListener
{

	HeaderSecondClickListener(DemoAdapter demoadapter)
	{
		owner = demoadapter;
	}

	public void onClick(View view)
	{
		owner.comic.onSecondHeaderClick();
	}

	final DemoAdapter owner;
}
