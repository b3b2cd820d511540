/*
 * Grid cell whose target depends on root state. On a device CloudUploadManager reports as rooted,
 * it opens SoftwareManageActivity with softwareActivityType 0; otherwise it opens
 * PackageInstalledActivity. Either way it then logs the software manage event and shows a message
 * for a fixed code.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.packagemanager.PackageInstalledActivity;
import com.jallaren.antivirus.packagemanager.SoftwareManageActivity;
import com.jallaren.antivirus.settings.LogUtil;

class SoftwareManageItem extends GridItem 
{		
		final HomeGridPanel panel;
		
		SoftwareManageItem(HomeGridPanel that, String label,int imgPressed, int imgNormal)
		{
			super(label,imgPressed,imgNormal);
			this.panel = that;
		}
		
		
		@Override
		public void onClick(View v) 
		{
			Intent intent=null;
			if (CloudUploadManager.isRooted()) {
				intent = SoftwareManageActivity.newIntent(panel.activity);
				// The extra is set only on the rooted branch, so PackageInstalledActivity receives
				// no softwareActivityType.
				intent.putExtra("softwareActivityType", 0);
            } else { 
            	intent = PackageInstalledActivity.newIntent(panel.activity);
            }
			
			panel.activity.startActivity(intent);	
            
            LogUtil.log(LogEvents.SOFTWARE_MANAGE);
            ActivityHolder.showMessage(panel.activity, "2700");
		}
}
