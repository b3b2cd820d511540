package com.jallaren.antivirus.scan;

import java.io.Serializable;

/**
 * One detection: type 1 is an infected file, type 2 an installed package. Lists of entries travel
 * in intent extras, so the class is serializable.
 */
public class ResultEntry implements Serializable {
	/**
	 * Kept fixed, so entries serialized before a field is added can still be read.
	 */
	private static final long serialVersionUID = 1L;

	public int type;
	/** File name; for a package, the package name. */
	public String fileName;
	public String fullPath;
	public String virusName;
	public String nickname;
	public String virusClass;
	public String packageName;
	/** Label of the package, as shown in the virus tip. */
	public String programName;
	public String apkName;
	public String appName;
	public String apkPath;
}
