/*
 * Holds the element and attribute names used in cloud reply XML, two data file names, and a helper
 * that makes arbitrary text fit inside XML text or attribute values. XmlListParser matches start
 * tags against these names.
 */
package com.jallaren.antivirus.cloud.model.reply;

import android.text.TextUtils;

public final class ReplyXmlTags {
	public static String SClassTag = "SClass";
	public static String idAttr = "id";
	public static String textAttr = "text";
	public static String adviceAttr = "advice";
	public static String RClassTag = "RClass";
	public static String ApkTag = "Apk";
	public static String pkgNameAttr = "pkgName";
	public static String securityAttr = "security";
	public static String wantedAttr = "wanted";
	public static String virusNameAttr = "virusName";
	public static String RatingTag = "Rating";
	public static String scoreAttr = "score";
	public static String cntUniqAttr = "cntUniq";
	public static String NoteTag = "Note";
	public static String ReasonTag = "Reason";
	public static String AdviceTag = "Advice";
	public static String ReviewsTag = "Reviews";
	public static String cntAttr = "cnt";
	public static String ReviewTag = "Review";
	public static String uidAttr = "uid";
	public static String dateAttr = "date";
	public static String ReportTag = "Report";
	public static String ApkWantedTag = "Apk-Wanted";
	public static String urlAttr = "url";
	public static String isNeedAttr = "isNeed";
	public static String firstAttr = "first";
	public static String FilesTag = "Files";

	/**
	 * Names of two data files; nothing in this class reads or writes them.
	 */
	public static String performanceFileName = "performance.dat";
	public static String urlPerformanceFileName = "url_performance.dat";

	/**
	 * Copies the input one character at a time into a buffer, dropping control characters and
	 * replacing the five XML special characters with entity references; for example a<b&"c"
	 * becomes a&lt;b&amp;&quot;c&quot;.
	 */
	public static String escapeXml(String xml) {
		// Null or empty input yields an empty string rather than null.
		if (TextUtils.isEmpty(xml)) {
			xml = "";
		} else {
			StringBuffer buffer = new StringBuffer();
			for (int index = 0; index < xml.length(); ++index) {
				char ch = xml.charAt(index);
				// control characters other than newline are dropped
				if (ch < 31) {
					if (ch != 10) {
						continue;
					}
				}
				if (ch == 60) {
					buffer.append("&lt;");
				} else if (ch == 62) {
					buffer.append("&gt;");
				} else if (ch == 38) {
					buffer.append("&amp;");
				} else if (ch == 39) {
					buffer.append("&apos;");
				} else if (ch == 34) {
					buffer.append("&quot;");
				} else {
					buffer.append(ch);
				}
			}
			xml = buffer.toString();
		}
		return xml;
	}

	public static String rclassAttr = "rclass";

	public static String PSoftwarelibTag = "PSoftwarelib";
	public static String PSoftwareTag = "PSoftware";
	public static String FSoftwarelibTag = "FSoftwarelib";
	public static String FSoftwareTag = "FSoftware";
	public static String FurlsTag = "Furls";
	public static String FurlTag = "Furl";
	public static String versionAttr = "version";
}
