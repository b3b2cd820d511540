package com.jallaren.validation;

import java.util.regex.Pattern;

/**
 * Checks on the account names and passwords typed into the sign-in and sign-up screens.
 * An account is either an e-mail address or an 11-digit mobile number.
 */
public class AccountValidator {
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/**
	 * A 1 followed by exactly ten digits, so 11 in all: "13800000001" matches, a 10-digit or a
	 * "+86"-prefixed number does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	public static boolean isEmail(String account) {
		return account != null && EMAIL.matcher(account).matches();
	}

	public static boolean isPhoneNumber(String account) {
		return account != null && MOBILE.matcher(account).matches();
	}

	public static boolean isValidAccount(String account) {
		return isEmail(account) || isPhoneNumber(account);
	}

	/** True when the whole password is one character repeated, such as "aaaaaa". */
	public static boolean hasSameLetters(String password) {
		// Null or empty counts as not repeated.
		if (password == null || password.length() == 0) {
			return false;
		}
		char first = password.charAt(0);
		for (int i = 1; i < password.length(); i++) {
			if (password.charAt(i) != first) {
				return false;
			}
		}
		return true;
	}
}
