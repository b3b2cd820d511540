package com.jallaren.security;

import com.jallaren.crypto.PasswordEncoder;

/**
 * The check code sent beside a cell-locate query ("ck="): the lower-case hex MD5 of the query, so
 * the service can tell a query that was altered on the way.
 */
public class CheckCodeUtil {
	public static String generate(String query) {
		// Uses the same MD5 hex as passwords; a null query gives an empty string.
		return PasswordEncoder.encode(query);
	}
}
