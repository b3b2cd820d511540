package com.jallaren.antivirus.server.reply;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

/**
 * Builds the plain XML of the software-update and status query sent by ReplyProcessor: the
 * phone's IMEI and IMSI, the client's virus database version, its package version and the UID,
 * all taken from the given values except the package version.
 */
public class RequestBuilder {
	private Context context;
	private ContentValues requestParams;
	private StringBuffer xml;

	public RequestBuilder(ContentValues requestParams, Context context) {
		this.requestParams = requestParams;
		this.context = context;
	}

	private void writeElement(String indent, String name, String value) {
		xml.append(indent).append('<').append(name).append('>');
		if (value != null) {
			xml.append(TextUtils.htmlEncode(value));
		}
		xml.append("</").append(name).append(">\n");
	}

	private String getParam(String key) {
		return requestParams.containsKey(key) ? requestParams.getAsString(key) : null;
	}

	private String getSoftVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public byte[] build() {
		xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<Request>\n");
		writeElement("\t", "Protocol", "UC1.0");
		writeElement("\t", "Command", "6");
		xml.append("\t<MobileInfo>\n");
		writeElement("\t\t", "IMEI", getParam("IMEI"));
		writeElement("\t\t", "IMSI", getParam("IMSI"));
		xml.append("\t</MobileInfo>\n");
		xml.append("\t<ClientInfo>\n");
		writeElement("\t\t", "ClientVersion", getParam("ClientVersion"));
		writeElement("\t\t", "SoftVersion", getSoftVersion());
		xml.append("\t</ClientInfo>\n");
		xml.append("\t<ServiceInfo>\n");
		writeElement("\t\t", "UID", getParam("UID"));
		xml.append("\t</ServiceInfo>\n");
		xml.append("</Request>");
		return xml.toString().getBytes(StandardCharsets.UTF_8);
	}
}
