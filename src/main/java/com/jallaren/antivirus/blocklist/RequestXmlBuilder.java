/*
 * Assembles the XML body of a request from a command number, a ContentValues map of
 * caller-supplied fields, a PaymentConfig and stored preferences. build creates a fresh
 * StringBuffer, and buildXml then appends the header, mobile, client, service, charges and
 * command-specific sections in a fixed order before the closing Request tag. Every append helper
 * writes into that one buffer, so the helpers only work after build has assigned it. The command
 * field both chooses what goes into SpecificInfo and decides whether extra elements appear in the
 * mobile and client sections.
 */
package com.jallaren.antivirus.blocklist;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PaymentPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.SmsRegisterPref;
import com.jallaren.antivirus.settings.FeedbackPref;
import com.jallaren.antivirus.settings.ListPref;
import com.jallaren.antivirus.store.billing.InstalledSoftIdList;
import com.jallaren.antivirus.store.model.behavior.PointsBehaviorLog;
import com.jallaren.util.DeviceInfo;

import java.util.ArrayList;

/**
 * Builds the xml which is enclosed in the http request. It isn't thread
 * safe; if thread safety is needed it should be used in a single thread
 * environment.
 */
public class RequestXmlBuilder {

	/**
	 * Output buffer shared by every append helper. It stays null until build assigns a new one, so
	 * each build call starts from an empty document.
	 */
	private StringBuffer xml;
	/**
	 * Caller-supplied request fields looked up by key, such as IMEI, UID or IsBackground. A
	 * missing key usually yields an empty element or a fixed default.
	 */
	private ContentValues params;
	private Context context;
	/**
	 * Written into the Command element, and also used to choose the SpecificInfo content and the
	 * optional fields in the mobile and client sections.
	 */
	private int command;
	/**
	 * Supplies title, count, chargeId, confirm, errorText, ratio and timestamp to the header,
	 * charges and virus-file sections. It is dereferenced without a null check, so it must be
	 * non-null when build runs.
	 */
	private PaymentConfig data;

	/**
	 * Stores references only, so the ContentValues is read when build runs rather than now.
	 * Changes a caller makes to it before build are therefore reflected in the output.
	 */
	public RequestXmlBuilder(ContentValues kv, Context context,
			PaymentConfig paymentData, int command) {
		this.params = kv;
		this.context = context;
		this.data = paymentData;
		this.command = command;
	}

	/**
	 * The call order fixes the element order in the document, and appendFooter must come last to
	 * close the Request root opened by appendHeader. The finished XML is logged at debug level
	 * under the AVService tag before it is returned.
	 */
	private String buildXml() {

		appendHeader();
		appendMobileInfo();
		appendClientInfo();
		appendServiceInfo();
		appendChargesInfo();
		appendSpecificInfo();
		appendFooter();

		Logger.logDebug("AVService", xml.toString());

		return xml.toString();
	}

	private void appendHeader() {
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<Request>\n");
		xml.append("\t<Protocol>").append("A-AV/6.6")
				.append("</Protocol>\n");
		xml.append("\t<Command>").append(command).append("</Command>\n");
		xml.append("\t<IsMandatory>");

		// IsMandatory falls back to N when the payment preference is unset.
		PreferenceStore payPrefs = PrefsManager.getInstance(context).payPrefs;
		xml.append(payPrefs.getString(PaymentPref.isMandatory, "N"));

		xml.append("</IsMandatory>\n");
		xml.append("\t<SessionInfo>");
		if (!TextUtils.isEmpty(data.title))
			xml.append(data.title);
		xml.append("</SessionInfo>\n");
	}

	private void appendFooter() {
		xml.append("</Request>");
	}

