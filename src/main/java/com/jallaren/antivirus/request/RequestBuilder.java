/*
 * Builds the plain XML request body that AccountService encrypts and posts. build starts a fresh
 * StringBuffer, and buildXml then writes the Request header with protocol and command, device
 * details, client details, account fields and the closing tag, in that order. Each build call
 * therefore produces one complete document. Values come from the requestParams filled by submit,
 * from app constants and device info, and from stored preferences.
 */
package com.jallaren.antivirus.request;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.util.DeviceInfo;

public class RequestBuilder 
{
	private Context context;
	private ContentValues requestParams;
	/**
	 * Created in build; the write methods assume it is non-null, so they work only after build has
	 * started.
	 */
	private StringBuffer xml;
	private int command;

	public RequestBuilder(ContentValues requestParams, Context context,int command) {
		this.requestParams = requestParams;
		this.context = context;
		this.command = command;
	}

	/**
	 * The section order is fixed, and writeFooter must come last to close the Request element.
	 */
	private String buildXml() {
		writeHeader();
		writeMobileInfo();
		writeClientInfo();
		writeServiceInfo();
		writeFooter();

		return xml.toString();
	}

	private void writeHeader() {
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<Request>\n");
		xml.append("\t<Protocol>");
		xml.append("UC1.0");
		xml.append("</Protocol>\n");
		xml.append("\t<Command>");
		// command is the operation number, e.g. operation 2 writes <Command>2</Command>.
		xml.append(this.command);
		xml.append("</Command>\n");

		xml.append("\t<SessionInfo>");
		xml.append("</SessionInfo>\n");
	}

	private void writeFooter() {
		xml.append("</Request>");
	}

	private void writeMobileInfo() {

		xml.append("\t<MobileInfo>\n");

		xml.append("\t\t<Model>");
		xml.append(AppConstants2.deviceModel);
		xml.append("</Model>\n");

		xml.append("\t\t<Language>");
		xml.append(DeviceInfo.getLanguage());
		xml.append("</Language>\n");

		xml.append("\t\t<Country>");
		xml.append("86");
		xml.append("</Country>\n");

		xml.append("\t\t<IMEI>");
		// A missing IMEI or IMSI leaves an empty element instead of writing the text null.
		if (requestParams.getAsString("IMEI")!=null){
			xml.append(requestParams.getAsString("IMEI"));
		}
		xml.append("</IMEI>\n");

		xml.append("\t\t<IMSI>");
		if (requestParams.getAsString("IMSI")!=null){
			xml.append(requestParams.getAsString("IMSI"));
		}
		xml.append("</IMSI>\n");

		xml.append("\t\t<LAC>");

		// LAC and CellID fall back to 1 when absent or empty; submit sets neither, so requests
		// from it always write 1 for both.
		if ((requestParams.containsKey("LAC") == true) && !requestParams.getAsString("LAC").equals("")){
			xml.append(requestParams.getAsString("LAC"));
		}
		else{
			xml.append("1");
		}
		xml.append("</LAC>\n");

		xml.append("\t\t<CellID>");
		if ((requestParams.containsKey("CellID")== true) && !requestParams.getAsString("CellID").equals("")){
			xml.append(requestParams.getAsString("CellID"));
		}
		else{
			xml.append("1");
		}

		xml.append("</CellID>\n");

		xml.append("\t</MobileInfo>\n");
	}

	private void writeClientInfo() {
		xml.append("\t<ClientInfo>\n");

		xml.append("\t\t<SoftLanguage>");
		xml.append(DeviceInfo.getLanguage());
		xml.append("</SoftLanguage>\n");

		xml.append("\t\t<PlatformID>");
		xml.append(AppConstants2.appIdentifier);
		xml.append("</PlatformID>\n");

		xml.append("\t\t<EditionID>");
		xml.append(AppConstants2.channelCode);
		xml.append("</EditionID>\n");

		xml.append("\t\t<SubCoopID>");
		// An empty stored channel id is replaced by a fixed default id.
		String scid = PrefsAccessor.getString(context, MainPref.chanelid);
		if(scid.equals("")){
			scid="208788";
		}
		xml.append(scid);
		xml.append("</SubCoopID>\n");

		xml.append("\t</ClientInfo>\n");
	}

	private void writeServiceInfo() {
		xml.append("\t<ServiceInfo>\n");

		xml.append("\t\t<UID>");
		// UID, password and new password are written unescaped; the password fields already hold
		// PasswordEncoder output from submit.
		if (requestParams.containsKey("UID")){
			xml.append(requestParams.getAsString("UID"));
		}
		xml.append("</UID>\n");

		xml.append("\t\t<Business>");
		xml.append("101");
		xml.append("</Business>\n");

		xml.append("\t\t<Username>");	
		if (requestParams.containsKey("username")){
			// user input, escaped so it cannot break the XML
			String username = requestParams.getAsString("username");
			xml.append(username == null ? null : TextUtils.htmlEncode(username));
		}		
		xml.append("</Username>\n");

		xml.append("\t\t<Password>");
		if (requestParams.containsKey("password")){
			xml.append(requestParams.getAsString("password"));
		}		
		xml.append("</Password>\n");

		// The NewPassword element appears only for command 2, matching submit, which adds
		// newpassword only for that operation.
		if (command == 2){
			xml.append("\t\t<NewPassword>");				
			if (requestParams.containsKey("newpassword")){
				xml.append(requestParams.getAsString("newpassword"));
			}
			xml.append("</NewPassword>\n");
		}

		xml.append("\t</ServiceInfo>\n");
	}

	/**
	 * Resetting xml here lets the same builder be called again without duplicating earlier
	 * content.
	 */
	public String build() {
		xml = new StringBuffer();
		return buildXml();
	}
}
