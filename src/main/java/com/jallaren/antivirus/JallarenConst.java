package com.jallaren.antivirus;

import com.jallaren.antivirus.common.AppConstants2;

/**
 * Constants of the retail edition.
 */
public class JallarenConst {
	/** Membership purchase page; the language parameter is appended. */
	public static final String RETAIL_MEMBERSHIP_URL = AppConstants2.buyVipUrl;
}
