/*
 * Click handler that opens the anti-lost feature from the security report panel. It reads the
 * security number, the SIM-change SMS data and the message name from the anti-lost preferences,
 * then picks AntiLostState.mode from those and from whether MembershipUtil reports an empty user.
 * Only when AntilostManager.openAntilost succeeds does it write log entry 11, refresh the panel,
 * record OPEN_ANTILOST and show message "2614".
 */
package com.jallaren.antivirus.securityreport;

import android.text.TextUtils;
import android.view.View;

import com.jallaren.antivirus.antilost.AntilostManager;
import com.jallaren.antivirus.antilost.base.AntiLostState;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.log.LogWriter;
import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.nqmobile.antivirus20.retail.R;

class AntiLostClickListener implements View.OnClickListener {

	final SecurityReportPanel owner;
	AntiLostClickListener(SecurityReportPanel owner) {
		this.owner = owner;
	}
	
	public void onClick(final View v) {
		// Set before the open attempt, so it stays true even if openAntilost returns false.
		owner.antilostFirstOpen  = true;
		PreferenceStore mAntiLostPrefs = PrefsManager.getInstance(owner.context).antilostPrefs;
		String mDesSMSString = mAntiLostPrefs.getString(AppStatePref.securitynum);
		String simData = mAntiLostPrefs.getStringOrEmpty(AppStatePref.replace_simcard_sms_data);
		String nameChanged = mAntiLostPrefs.getStringOrEmpty(AppStatePref.antilost_message_name);
		// True when the stored message name differs from the default antilost_sms_change_name
		// string.
		boolean namebool = !nameChanged.equals(owner.context.getString(R.string.antilost_sms_change_name));
		// Setup counts as instructed only when the SIM data is non-empty and the name is non-empty
		// and changed from the default.
		boolean isInstructed = (simData.length() != 0 && nameChanged.length() != 0&& namebool);
		boolean bool = !TextUtils.isEmpty(mDesSMSString);
		// mode depends on the membership and on whether the SMS guard is already set up
		if(MembershipUtil.isUserEmpty(owner.activity.getApplicationContext()) && bool && isInstructed) {
			AntiLostState.mode = 13;
		}else if(MembershipUtil.isUserEmpty(owner.activity.getApplicationContext())){
			AntiLostState.mode = 18;
		}else {
			AntiLostState.mode = 19;
		}
		
		// Logging and the panel refresh happen only on a successful open.
		if( AntilostManager.openAntilost(owner.activity) ) {
			
			LogWriter.write(11, "", owner.activity.getFilesDir().getPath());
			owner.refreshAfterUpdate();
			LogEvents.record(LogEvents.OPEN_ANTILOST);
			LogUtil.log(LogEvents.OPEN_ANTILOST);
			ActivityHolder.showMessage(owner.context, "2614");	
			
		}
	}

}