	private void appendMobileInfo() {
		xml.append("\t<MobileInfo>\n");

		xml.append("\t\t<Model>").append(AppConstants2.deviceModel)
				.append("</Model>\n");

		xml.append("\t\t<Language>").append(DeviceInfo.getLanguage()).append("</Language>\n");

		xml.append("\t\t<Country>").append("86")
				.append("</Country>\n");

		// ContentValues.getAsString returns null for an absent key, so a missing IMEI, IMSI or
		// WIFIMAC leaves its element empty.
		xml.append("\t\t<IMEI>");
		if (params.getAsString("IMEI") != null) {
			xml.append(params.getAsString("IMEI"));
		}
		xml.append("</IMEI>\n");

		xml.append("\t\t<IMSI>");
		if (params.getAsString("IMSI") != null) {
			xml.append(params.getAsString("IMSI"));
		}
		xml.append("</IMSI>\n");

		xml.append("\t\t<WIFIMAC>");
		if (params.getAsString("WIFIMAC") != null) {
			xml.append(params.getAsString("WIFIMAC"));
		}
		xml.append("</WIFIMAC>\n");

		xml.append("\t\t<SMSCenter>");
		// The SMS center is written only when VirusNotifier.isEnabled returns true. Command 19
		// takes it from fetchSmsCenterCode and every other command from getSmsCenterCode.
		if (VirusNotifier.isEnabled()) {
			if (command == 19) {
				xml.append(AntivirusHelper.fetchSmsCenterCode(context));
			} else {
				xml.append(AntivirusHelper.getSmsCenterCode(context));
			}
		}
		xml.append("</SMSCenter>\n");

		xml.append("\t\t<LAC>");
		// LAC and CellID default to 1 when the key is absent or its value is an empty string. APN
		// defaults to an empty element instead.
		if (params.containsKey("LAC") && !params.getAsString("LAC").equals("")) {
			xml.append(params.getAsString("LAC"));
		} else {
			xml.append("1");
		}
		xml.append("</LAC>\n");

		xml.append("\t\t<CellID>");
		if (params.containsKey("CellID")
				&& !params.getAsString("CellID").equals("")) {
			xml.append(params.getAsString("CellID"));
		} else {
			xml.append("1");
		}
		xml.append("</CellID>\n");

		xml.append("\t\t<APN>");
		if (params.containsKey("APN") && !params.getAsString("APN").equals("")) {
			xml.append(params.getAsString("APN"));
		} else {
			xml.append("");
		}
		xml.append("</APN>\n");

		xml.append("\t\t<Timezone>").append(AppConstants2.clientExtraInfo)
				.append("</Timezone>\n");

		// Only commands 40, 19 and 2 add AndroidID and IP. The same three commands gate the
		// install-related fields in appendClientInfo.
		if ((command == 40)
				|| (command == 19)
				|| (command == 2)) {
			xml.append("\t\t<AndroidID>")
					.append(DeviceInfo.getAndroidId(context)).append("</AndroidID>\n");
			xml.append("\t\t<IP>").append(AppConstants2.deviceId)
					.append("</IP>\n");
		}

		xml.append("\t</MobileInfo>\n");
	}

	private void appendClientInfo() {
		xml.append("\t<ClientInfo>\n");
		xml.append("\t\t<SoftLanguage>").append(DeviceInfo.getLanguage())
				.append("</SoftLanguage>\n");
		xml.append("\t\t<PlatformID>").append(AppConstants2.appIdentifier)
				.append("</PlatformID>\n");
		xml.append("\t\t<EditionID>").append(AppConstants2.channelCode)
				.append("</EditionID>\n");

		// An empty stored chanelid is replaced by the fixed fallback 208788.
		String saveCoopId = PrefsAccessor.getString(context,
				MainPref.chanelid);
		if (saveCoopId.equals("")) {
			saveCoopId = "208788";
		}
		xml.append("\t\t<SubCoopID>").append(saveCoopId)
				.append("</SubCoopID>\n");
		PrefsManager prefsManager2 = PrefsManager.getInstance(context);
		PreferenceStore imconfigPrefs = prefsManager2.imconfigPrefs;
		// The referrer, cover-install flag and installed-product string are read for every
		// command, even though they are written only for commands 40, 19 and 2.
		String mInstartReferrner = imconfigPrefs.getValue(MainPref.installReferrrer);
		boolean cover_install = VirusNotifier.isVersionChanged(context);

		String stringOtherNQProduct = AppSettings.getInstalledNQProduct(context);

		if (command == 40
				|| command == 19
				|| command == 2) {

			// The referrer is wrapped in CDATA, and the element is left out entirely when the
			// referrer is empty. Most other optional fields instead stay as empty elements.
			if (!TextUtils.isEmpty(mInstartReferrner)) {
				xml.append("\t\t<InstallReferrer>").append(
						"<![CDATA[" + mInstartReferrner + "]]>").append(
						"</InstallReferrer>\n");
			}
			xml.append("\t\t<IsCoverInstall>").append(
					cover_install ? "Y" : "N").append("</IsCoverInstall>\n");
			xml.append("\t\t<OtherNQProduct>").append(stringOtherNQProduct)
					.append("</OtherNQProduct>\n");
		}

		PreferenceStore payPrefs = PrefsManager.getInstance(context).payPrefs;
		// The version attribute is v1 when the stored int is 1, which is also the default, and v2
		// for any other value. For example, a stored 2 gives version="v2".
		xml.append("\t\t<IsSupportInAppPayment")
				.append(" version=\"")
				.append(payPrefs.getInt(
						PaymentPref.isSupportInAppPaymentVersion, 1)
						 == 1 ? "v1" : "v2").append("\">");
		boolean supportInAppPayment = payPrefs.getBoolean(PaymentPref.isSupportInAppPayment, false);
		xml.append(supportInAppPayment ? "Y" : "N").append(
				"</IsSupportInAppPayment>\n");

		xml.append("\t</ClientInfo>\n");
	}

