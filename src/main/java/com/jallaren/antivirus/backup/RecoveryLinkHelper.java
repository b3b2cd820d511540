package com.jallaren.antivirus.backup;

import android.content.Context;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;

/**
 * The web page where the owner signs in with the phone's account to find, lock or wipe a lost
 * phone and get its backed-up data back; shown as a link in the account and demo texts.
 */
public class RecoveryLinkHelper {
	private static final String RECOVERY_URL = "http://www.vendor.example/uc/antilost";

	public static String buildRecoveryUrl(Context context) {
		String url = AntivirusHelper.serverUrl(RECOVERY_URL);
		String account = MembershipUtil.getUser(context);
		// A null or empty user adds no parameter. The account is URI-encoded so spaces or & cannot
		// break the query.
		if (account != null && account.length() > 0) {
			url = url + "?account=" + android.net.Uri.encode(account);
		}
		return url;
	}
}
