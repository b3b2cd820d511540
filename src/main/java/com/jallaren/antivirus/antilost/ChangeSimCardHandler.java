package com.jallaren.antivirus.antilost;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.SmsRegisterPref;
import com.jallaren.sms.SmsInterceptor;
import com.nqmobile.antivirus20.retail.R;

/*
 * this class to handle the operation when sim changed
 */
public class ChangeSimCardHandler extends Thread {
	private TelephonyManager mTelephoneManager;
	private Context mContext;

	public ChangeSimCardHandler(Context context) {
		mContext = context;
		mTelephoneManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * While the SIM is not ready, each pass sleeps 20 s at the top and 20 s more below, so up to
	 * 15 checks cover about 600 s. Once it is ready, the IMSI is compared a single time and the
	 * thread ends. An exception retries without counting a try.
	 */
	@Override
	public void run() {
		boolean isSimChanged = false;// set once the sim card is ready and has been checked
		int tryTimes = 0;// try to check the sim state to be ready
		int maxTryTimes = 15;// the max time to try
		while (isSimChanged == false && tryTimes < maxTryTimes) {
			try {
				Thread.sleep(20 * 1000);// wait for next check
				// judge the sim state to be ready or not
				if (mTelephoneManager.getSimState() == TelephonyManager.SIM_STATE_READY) {// if ready, go

					Logger.logDebug("AntilostLog", "**sim is ready"); // log out

					isSimChanged = true;
					PreferenceStore settings = PrefsManager.getInstance(mContext).antilostPrefs;
					String imsi = AntivirusHelper.getImsi(mContext);// get current sim card info
					String imsiPre = settings.getStringOrEmpty(AppStatePref.imsi);// get previous sim card info

					Logger.logDebug("AntilostLog", "imsi :  " + imsi + "\nimsiPre :  " + imsiPre);
					
					// judge the previous sim card info to be equals to the current sim card info
					if (!(imsi.matches(imsiPre) || imsi.equalsIgnoreCase("000000000000000"))) {
						Logger.logDebug("AntilostLog", "**imsi changed");
						// When no IMSI was stored before, this run only records the current one
						// and raises no change.
						settings.putString(AppStatePref.imsi, imsi);// save current sim card info as previous info

						// if previous info is not empty and not the default IMSI
						if (!(TextUtils.isEmpty(imsiPre) || imsiPre.equalsIgnoreCase("000000000000000"))) {
							// mark the sim card as changed
							PrefsManager.getInstance(mContext).guideRegisterPrefs.putBoolean(SmsRegisterPref.sms_register_is_sim_changed,
									true);
							// check whether sending sms on sim change is enabled
							if (settings.getBoolean(AppStatePref.changesim_sendsms, false)) {
								// send sms to securty num and onnect app
								String securityNum = settings.getString(AppStatePref.securitynum);

								PreferenceStore settings1 = PrefsManager.getInstance(mContext).antilostPrefs;
								// generate the corresponding strings 
								String SMSMessage = mContext.getString(R.string.antilost_sms)
										+ " "
										+ settings1.readString(AppStatePref.antilost_message_name)
										+ mContext.getString(R.string.antilost_comma)
										+ mContext.getString(R.string.antilost_sms_change_info)
										+ mContext.getString(R.string.antilost_sms_change_info2);

								// Waits a further 70 s before sending the SIM-change SMS.
								Thread.sleep(70 * 1000);
								Logger.logDebug("AntilostLog", "**send sim changed sms and connect app");
								Logger.logDebug("AntilostLog", "securityNum : " + securityNum);
								// send sms to the security number
								SmsInterceptor.sendMultipartSms(mContext, SMSMessage, false, securityNum);
								// connect app
								Intent intent = MainService.createCommandIntent(mContext, 37);
								mContext.startService(intent);
							}
						}

						return;
					}
				} else {
					tryTimes++;// go on checking  
					Thread.sleep(20 * 1000);// reset the time for next check
					continue;
				}
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			break;
		}
	}
}