	private void appendServiceInfo() {
		xml.append("\t<ServiceInfo>\n");
		xml.append("\t\t<UID>");
		// UID and LocalVirusVersion stay empty when their keys are absent, while ClientScene
		// defaults to 0.
		if (params.containsKey("UID")) {
			xml.append(params.getAsString("UID"));
		}
		xml.append("</UID>\n");
		xml.append("\t\t<Business>").append("101")
				.append("</Business>\n");
		xml.append("\t\t<LocalVirusVersion>");
		if (params.containsKey("LocalVirusVersion")) {
			xml.append(params.getAsString("LocalVirusVersion"));
		}
		xml.append("</LocalVirusVersion>\n");
		xml.append("\t\t<ClientScene>");
		if (params.containsKey("ClientScene")) {
			xml.append(params.getAsString("ClientScene"));
		} else {
			xml.append(0);
		}
		xml.append("</ClientScene>\n");

		PreferenceStore registerPrefs = PrefsManager.getInstance(context).guideRegisterPrefs;
		long send_time = registerPrefs
				.getLong(SmsRegisterPref.sms_register_sms_send_time);
		// The window is 24*60*60*1000 = 86,400,000 ms. With the flag set and the SMS sent 10 hours
		// earlier (36,000,000 ms), this writes Y; after 25 hours it writes N.
		String isSend;
		// the registration sms counts as sent only within a day; otherwise the flag is cleared
		if ((registerPrefs.getBoolean(SmsRegisterPref.sms_register_is_send, false))
				&& (System.currentTimeMillis() - send_time) < 24 * 60 * 60 * 1000) {

			isSend = "Y";
		} else {
			isSend = "N";
			// Building has a side effect here: the cleared flag is persisted, so later requests
			// report N until something sets the flag again.
			registerPrefs.putBoolean(SmsRegisterPref.sms_register_is_send, false);
		}
		xml.append("\t\t<ISmsSent>").append(isSend).append("</ISmsSent>\n");
		
		xml.append("\t</ServiceInfo>\n");
	}

