package com.jallaren.util;

/**
 * Brings phone numbers to one form so that the same number written with separators, a country
 * code or an IP-dialling prefix compares equal.
 */
public class NumberNormalizer {
	private static final String[] PREFIXES = { "+86", "0086", "17951", "17911", "12593", "10193" };

	public static String normalize(String number) {
		if (number == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(number.length());
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			// '+' survives only as the first character kept; every other non-digit is dropped.
			if ((c >= '0' && c <= '9') || (c == '+' && sb.length() == 0)) {
				sb.append(c);
			}
		}
		String s = sb.toString();
		for (String prefix : PREFIXES) {
			// Only the first matching prefix is stripped. A number no longer than the prefix is
			// left as it is.
			if (s.startsWith(prefix) && s.length() > prefix.length()) {
				s = s.substring(prefix.length());
				break;
			}
		}
		// A mobile number written with the bare country code: 86 followed by 11 digits.
		if (s.length() == 13 && s.startsWith("861")) {
			s = s.substring(2);
		}
		return s;
	}

	/** The normalized number read backwards, so that numbers can be matched on their last digits. */
	public static String reverse(String number) {
		return new StringBuilder(normalize(number)).reverse().toString();
	}
}
