/*
 * In onPrepared, adds the phone number stored under GeneralPref.phonenum to responseValues as
 * PhoneNum, with no check on the value.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;

public class PhoneNumProcessor extends ChargeFlow {
	public PhoneNumProcessor(BaseActivity _act, Context _ctx) {
		super(_act, _ctx);
	}

	@Override
	protected void onPrepared(boolean tunnel, int error) {
		String phonenum = AppSettings.getString(context, GeneralPref.phonenum);
		responseValues.put("PhoneNum", phonenum);
	}
}
