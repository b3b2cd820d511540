/*
 * Reacts to call state changes and outgoing calls by showing a floating toast that can name the
 * region of the other number. It also passes call states on to the anti-lost lock screen handler
 * and the main service. Region text comes from lookupRegion, which tries a yellow pages file in
 * app storage first and then the database helper. In the basic edition with the region display
 * flag on (default true), the toast shows the region for 15 seconds; in every other case it shows
 * null text for 3 seconds. Every callback returns false.
 */
package com.jallaren.antivirus.protection;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jallaren.antivirus.antilost.AntilostLockScreen;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.billing.DatabaseHelper;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.FlagSettings;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.jallaren.util.DeviceInfo;
import com.jallaren.call.CallFilter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class PhoneRegionListener implements CallFilter {

	private Context context;
	
	public PhoneRegionListener(Context context) {
		this.context = context;
	}
	
	/**
	 * Builds a display string for number, joining its parts with divider. Returns null for a null
	 * number, a missing database helper, or a record that has neither province nor district.
	 */
	private String lookupRegion(Context context, String number, String divider) {
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
	
		if(number == null || helper == null) {
			return null;
		}

		// A yellow pages match takes precedence over every database lookup.
		String city = lookupYellowPages(number);
		if (city != null) {
			return city;
		}
		
		// A value already stored for this number is returned as it is, without rebuilding it from
		// its parts.
		if(helper.isStored(number)) {
			return helper.readValue(number);
		}
		
		if(number.equals("13800138000")) {
			city = helper.readName(number);
			return city;
		}
		
		ContentValues values = helper.toContentValues(number);
		
		// When no parts come back, the stored name is used instead, and that name may itself be
		// null.
		if(values == null || values.size() == 0) {
			city = helper.readName(number);
			return city;
		}
		
		StringBuilder sb = new StringBuilder();
		
		String prov = values.getAsString("province");
		String cty = values.getAsString("district");
		String operator = values.getAsString("operator");
		
		if(TextUtils.isEmpty(prov) && TextUtils.isEmpty(cty)) {
			return null;
		}

		// Example with divider " ": province A, district B and operator C give "A B C"; province
		// A, district A and operator C give "A C".
		if(!TextUtils.isEmpty(prov) && !TextUtils.isEmpty(cty)) {
			sb.append(prov);
			
			// the district is shown unless it repeats the province, except for Jilin
			if(!prov.equals(cty) || cty.compareTo("吉林") == 0) {
				sb.append(divider);
				sb.append(cty);
			}
		} else if(!TextUtils.isEmpty(prov)) {
			sb.append(prov);
		} else {
			sb.append(cty);
		}

		if(!TextUtils.isEmpty(operator)) {
			sb.append(divider);
			sb.append(operator);
		}
		
		return sb.toString();
	}
	
	private void sendAntilostMessage(int what) {		
		Handler handler = AntilostLockScreen.getSharedHandler();
		if(handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	private void startCommandService(Context context) {
    	Intent intent = new Intent();
    	intent.setClass(context, MainService.class);
    	intent.putExtra("command", 34);
    	context.startService(intent);
	}

	/**
	 * Scans the yellow pages file line by line for an entry "number|name" whose text before the
	 * first '|' equals number exactly, and returns the text after the '|'. Returns null if no line
	 * matches, and also if any exception occurs, such as a missing file.
	 */
	private String lookupYellowPages(String number) {
		String yellowPageName = null;
		FileInputStream inStream = null;
		
		String filePath = context.getFilesDir() + "/yellowpages.txt";
		
		try {
			inStream = new FileInputStream(filePath);
			BufferedReader in = new BufferedReader(
					new InputStreamReader(inStream), 1000);
			
			String contentList = in.readLine();
			while (contentList != null) {
				
				contentList = contentList.trim();
				// A line with no '|' gives -1 here, so substring throws and the catch ends the
				// scan with null.
				int dividerIndex = contentList.indexOf("|");
				
				if(number.compareTo(contentList.substring(0, dividerIndex)) == 0) {
					
					yellowPageName = contentList.substring(dividerIndex+1, contentList.length());
					break;
				}
				
				contentList = in.readLine();
			}
			
		} catch (Exception e) {
			
		}  finally {
			// Only the underlying stream is closed, not the reader around it. Close failures are
			// ignored.
			if(inStream != null) {
				try {
					inStream.close();
					inStream = null;
				} catch (IOException e) {
				}
			}
		}
		
		return yellowPageName;
	}

    @Override
    public int getPriority()
    {    
    	return 80;
    }
	
	@Override
	public boolean onCallStateChanged(int state, String number) {
		
		FloatToast toast = FloatToast.getInstance(context);
		
		// Each state sends its own code to the anti-lost handler: 101 for idle, 100 for ringing
		// and 102 for off-hook. Idle also hides any toast still showing.
		switch(state) {
		case TelephonyManager.CALL_STATE_IDLE:
			toast.hide();
		
			sendAntilostMessage(101);
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			// incoming call region display
			sendAntilostMessage(100);
			startCommandService(context);
			// Only the basic edition with the region flag on looks up the number and keeps the
			// toast for 15 seconds; all other cases show null text for 3 seconds.
			if(AntivirusHelper.isBasicEdition(context)) {
				String text = null;
				int duration = 3;
				
				boolean isRegionshow = FlagSettings.getFlagWithDefault(context, 
						ProtectionPref.region_show_state, true);
				if( isRegionshow ) {	
					text = lookupRegion(context, number, " ");
					duration = 15;
				}
			
				toast.show(text, duration);
			} else {
				toast.show(null, 3);
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			sendAntilostMessage(102);
			startCommandService(context);
			break;
		// Unknown states return false without touching the toast or the handler.
		default:
			return false;
		}
		
		return false;
	}
	
	// show the dialing place
	@Override
	public boolean onOutgoingCall(String number) {		
		
		// Runs only on devices that support region display. Numbers that are empty or contain '*'
		// or '#', such as *100#, skip the lookup and show no toast.
		if(DeviceInfo.isRegionDisplaySupported(context)) {
			
			// try to show region when dialing
			if(TextUtils.isEmpty(number) || number.contains("*") || number.contains("#")) {
				return false;
			}
			
			FloatToast toast = FloatToast.getInstance(context);
			
			if(AntivirusHelper.isBasicEdition(context)) {
				String text = null;
				int duration = 3;
				
				boolean isRegionshow = FlagSettings.getFlagWithDefault(context, 
						ProtectionPref.region_show_state, true);
				if( isRegionshow ) {	
					text = lookupRegion(context, number, " ");
					duration = 15;
				}
			
				toast.show(text, duration);
			} else {
				toast.show(null, 3);
			}
		}
		
		return false;
	}

	/**
	 * No number is filtered, whatever its type.
	 */
	@Override
	public boolean filterNumber(String number, int type) {
		return false;
	}
}