	private void appendChargesInfo() {
		xml.append("\t<ChargesInfo>\n");

		PreferenceStore payPrefs = PrefsManager.getInstance(context).payPrefs;
		xml.append("\t\t<SelectedCharges>")
				.append(payPrefs.getString(PaymentPref.selectedChargeId, ""))
				.append("</SelectedCharges>\n");
		xml.append("\t\t<PaymentResult>");
		// PaymentResult is filled only for a positive count. Zero or a negative count leaves the
		// element empty.
		if (data.count > 0)
			xml.append(data.count);
		xml.append("</PaymentResult>\n");
		xml.append("\t\t<ChargeId>");
		if (!TextUtils.isEmpty(data.chargeId))
			xml.append(data.chargeId);
		xml.append("</ChargeId>\n");
		// The market JSON, signature and transaction list are each split on "*", and the last
		// piece is used; for example, "a*b*c" yields c. Any exception here is printed and
		// swallowed, so elements appended before the failure stay in the buffer and the build
		// continues.
		try {
			PrefsManager holder = PrefsManager.getInstance();
			String json = holder.payPrefs
					.getValue(PaymentPref.androidMarketJson);
			// String.split drops trailing empty strings, so "a*b*" yields b as the last piece. A
			// value made only of separators gives a zero-length array, and the length check skips
			// it.
			String[] items = json.split("\\*");
			// Signature, TransactionRef and PackageName are written only when the last piece of
			// the market JSON is non-empty.
			if (items != null && items.length > 0
					&& !TextUtils.isEmpty(items[items.length - 1])) {
				xml.append("\t\t<SignedData>")
						.append("<![CDATA[" + items[items.length - 1] + "]]>")
						.append("</SignedData>\n");

				String signature = holder.payPrefs
						.getValue(PaymentPref.signature);
				items = signature.split("\\*");
				if (items != null && items.length > 0) {
					xml.append("\t\t<Signature>");
					xml.append(items[items.length - 1]);
					xml.append("</Signature>\n");
				}
				String transactionRef = holder.payPrefs
						.getValue(PaymentPref.transactionList);
				items = transactionRef.split("\\*");
				if (items != null && items.length > 0) {
					xml.append("\t\t<TransactionRef>");
					xml.append(items[items.length - 1]);
					xml.append("</TransactionRef>\n");
				}

				xml.append("\t\t<PackageName>");
				xml.append(context.getPackageName());
				xml.append("</PackageName>\n");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The GetJar block is placed inside ChargesInfo, after any signed-data elements.
		appendJarPayment();
		xml.append("\t</ChargesInfo>\n");
	}

	private void appendSpecificInfo() {

		xml.append("\t<SpecificInfo>\n");

		// Commands not listed here produce an empty SpecificInfo element. Commands 19 and 37 share
		// appendCardInfo.
		switch (command) {
		case 2: {
			appendCardNumber();
			break;
		}
		case 11:
			appendBackgroundFlag();
			break;
		case 12: {
			appendTargetVirus();
			break;
		}
		case 13: {
			appendVirusFile();
			break;
		}
		case 16: {
			appendVersionsInfo();
			break;
		}
		case 18: {
			appendAdditionInfo();
			break;
		}
		case 19:
		case 37:
			appendCardInfo();
			break;
		case 22:
			appendUpdateVersions();
			break;
		case 27: {
			appendInstalledApps();
			break;
		}
		case 30: {
			appendPhoneNum();
			break;
		}
		case 32: {
			appendTrafficCheck();
			break;
		}
		case 38: {
			appendContactsSpam();
			break;
		}
		case 44: {
			appendTemplate();
			break;
		}
		case 45: {
			appendStoreInfo();
			break;
		}
		case 47: {
			appendFeedbackInfo();
			break;
		}
		default:
			break;
		}

		xml.append("\t</SpecificInfo>\n");

	}

	/**
	 * Phone, email and feedback text come from the feedback preferences, and each is wrapped in
	 * CDATA inside its element.
	 */
	private void appendFeedbackInfo() {
		PrefsManager prefsManager2 = PrefsManager.getInstance(context);
		PreferenceStore feedbackPrefs = prefsManager2.feedbackPrefs;
		String fbContent = feedbackPrefs
				.getValue(FeedbackPref.feedback_content);
		String email = feedbackPrefs
				.getValue(FeedbackPref.feedback_email);
		String phoneNum = feedbackPrefs
				.getValue(FeedbackPref.feedback_phone);

		xml.append("\t<PhoneNum>");// 手机号
		xml.append("<![CDATA[" + phoneNum + "]]>").append("</PhoneNum>\n");

		xml.append("\t\t<Email>");// 邮箱地址
		xml.append("<![CDATA[" + email + "]]>").append("</Email>\n");

		xml.append("\t\t<FBContent>");// 反馈内容
		xml.append("<![CDATA[" + fbContent + "]]>").append("</FBContent>\n");

	}

	/**
	 * Writes fixed content: empty AdditionInfo and CardNumber elements, with IsBackground always N
	 * whatever the params hold.
	 */
	private void appendCardInfo() {
		xml.append("\t\t<AdditionInfo>");
		xml.append("</AdditionInfo>\n");
		xml.append("\t\t<CardNumber>");
		xml.append("</CardNumber>\n");
		xml.append("\t\t<IsBackground>");
		xml.append("N");
		xml.append("</IsBackground>\n");
	}

	private void appendUpdateVersions() {
		xml.append("\t\t<IsBackground>");
		appendBackgroundValue();
		xml.append("</IsBackground>\n");

		xml.append("\t\t<MaliciousSmsVersion>");
		xml.append("</MaliciousSmsVersion>\n");
		xml.append("\t\t<FirewallVersion>");
		xml.append("</FirewallVersion>\n");

		xml.append("\t\t<ProcessVersion>");
		xml.append("</ProcessVersion>\n");

		xml.append("\t\t<MiscDataVersion>");
		xml.append("</MiscDataVersion>\n");

		xml.append("\t\t<TrojanDataVersion>");
		xml.append("</TrojanDataVersion>\n");

		xml.append("\t\t<DeductFeeDataVersion>");
		xml.append("</DeductFeeDataVersion>\n");

		// The three extra version elements appear only for the basic edition. Only
		// InComingTelephoneVersion is filled, from AppSettings using the application context.
		if (AntivirusHelper.isBasicEdition(context)) {
			xml.append("\t\t<InComingTelephoneVersion>");
			xml.append(AppSettings.getIncomingPhoneNumberVersion(context
					.getApplicationContext()));
			xml.append("</InComingTelephoneVersion>\n");
			xml.append("\t\t<RealNameVersion>");
			xml.append("</RealNameVersion>\n");
			xml.append("\t\t<OperatorSegmentVersion>");
			xml.append("</OperatorSegmentVersion>\n");
		}
	}

	private void appendBackgroundFlag() {
		xml.append("\t\t<IsBackground>");
		appendBackgroundValue();
		xml.append("</IsBackground>\n");
	}

	private void appendTargetVirus() {
		xml.append("\t\t<IsBackground>");
		appendBackgroundValue();
		xml.append("</IsBackground>\n");

		xml.append("\t\t<TargetVirusVersion>");
		if (params.containsKey("TargetVirusVersion")) {
			xml.append(params.getAsString("TargetVirusVersion"));
		}
		xml.append("</TargetVirusVersion>\n");
	}

	private void appendVirusFile() {
		xml.append("\t\t<IsBackground>");
		appendBackgroundValue();
		xml.append("</IsBackground>\n");

		xml.append("\t\t<VirusFileName>");
		// The virus file name comes from data.confirm and is left empty when blank. IsLastFile is
		// always Y.
		if (!TextUtils.isEmpty(data.confirm))
			xml.append(data.confirm);
		xml.append("</VirusFileName>\n");
		xml.append("\t\t<IsLastFile>");
		xml.append("Y");
		xml.append("</IsLastFile>\n");

	}

	private void appendInstalledApps() {
		xml.append("\t\t<IsBackground>");
		appendBackgroundValue();
		xml.append("</IsBackground>\n");
		xml.append("\t\t<InstalledApps>");
		xml.append("</InstalledApps>\n");
	}

	private void appendVersionsInfo() {
		xml.append("\t\t<IsBackground>");
		appendBackgroundValue();
		xml.append("</IsBackground>\n");
		xml.append("\t\t<MaliciousSmsVersion>");
		xml.append("</MaliciousSmsVersion>\n");
		xml.append("\t\t<FirewallVersion>");
		xml.append("</FirewallVersion>\n");
		xml.append("\t\t<ProcessVersion>");
		xml.append("</ProcessVersion>\n");
		xml.append("\t\t<MiscDateVersion>");
		xml.append("</MiscDateVersion>\n");
		xml.append("\t\t<TrojanDataVersion>");
		xml.append("</TrojanDataVersion>\n");
		xml.append("\t\t<AdditionInfo>");
		xml.append("</AdditionInfo>\n");
		xml.append("\t\t<FirewallInfo>");
		xml.append("</FirewallInfo>\n");
	}

	private void appendAdditionInfo() {
		xml.append("\t\t<AdditionInfo>");
		xml.append("</AdditionInfo>\n");
	}

	private void appendTrafficCheck() {
		xml.append("\t\t<GPRSTrafficCheck>\n");
		xml.append("\t\t\t<SMSContent>");

		// The SMS content is appended as given, and the element stays empty when the key is
		// absent.
		if (params.containsKey("trafficSmsContent")) {
			String smsContent = params.getAsString("trafficSmsContent");
			xml.append(smsContent);
		}

		xml.append("</SMSContent>\n");

		xml.append("</GPRSTrafficCheck>\n");
	}

	private void appendPhoneNum() {
		xml.append("\t\t<PhoneNum>");
		if (params.containsKey("PhoneNum")) {
			String phone = params.getAsString("PhoneNum");
			xml.append(phone);
		}
		xml.append("</PhoneNum>\n");
	}

	private void appendContactsSpam() {
		xml.append("\t\t<IsBackground>");
		appendBackgroundValue();
		xml.append("</IsBackground>\n");
		xml.append("\t\t<LocalBWContacts>");
		// The contacts and spam-SMS elements stay empty when the key is absent or its value is
		// empty.
		if (params.containsKey("LocalBWContacts")) {
			String contacts = params.getAsString("LocalBWContacts");
			if (!TextUtils.isEmpty(contacts)) {
				xml.append(contacts);
			}
		}
		xml.append("</LocalBWContacts>\n");
		xml.append("\t\t<LocalSpamSms>");
		if (params.containsKey("LocalSpamSms")) {
			String callLog = params.getAsString("LocalSpamSms");
			if (!TextUtils.isEmpty(callLog)) {
				xml.append(callLog);
			}

		}
		xml.append("</LocalSpamSms>\n");

	}

	private void appendTemplate() {
		PrefsManager prefs = PrefsManager.getInstance(context);
		// The theme and template names both default to 1. The theme goes into an attribute and the
		// template name into the element text.
		String theme_name = prefs.softwareListPrefs.getString(
				ListPref.theme_name, "1");
		String template_name = prefs.softwareListPrefs.getString(
				ListPref.templete_name, "1");
		xml.append("\t\t<Template theme=\"" + theme_name + "\">");
		xml.append(template_name);
		xml.append("</Template>\n");
		// loadSoftIds fills the list passed to it, and each id becomes one SoftId element. With no
		// ids, SoftIdList stays empty.
		InstalledSoftIdList installedSoftIdlist = new InstalledSoftIdList();
		ArrayList<String> softIds = new ArrayList<String>();
		installedSoftIdlist.loadSoftIds(context, softIds);
		xml.append("\t\t<SoftIdList>\n");
		for (int i = 0; i < softIds.size(); i++) {
			xml.append("\t\t<SoftId>");
			xml.append(softIds.get(i));
			xml.append("</SoftId>\n");
		}
		xml.append("</SoftIdList>\n");
	}

	/**
	 * Appends whatever XML PointsBehaviorLog returns. If that call throws, the stack trace is
	 * printed and nothing is added for the store section.
	 */
	private void appendStoreInfo() {
		try {
			String user_log = PointsBehaviorLog.getXmlContent(context);
			xml.append(user_log);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes Y only when the key is present and its value is true; a missing key gives N. Every
	 * IsBackground element except the one in appendCardInfo gets its value from here.
	 */
	private void appendBackgroundValue() {
		if (params.containsKey("IsBackground")) {
			if (params.getAsBoolean("IsBackground")) {
				xml.append("Y");
			} else {
				xml.append("N");
			}
		} else {
			xml.append("N");
		}
	}

	/**
	 * Written only when errorText is non-empty. errorText becomes OrderId, ratio becomes
	 * PricingRatio and timestamp becomes RecommendedPrice.
	 */
	private void appendJarPayment() {
		if (!TextUtils.isEmpty(data.errorText)) {
			xml.append("\t\t<GetJarPaymentInfo>\n");
			xml.append("\t\t\t<OrderId>").append(data.errorText)
					.append("</OrderId>\n");
			xml.append("\t\t\t<PricingRatio>").append(data.ratio)
					.append("</PricingRatio>\n");
			xml.append("\t\t\t<RecommendedPrice>").append(data.timestamp)
					.append("</RecommendedPrice>\n");
			xml.append("\t\t</GetJarPaymentInfo>\n");
		}
	}

	/**
	 * Appended without a presence check. If the key is absent, getAsString returns null and
	 * StringBuffer writes the text null.
	 */
	private void appendCardNumber() {

		xml.append("\t\t<CardNumber>")
				.append(params.getAsString("CardNumber"))
				.append("</CardNumber>\n");
	}

	/**
	 * Returns the xml for generating the http request packets. This method isn't
	 * thread safe, try to invoke in a single thread.
	 * 
	 * @return the xml for generating the http request packets.
	 */
	public String build() {
		// Replacing the buffer discards earlier output, so one builder can be built again, for
		// example after its params change.
		xml = new StringBuffer();
		
		return buildXml();
	}
}
