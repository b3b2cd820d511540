package com.jallaren.antivirus.common;

import com.jallaren.util.DeviceInfo;

/**
 * Build-variant checks for the anti-harassment lists.
 */
public class NqUtil {
	/** The mainland variant, which tells prank ("ring once") calls apart. */
	public static boolean isFixedVersion() {
		// Gives the same answer as DeviceInfo.isChinese and asks it again on every call.
		return DeviceInfo.isChinese();
	}
}
