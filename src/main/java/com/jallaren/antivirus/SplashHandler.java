/*
 * Handler that routes the splash screen to its next page when it receives a message. With
 * ShowFirstPage set it opens Guide, except that retail mode without a limited membership opens the
 * card-charge page. Otherwise it opens SlidePanel with a fade, with the same card-charge exception
 * in retail mode.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.ui.guide.Guide;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.nqmobile.antivirus20.retail.R;

class SplashHandler extends Handler {

	final AntiVirusSplash splash;
	
	SplashHandler(AntiVirusSplash splash) {
		super();

		this.splash = splash;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Only what 0 starts another screen; any other message just finishes the splash below.
		if (msg.what == 0) {
			if (PrefsAccessor.getBoolean(splash.appContext, MainPref.ShowFirstPage)) {
				Intent intent = null;
				
				if(AntivirusHelper.checkRetailMode(splash.appContext)){
					if(MembershipUtil.isLimitedMember(splash.appContext)){
						intent = new Intent(splash.appContext, Guide.class);
						
					}else{
						intent = CardChargeActivity.newIntent(splash.appContext);
					}
				}else{
					intent = new Intent(splash.appContext, Guide.class);
				}
				
				
				splash.startActivity(intent);
			} else {
				if(AntivirusHelper.checkRetailMode(splash.appContext)){
					
					if(MembershipUtil.isLimitedMember(splash.appContext)){
						// show slide menu
						Intent intent = new Intent(splash.appContext, SlidePanel.class);
						splash.startActivity(intent);
						// The fade transition is applied only on the SlidePanel paths, not when
						// Guide or card charge opens.
						splash.overridePendingTransition(R.anim.fade, R.anim.hold);
					}else{
						// to card charge page
						Intent intent = CardChargeActivity.newIntent(splash.appContext);
						splash.startActivity(intent);
					}
				} else {
					// show slide menu
					Intent slide = new Intent(splash.appContext, SlidePanel.class);
					splash.startActivity(slide);
					splash.overridePendingTransition(R.anim.fade, R.anim.hold);
				}
			}

		}
		// finish runs for every message, after any startActivity, so the splash closes once the
		// next screen is requested.
		splash.finish();
	}

}
