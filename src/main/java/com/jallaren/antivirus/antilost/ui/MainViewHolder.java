/*
 * Holds one row's widgets for a DemoAdapter: the constructor sets only the owning adapter, so each
 * widget field stays null until it is assigned, and nothing here looks views up.
 */
package com.jallaren.antivirus.antilost.ui;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

// Referenced classes of package com.jallaren.antivirus.antilost.ui:
//			DemoAdapter

class MainViewHolder
{

	MainViewHolder(DemoAdapter demoadapter)
	{
		owner = demoadapter;
	}

	final DemoAdapter owner;
	FrameLayout frameLayout;
	LinearLayout firstLayout;
	LinearLayout secondLayout;
	LinearLayout thirdLayout;
	TextView statusText;
	TextView titleText;
	TextView subtitleText;
	ImageButton imageButton;
	ViewFlipper viewFlipper;
	RelativeLayout relativeLayout;
}
