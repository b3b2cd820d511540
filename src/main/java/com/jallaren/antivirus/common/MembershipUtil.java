/*
 * Reads and writes the user's account state (membership flag, user type, balances, expiry times,
 * backup details) in preference stores from PrefsManager, and reacts when membership changes.
 * saveUserInfo is the main writer: it copies known keys from a ContentValues reply into the
 * general store, saves backup info into the contact store, and compares the membership flag before
 * and after writing isMember. Gaining membership turns on several protections and virus-database
 * auto-update. Losing membership turns them off and sets the service-expired stop flag. Any change
 * is reported to MainService. Getters fall back to fixed defaults when a key was never stored.
 */
package com.jallaren.antivirus.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jallaren.antivirus.ScheduleTaskManager;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.BackupPref;
import com.jallaren.antivirus.settings.FlagSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.services.PeriodConnectService;

import java.util.Calendar;

public class MembershipUtil {
    
    public static String getServiceExpiredTime(Context context) {
        return PrefsManager.getInstance(context).jallarenPrefs.getString(
                GeneralPref.serviceExpiredTime, "");
    }

    public static String getExpiredTime(Context context) {
        return PrefsManager.getInstance(context).jallarenPrefs.getString(
                GeneralPref.expiredtime, "");
    }

    /**
     * Balances and the other numeric values are kept as strings; a missing balance reads as "0".
     */
    public static String getBalance(Context context) {
        return PrefsManager.getInstance(context).jallarenPrefs.getString(
                GeneralPref.balance, "0");
    }
    
    public static String getPointsBalance(Context context) {
        return PrefsManager.getInstance(context).jallarenPrefs.getString(
                GeneralPref.pointsBalance, "0");
    }  
    
    public static String getLevelName(Context context) {
        return PrefsManager.getInstance(context).jallarenPrefs.getString(
                GeneralPref.levelname, "0");
    }
    
    public static void setLevelName(Context context, String dateTime) {
        PrefsManager.getInstance(context).jallarenPrefs.setString(
                GeneralPref.levelname, dateTime);
    }
    
    public static String getUid(Context context) {
        return PrefsManager.getInstance(context).jallarenPrefs.getString(
                GeneralPref.uid, "0");
    }
    
    private static String MEMBER_YES = "Y";
    private static String MEMBER_NO = "N";

    /**
     * Membership is the stored flag compared with "Y", ignoring case; a missing flag reads as "N",
     * so a fresh install is not a member.
     */
    public static boolean isMember(Context context) {
        String s = getMemberFlag(context);
        boolean flag;
        if (!s.equalsIgnoreCase(MEMBER_YES))
            flag = false;
        else
            flag = true;
        return flag;
    }

    /**
     * True when the contact store holds no user or an empty one; any non-empty string, even
     * whitespace, counts as a user.
     */
    public static boolean isUserEmpty(Context context) {

        boolean result = true;
        if (getUser(context) != null) {
            if (getUser(context).length() > 0)
                result = false;
        }
        return result;
    }

    public static String getUser(Context context) {
        return PrefsManager.getInstance(context).contactPrefs
                .getValue(BackupPref.user);
    }

    public static void setUser(Context context, String user) {
        PrefsManager.getInstance(context).contactPrefs.setString(
                BackupPref.user, user);
    }

    public static String getUserBak(Context context) {
        return PrefsManager.getInstance(context).contactPrefs
                .getValue(BackupPref.user_bak);
    }

    public static void setUserBak(Context context, String userBak) {
        PrefsManager.getInstance(context).contactPrefs.setString(
                BackupPref.user_bak, userBak);
    }

    public static String getMemberFlag(Context context) {
        return PrefsManager.getInstance(context).jallarenPrefs.getString(
                GeneralPref.ismember, MEMBER_NO);
    }

    public static void setMember(Context context, boolean member) {
        String flag;
        if (member)
            flag = MEMBER_YES;
        else
            flag = MEMBER_NO;
        PrefsManager.getInstance(context).jallarenPrefs
                .setString(GeneralPref.ismember, flag);
    }
    
    /**
     * True for a member whose user type is neither 1 nor 32, or for anyone whose type is 16. For
     * example, a member with type 16 or 5 gives true, a non-member with type 16 gives true, and a
     * member with type 1 or 32 gives false.
     */
    public static boolean isLimitedMember(Context context) {
        boolean flag=false;
        if ( (MembershipUtil.isMember(context)
        		&& MembershipUtil.getUserType(context) != MembershipUtil.USER_TYPE_MEMBER 
        		&& MembershipUtil.getUserType(context) != MembershipUtil.USER_TYPE_DEFAULT) 
        		|| (MembershipUtil.getUserType(context) == MembershipUtil.USER_TYPE_PREMIUM) ) 
        	flag=true;
        return flag;
    }

    /**
     * Uses the same Y/N convention as the membership flag: only a stored value equal to "Y"
     * ignoring case counts, and a missing value reads as "N".
     */
    public static boolean isSecretCallUser(Context context) {
    	String SECRET_CALL_YES = "Y";
    	String secretCallUser = PrefsManager.getInstance(context).jallarenPrefs.getString(
                GeneralPref.IsSecretCallUser, MEMBER_NO);
        return (secretCallUser.compareToIgnoreCase(SECRET_CALL_YES) == 0);
    }

