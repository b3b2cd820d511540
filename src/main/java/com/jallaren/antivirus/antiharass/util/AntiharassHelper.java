/*
 * Static helpers for the anti-harassment screens. They build a location label for a number from
 * the local database, compare and format compact date strings, and show the duplicate-removal
 * dialog. They also launch call, SMS, contact and broadcast intents. newerDate relies on parseDate
 * for ordering and formatDate for output, and dialForwardingCode builds codes from PhoneNumbers
 * and sends them through dial.
 */
package com.jallaren.antivirus.antiharass.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Contacts;
import android.text.TextUtils;

import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.jallaren.antivirus.antiharass.sms.AntiHarassHandler;
import com.jallaren.antivirus.billing.DatabaseHelper;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.util.DeviceInfo;
import com.nqmobile.antivirus20.retail.R;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AntiharassHelper {     
	
	/**
	 * Returns null when number or the database helper is null. A stored value wins, then the
	 * special-cased number uses readName; otherwise province, district and operator are joined by
	 * separator. For example, province "A", district "B", operator "C" and separator " " give "A B
	 * C". A province equal to its district is written once unless it matches the literal below.
	 * With neither province nor district the result stays null even if an operator exists.
	 */
	public static String getPhoneLocation(Context context, String number, String separator) {
        String result = null;
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        if(number != null) {
	        if(dbHelper != null){
	        	
	
		        if(dbHelper.isStored(number)){
		            result = dbHelper.readValue(number);
		        }else if(number.equals("13800138000")){
		        	result = dbHelper.readName(number);
		        }else{
		            ContentValues cv = dbHelper.toContentValues(number);
		            if(cv != null && cv.size() != 0){
		                StringBuilder sb = new StringBuilder();
		                String province = cv.getAsString("province");
		                String district = cv.getAsString("district");
		                String operator = cv.getAsString("operator");
		
		                if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(district)) {
		                    if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(district)) {
		                        sb.append(province);
		                        if (!province.equals(district) || district.compareTo("吉林") == 0) {
		                            sb.append(separator);
		                            sb.append(district);
		                        }
		                    } else {
		                        if(!TextUtils.isEmpty(province)) 
		                            sb.append(province);
		                        else
		                            sb.append(district);
		                    }
		                    if(!TextUtils.isEmpty(operator)) {
		                        sb.append(separator);
		                        sb.append(operator);
		                    } 
		                    result = sb.toString();
		                }
		            }
		            else {
		            	result = dbHelper.readName(number);
		            }
		        }
	        }
        }
        return result;
    }
    
    /**
     * Returns the formatted date1 only when it is strictly later, so a tie gives date2. Both
     * strings should start with yyyyMMdd digits; non-digits in those positions make parseInt
     * throw.
     */
    public static String newerDate(String date1, String date2) {
    	Calendar cal1 = parseDate(date1);
        Calendar cal2 = parseDate(date2);
        if (cal1.compareTo(cal2) > 0)
            return formatDate(date1);
        return formatDate(date2);
   }
    
    /**
     * A field missing because the string is too short defaults to 0, and the time of day keeps the
     * current moment.
     */
    private static Calendar parseDate(String date) {
        final Calendar result = Calendar.getInstance();
        result.set(
                date.length() >= 4 ? Integer.parseInt(date.substring(0, 4)) : 0,  
                date.length() >= 6 ? Integer.parseInt(date.substring(4, 6)) : 0,
                date.length() >= 8 ? Integer.parseInt(date.substring(6, 8)) : 0
        );
        return result;
    }
    
    /**
     * After spaces are removed, the regex takes the digit run that starts at a non-zero digit and
     * reaches the end, then splits it into year, month and day. For example, "00 2024 0315" gives
     * "20240315" and then "2024-03-15". Missing parts stay empty, so "2024" gives "2024--", and no
     * trailing digits gives "".
     */
    private static String formatDate(String date){
        if(TextUtils.isEmpty(date))
            return "";
        Pattern p =  Pattern.compile("[1-9]\\d*$");
        Matcher m = p.matcher(date.replace(" ", ""));
        if(!m.find())
            return "";
        String d = m.toMatchResult().group(0);
        return (d.length() >= 4 ? d.substring(0, 4) : "") + "-" +
               (d.length() >= 6 ? d.substring(4, 6) : "") + "-" +
               (d.length() >= 8 ? d.substring(6, 8) : "");
    }
    
    /**
     * handledEntry must be non-empty, because the entries are joined with commas and the last
     * comma is cut off; an empty or null list makes that substring call throw. More than one entry
     * selects the multiple-entry strings, otherwise the single ones are used. The title depends on
     * VirusNotifier.isEnabled().
     */
    public static void showDuplicateRemovalDialog(Activity activity, List handledEntry, int operationType) {
    	StringBuffer entry = new StringBuffer();
    	if (handledEntry != null && handledEntry.size() > 0) {
    		for (Iterator i = handledEntry.iterator(); i.hasNext();) {
    			entry.append((String) i.next()).append(",");
    		}
    	}
    	String dupString = entry.substring(0, entry.length() - 1);
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	if (handledEntry.size() > 1) {
    		if (VirusNotifier.isEnabled()) {
    			builder.setTitle(R.string.antiharass_add_succeeded);
    		}
    		else {
    			builder.setTitle(R.string.antiharass_add_duplicate_removal_multiple_title);
    		}
    		// Operation type 1 passes the white list name before the black list name; any other
    		// type swaps them.
    		if (1 == operationType) {
    			builder.setMessage(activity.getString(R.string.antiharass_duplicate_removal_multiple, 
            			dupString,
            			activity.getString(R.string.antiharass_white_list).toLowerCase(),
            			activity.getString(R.string.antiharass_black_list).toLowerCase()));
        	}
        	else {
        		builder.setMessage(activity.getString(R.string.antiharass_duplicate_removal_multiple, 
        			dupString,
        			activity.getString(R.string.antiharass_black_list).toLowerCase(),
        			activity.getString(R.string.antiharass_white_list).toLowerCase()));
        	}
    	}
    	else {
    		if (VirusNotifier.isEnabled()) {
    			builder.setTitle(R.string.antiharass_add_succeeded);
    		}
    		else {
    			builder.setTitle(R.string.antiharass_add_duplicate_removal_single_title);
    		}
    		if (1 == operationType) {
    			builder.setMessage(activity.getString(R.string.antiharass_duplicate_removal_single, 
    				dupString, 
    				activity.getString(R.string.antiharass_white_list).toLowerCase(),
    				activity.getString(R.string.antiharass_black_list).toLowerCase()));
    		}
    		else {
    			builder.setMessage(activity.getString(R.string.antiharass_duplicate_removal_single, 
        				dupString, 
        				activity.getString(R.string.antiharass_black_list).toLowerCase(),
        				activity.getString(R.string.antiharass_white_list).toLowerCase()));
    		}
    	}
    	builder.setPositiveButton(R.string.label_ok, new DismissClickListener());
    	AlertDialog alert = builder.create();
    	alert.show();
    }
    
    /**
     * Operator types 0 and 1 share one code format, type 2 uses another, and any other type dials
     * nothing. Option 0 sends a fixed code, while other options append SERVICE_NUMBERS[option], so
     * they must be 1 to 3 or the index throws.
     */
    public static void dialForwardingCode(Context activity, int option) {
        switch(DeviceInfo.getOperatorType(activity)) {
        case 0:
        case 1: {
                String code = (option == 0 ? "%23%2367%23" : "**67*" + PhoneNumbers.SERVICE_NUMBERS[option] + "%23");
            	dial(activity, code);
            	break;
            }
        case 2: {
    	        String code = (option == 0 ? "*680" : "*68" + PhoneNumbers.SERVICE_NUMBERS[option]);
    	        dial(activity, code);
    	        break;
        	}
    	}
    }
    
    /**
     * ACTION_CALL places the call directly and needs the CALL_PHONE permission.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public static void dial(Context context, String number) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    public static void sendOperationBroadcast(Context context, String action, boolean result) {
        Intent intent = new Intent(action);
        intent.putExtra("com.jallaren.antiharass.operation_success", result);
        context.sendBroadcast(intent);
    }
    
    /**
     * True only when the address is in the list chosen by op (1 checks the white list, anything
     * else the black list) and the handler's record count for it is above zero.
     */
    public static boolean isValidEntry(BlackWhiteList bwList, int op, AntiHarassHandler handler) {
        if (1 == op) {
            if (handler.isInWhiteList(bwList.getAddress())) {
            	return handler.getRecordCount(bwList.getAddress()) > 0;
            } else {
            	return false;
            }
        } else {
        	if (handler.isInBlackList(bwList.getAddress())) {
        		return handler.getRecordCount(bwList.getAddress()) > 0;
            } else {
            	return false;
            }
        }
    }
    
    public static void composeSms(Context context, String number) {
    	Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
    	context.startActivity(smsIntent);
    }
    
    /**
     * Opens the system contact editor with the phone field prefilled with number.
     */
    public static void insertContact(Context context, String number) {
    	Intent insertContactIntent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(
				Uri.parse("content://com.android.contacts"), "contacts"));
    	insertContactIntent.putExtra(Contacts.Intents.Insert.PHONE, number);
    	context.startActivity(insertContactIntent);
    }
}
