/*
 * Grid cell that asks PackageAutobootActivity for a launch intent built from the panel's activity
 * and starts it from that activity on every tap.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.packagemanager.PackageAutobootActivity;

class AutobootManagerItem extends GridItem 
{		
		final HomeGridPanel panel;
		
		AutobootManagerItem(HomeGridPanel that, String label,int imgPressed, int imgNormal)
		{
			super(label,imgPressed,imgNormal);
			this.panel = that;
		}
		
		
		@Override
		public void onClick(View v) 
		{
			Intent intent = PackageAutobootActivity.createIntent(panel.activity);
            panel.activity.startActivity(intent);	
		}
}