    public static boolean isUserTypeMember(Context context) {
        int userType = getUserType(context);
        if (userType == MembershipUtil.USER_TYPE_MEMBER) {
            return true;
        }
        return false;
    }
    public static void setPointsBalance(Context context, String pointsBalance) {
        PrefsManager.getInstance(context).jallarenPrefs.setString(
                GeneralPref.pointsBalance, pointsBalance);
    } 
    
    /**
     * User-type codes as compared with the stored usertype preference; they are public and not
     * final.
     */
    public static int USER_TYPE_MEMBER=1;
    public static int USER_TYPE_PREMIUM=16;
    public static int USER_TYPE_DEFAULT=32;

    /**
     * A missing value reads as 32, and a stored value that does not parse as an int, such as
     * "abc", also yields 32 because the exception is ignored.
     */
    public static int getUserType(Context context) {
        String type = PrefsManager.getInstance(context).jallarenPrefs
                .getString(GeneralPref.usertype, String.valueOf(USER_TYPE_DEFAULT));
        int typeInt = USER_TYPE_DEFAULT;
        try {
            typeInt = Integer.parseInt(type);
        } catch (Exception ignore) {
        }
       return typeInt;
    }

    
    /**
     * Each mapped key is copied only when it is present and non-empty, so a reply can update some
     * fields without clearing the others. ExpiredTime and memberExpriedTime both write the
     * expiredtime preference, and when both are present the later memberExpriedTime value wins.
     */
    public static void saveUserInfo(Context context, ContentValues values) {
    	
    	PreferenceStore store = PrefsManager.getInstance(context).jallarenPrefs;
        putIfPresent("UID", GeneralPref.uid, values, store);
    	putIfPresent("UserType", GeneralPref.usertype, values, store);
    	putIfPresent("LevelName", GeneralPref.levelname, values, store);
    	putIfPresent("IsRegistered", GeneralPref.isregistered, values, store);
        putIfPresent("Balance", GeneralPref.balance, values, store);
    	putIfPresent("score", GeneralPref.score, values, store);
        putIfPresent("PointsBalance", GeneralPref.pointsBalance, values, store);
        putIfPresent("PointsBalanceExpridTime", GeneralPref.pointsExpridTime, values, store);          		
        putIfPresent("increaseSpeed", GeneralPref.increasespeed, values, store);        
        putIfPresent("ServiceExpiredTime", GeneralPref.serviceExpiredTime, values, store);
        putIfPresent("ExpiredTime", GeneralPref.expiredtime, values, store);
        putIfPresent("memberExpriedTime", GeneralPref.expiredtime, values, store);
        putIfPresent("IsSoftWareExpired", GeneralPref.issoftwareexpired, values, store);
        putIfPresent("PurchasedVirusVersion", GeneralPref.purchasedvirusversion, values, store);
        putIfPresent("LatestVirusVersion", GeneralPref.latestvirusversion, values, store);
        putIfPresent("vfName", GeneralPref.virusforecastname, values, store);
        putIfPresent("level", GeneralPref.virusforecastlevel, values, store);
        putIfPresent("levelValue", GeneralPref.virusforecastlevelvalue, values, store);
        putIfPresent("Type", GeneralPref.virusforecasttype, values, store);
        putIfPresent("Alias", GeneralPref.virusforecastalias, values, store);
        putIfPresent("Desc", GeneralPref.virusforecastdesc, values, store);
        putIfPresent("WapUrl", GeneralPref.virusforecastwapurl, values, store);	

		putIfPresent("IsSecretCallUser", GeneralPref.IsSecretCallUser, values, store);
		putIfPresent("IsUninstallConnect", GeneralPref.connect_when_uninstall, values, store);
		
		putIfPresent("VipPaymentUrl", GeneralPref.cardcharge_vippammenturl, values, store);
   		// Backup info goes to the contact store, not to the general store used above.
   		saveBackupInfo(context, values);
   		
   		// Reading the flag both before and after writing isMember is how a change is detected;
   		// moving this read after the write would hide every transition.
   		boolean tempOldMember = isMember(context);
   		putIfPresent("isMember", GeneralPref.ismember, values, store);
   		boolean tempNewMember = isMember(context);
   		if (!tempOldMember && tempNewMember) {
   			MembershipUtil.onMemberActivated(context);
   			refreshSyncService(context);
   		} else if (tempOldMember && !tempNewMember) {
   			AppSettings.setServiceExpiredStopMainService(context, true);
   			refreshSyncService(context);
   			
			FlagSettings.setFlag(context, ProtectionPref.financial_security_protection, false);
			FlagSettings.setFlag(context, ProtectionPref.prevent_eavesdropping_protection, false);
			
			FlagSettings.setFlag(context, ProtectionPref.auto_update_virusdb_status, false);
			FlagSettings.setInt(context, ProtectionPref.auto_update_virusdb_only_wifi, 0);
			FlagSettings.setFlag(context, ProtectionPref.auto_update_virusdb_success_notify, false);				
			
    		context.sendBroadcast(new Intent("com.jallaren.antivirus.securityreport_update"));
   		}
   		// A change in either direction is sent to MainService as command 16, with the old and new
   		// membership as boolean extras.
   		if (tempOldMember != tempNewMember) {
   			Intent intent = MainService.createCommandIntent(context, 16);
   			intent.putExtra("oldmembership", tempOldMember);
   			intent.putExtra("newmembership", tempNewMember);
   			context.startService(intent);
   		}
   		
		// Runs on every call in retail mode, whether or not membership changed.
		if (AntivirusHelper.checkRetailMode(context)) {
			AntivirusHelper.loadDangerFiles(context, AppConstants2.codeSevenLong);
		}
    }

