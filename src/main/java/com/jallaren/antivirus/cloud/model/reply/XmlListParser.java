/*
 * Reads a cloud reply XML stream with an Android pull parser and flattens start tags into a list
 * of attribute strings or VersionInfo objects. Each method creates the list on the start-document
 * event and then appends entries for start tags, reading attributes by position, not by name.
 */
package com.jallaren.antivirus.cloud.model.reply;

import android.util.Xml;

import com.jallaren.antivirus.cloud.config.VersionInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlListParser {

	public static List parseStringList(InputStream is, int type)
			throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		List result = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			switch (event) {
			// Event 0 is START_DOCUMENT, which a fresh parser reports first, so the list exists
			// before any start tag (event 2) arrives.
			case 0:
				result = new ArrayList();
				break;
			case 2:
				// Every start tag, the root included, adds its first attribute value in document
				// order.
				String id = parser.getAttributeValue(0);
				result.add(id);
				break;
			}
		}
		return result;
	}

	public static List parseUrlList(InputStream is, int type)
			throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		List result = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			String channel;
			String attributeValue;
			String version;
			switch (event) {
			case 0:
				result = new ArrayList();
				break;
			case 2:
				String id = parser.getName();
				// A fresh VersionInfo is built for each start tag but kept only when the name
				// matches one of the four tags below, compared case-insensitively.
				VersionInfo version_url = new VersionInfo();
				if (ReplyXmlTags.PSoftwareTag.equalsIgnoreCase(id)) {
					// The first attribute becomes the version name and the second the channel; for
					// example, <PSoftware a="2.1" b="web"> gives versionName 2.1 and channel web.
					channel = parser.getAttributeValue(0);
					attributeValue = parser.getAttributeValue(1);
					version_url.setVersionName(channel);
					version_url.setChannel(attributeValue);
					result.add(version_url);
				} else if (ReplyXmlTags.FSoftwareTag.equalsIgnoreCase(id)) {
					channel = parser.getAttributeValue(0);
					attributeValue = parser.getAttributeValue(1);
					version_url.setVersionName(channel);
					version_url.setChannel(attributeValue);
					result.add(version_url);
				} else if (ReplyXmlTags.FurlTag.equalsIgnoreCase(parser.getName())) {
					attributeValue = parser.getAttributeValue(0);
					version_url.setBuildTime(attributeValue);
					result.add(version_url);
				} else if ("EBuyUrl".equalsIgnoreCase(parser.getName())) {
					channel = parser.getAttributeValue(0);
					attributeValue = parser.getAttributeValue(1);
					version = parser.getAttributeValue(2);
					version_url.setBuildTime(channel);
					version_url.setVersionName(attributeValue);
					version_url.setChannel(version);
					result.add(version_url);
				}
				break;
			}
		}
		return result;
	}
}
