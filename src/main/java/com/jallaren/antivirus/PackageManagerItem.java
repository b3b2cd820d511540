/*
 * Grid cell that opens PackageSDActivity through the intent that activity builds. It then writes
 * the package manager event to LogUtil and shows a message for a fixed code through
 * ActivityHolder, without a LogEvents.record call.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.packagemanager.PackageSDActivity;
import com.jallaren.antivirus.settings.LogUtil;

class PackageManagerItem extends GridItem 
{		
		final HomeGridPanel panel;
		
		PackageManagerItem(HomeGridPanel that, String label,int imgPressed, int imgNormal)
		{
			super(label,imgPressed,imgNormal);
			this.panel = that;
		}
		
		
		@Override
		public void onClick(View v) 
		{
			Intent intent = PackageSDActivity.newIntent(panel.activity);
            panel.activity.startActivity(intent);
            
            LogUtil.log(LogEvents.PACKAGE_MANAGER);
            ActivityHolder.showMessage(panel.activity, "2800");
		}
}