    /**
     * A missing, null or empty value never overwrites a stored preference, so this path cannot
     * clear a field.
     */
    static void putIfPresent(String key, GeneralPref pref, ContentValues values,
            PreferenceStore store) {
        if (values.containsKey(key)) {
            String value = values.getAsString(key);
            if (!TextUtils.isEmpty(value)) {
                store.setString(pref, value);
            }
        }
    }
    /**
     * Splits BackupInfo on '#': field 2 is stored as the network backup count, and the part of
     * field 1 before 'T' as the backup time. For example, "a#bTc#7" stores count "7" and time "b".
     * If field 2 is absent or empty, neither value is stored, but the changed flag is still reset,
     * the reminder moved and task 9 rescheduled.
     */
    static void saveBackupInfo(Context context, ContentValues values){
        if (values.containsKey("BackupInfo")) {
            String backupInfo = values.getAsString("BackupInfo");
            PreferenceStore store = PrefsManager.getInstance(context).contactPrefs;
            if (!TextUtils.isEmpty(backupInfo)) {
                String[] array = backupInfo.split("#");
                String strData = "", strNwBkupNum = "";
                if (array.length > 1) {
                    strData = array[1];
                }
                if (array.length > 2) {
                    strNwBkupNum = array[2];
                }
                if (!TextUtils.isEmpty(strNwBkupNum)) {
                    store.setString(BackupPref.contacts_network_num,
                            strNwBkupNum);
                }
                if (!TextUtils.isEmpty(strNwBkupNum)) {
                	String[] array2 = strData.split("T");
                	store.setString(BackupPref.contacts_backup_time, array2[0]);
                }
                store.setBoolean(BackupPref.contactChanged, false);
                Calendar c = Calendar.getInstance();
                // One week in milliseconds: 7*24*3600*1000 = 604,800,000, which fits in an int
                // before it is added to the long current time.
                long nextTime = c.getTimeInMillis() + 7 * 24 * 3600 * 1000;
                store.setLong(BackupPref.next_remind_time, nextTime);
                ScheduleTaskManager.getInstance(context).reschedule(9);
            } else {
                store.setString(BackupPref.contacts_network_num, "0");
                store.setString(BackupPref.contacts_backup_time, "0");
            }
        }
    }
    /**
     * Clears the soft-exit state, enables payment and eavesdropping protection and records their
     * start times, turns on virus-database auto-update with success notices, then broadcasts the
     * security report update action.
     */
    public static void onMemberActivated(Context context) {
    	AppSettings.setSoftExitState(context, false);
    	FlagSettings.setFlag(context, ProtectionPref.financial_security_protection, true);
     	AntivirusHelper.initPaymentProtectionTime(context);
    	FlagSettings.setFlag(context, ProtectionPref.prevent_eavesdropping_protection, true);
    	AntivirusHelper.saveEavesdroppingStartTime(context);
    	
		FlagSettings.setFlag(context, ProtectionPref.auto_update_virusdb_status, true);
		FlagSettings.setInt(context, ProtectionPref.auto_update_virusdb_only_wifi, 0);
		FlagSettings.setFlag(context, ProtectionPref.auto_update_virusdb_success_notify, true);
		
		context.sendBroadcast(new Intent("com.jallaren.antivirus.securityreport_update"));
    }

	/**
	 * Does nothing outside retail mode. Otherwise it reads the flag as already saved: a non-member
	 * sends command 41 to MainService, and a member starts PeriodConnectService with argument 3.
	 */
	private static void refreshSyncService(Context context) {
		if (AntivirusHelper.checkRetailMode(context)) {
			if (!isMember(context)) {
				context.startService(MainService.createCommandIntent(context, 41));
			} else {
				context.startService(PeriodConnectService.newIntent(context, 3));
			}
		}
	}
	
    /**
     * Both virus-version getters fall back to the same fixed version string when nothing is
     * stored.
     */
    public static String getPurchasedVirusVersion(Context context) {
		String purchasedvirusversion = PrefsManager.getInstance(context).jallarenPrefs
				.getString(GeneralPref.purchasedvirusversion, "2014042401");
		return purchasedvirusversion;
	}

    public static String getLatestVirusVersion(Context context) {
		String latestVirusVersion = PrefsManager.getInstance(context).jallarenPrefs
				.getString(GeneralPref.latestvirusversion, "2014042401");
		return latestVirusVersion;
	}
}
