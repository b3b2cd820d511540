/*
 * Builds the XML requests and binary packets that the antivirus client sends to its cloud service.
 * Each build*Xml method writes a Request document with the same MobileInfo, ClientInfo,
 * ServiceInfo and Upload header, then one optional section taken from an AppConfig.
 * buildTestRequest instead lists apps through writePackages. The build*Packet methods encode that
 * XML as UTF-8 and pass the body to wrapPacket with a type number from 11 to 15. Some of them
 * first add a length prefix and binary attachments. File elements in the XML carry ref numbers
 * that follow the order in which those attachments are appended after the XML.
 */
package com.jallaren.antivirus.cloud.model.reply;

import android.accounts.OperationCanceledException;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Xml;

import com.jallaren.codec.ByteEncoder;
import com.jallaren.util.CertificateReader;
import com.jallaren.antivirus.cloud.config.AppConfig;
import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.AppConstants;
import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.common.ScanStatsStore;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.fileio.FileUtil;
import com.jallaren.util.DeviceInfo;
import com.jallaren.util.FileSizeFormatter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class CloudRequestBuilder {
	/**
	 * Used for package queries, the app's files directory (which caches certificates and
	 * performance files) and the helper lookups.
	 */
	Context context;

	/**
	 * A raw list of AppScanResult objects. When it is null, writePackages fills it by scanning the
	 * installed apps, and buildPackagePacket then reads it back to append certificate blobs.
	 */
	ArrayList packages;

	/**
	 * Must hold IMEI and IMSI strings plus the isRootPower and isAllowInstallOther booleans.
	 * writeClientInfo unboxes the two booleans, so if either key is missing, a
	 * NullPointerException is thrown.
	 */
	ContentValues mobileInfo;

	public CloudRequestBuilder(ContentValues values, ArrayList tags,
			Context con) {
		mobileInfo = values;
		packages = tags;
		context = con;
	}

	/**
	 * With no package list, the first writePackages call scans every installed app and keeps the
	 * results. Later calls then reuse that list.
	 */
	public CloudRequestBuilder(ContentValues values, Context con) {
		mobileInfo = values;
		context = con;
		packages = null;
	}

	CellInfoProvider cellLocator = new CellInfoProvider();

	/**
	 * Next File ref number for Apk entries and the testjson entry. writePackages resets it to 0,
	 * so refs restart at 0 for each package listing.
	 */
	int refCounter = 0;

	/**
	 * Reads the current APN and records it in ScanStatsStore as a side effect. It returns the APN,
	 * which writeMobileInfo puts in the apn attribute.
	 */
	private String saveDeviceId(Context context) {
		String apn = DeviceInfo.getApn(context);
		ScanStatsStore scanStatsStore = new ScanStatsStore(context);
		scanStatsStore.setApn(apn);
		return apn;
	}

	/**
	 * Writes one Apk element and changes appScanData. A null md5 or sha1 field is filled from the
	 * package's version code or name and stays set, so a second call on the same object writes the
	 * same values without looking them up again.
	 */
	private XmlSerializer writeApkInfo(XmlSerializer serializer,
			AppScanResult appScanData) throws IOException {

		serializer.startTag("", "Apk");
		serializer.attribute("", "id", "" + appScanData.getAppLabel());
		serializer.attribute("", "pkgName", appScanData.getGroupName());
		if (appScanData.getMd5() == null) {

			appScanData.setMd5(FileSizeFormatter.getVersionCode(
					appScanData.getGroupName(), context));
		}
		if (appScanData.getSha1() == null) {
			appScanData.setSha1(FileSizeFormatter.getVersionName(
					appScanData.getGroupName(), context));
		}

		serializer.attribute("", "versionCode", appScanData.getMd5());
		serializer.attribute("", "versionName",
				ReplyXmlTags.escapeXml(appScanData.getSha1()));
		serializer.attribute("", "name",
				ReplyXmlTags.escapeXml(appScanData.getAlias()));
		serializer.attribute("", "installPath", appScanData.getKeyword());
		serializer.attribute("", "installTime", appScanData.getNote());
		serializer.attribute("", "systemApp",
				"" + FileSizeFormatter.isSystemApp(appScanData.getGroupName(), context));
		serializer.attribute("", "isAmDownload", appScanData.isDetailed() ? "True" : "False");
		serializer.attribute("", "localScanVirusName", appScanData.getApkKey());
		serializer.attribute("", "isAllowable",
				"" + AntivirusHelper.isAllowable(context, appScanData.getGroupName()));

		// The rules are joined with commas in a CDATA section, for example ["a","b"] gives "a,b,"
		// and then "a,b". A null or empty rules list still writes an empty BackgroundServices
		// element.
		if (appScanData.rules != null) {
			serializer.startTag("", "BackgroundServices");
			StringBuilder rules = new StringBuilder();
			for (String rule : appScanData.rules) {
				rules.append(rule + ",");
			}

			if (rules.length() > 0) {

				rules.deleteCharAt(rules.length() - 1);

				serializer.cdsect(rules.toString());
			}
			serializer.endTag("", "BackgroundServices");
		} else {
			serializer.startTag("", "BackgroundServices");
			serializer.endTag("", "BackgroundServices");
		}

		// Only entries that have certificate bytes take a ref number. The bytes themselves are
		// appended later, in the same list order, by buildPackagePacket.
		if (appScanData.getRsaBytes() != null) {
			serializer.startTag("", "File");
			serializer.attribute("", "name", "cert.rsa");
			serializer.attribute("", "ref", Integer.toString(refCounter++));
			serializer.endTag("", "File");
		}

		serializer.endTag("", "Apk");
		return serializer;
	}

	private void setRefCounter(int i) {
		refCounter = i;
	}

	private byte[] wrapPacket(int tag, byte[] body) throws IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		// header: 5, 1, 1, then the packet type
		byteStream.write(FileSizeFormatter.toBytes(5));
		byte[] baseType = FileSizeFormatter.toBytes(1);
		byteStream.write(baseType);
		byteStream.write(baseType);
		byteStream.write(FileSizeFormatter.toBytes(tag));

		byteStream.flush();
		byteStream.write(ByteEncoder.encode(body));
		byteStream.flush();
		byteStream.close();
		byte[] rr = byteStream.toByteArray();

		return rr;
	}

	/**
	 * Extracts AndroidManifest.xml from the given package file into the files/xml/ directory and
	 * returns whatever CertificateReader.extractFile yields.
	 */
	private byte[] readManifestBytes(String dexPath) {
		String dexDir = context.getFilesDir() + "/xml/";
		String manifestPath = "AndroidManifest.xml";
		byte[] manifest = CertificateReader.extractFile(dexPath, dexDir, manifestPath);
		return manifest;

	}

	// writes the value in little-endian byte order
	private byte[] intToBytes(int value) throws IOException {
		// Example: 300 is written by DataOutputStream as 00 00 01 2C, and the loop reverses it to
		// 2C 01 00 00. The result is always 4 bytes.
		byte[] aa = new byte[4];

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(value);
		dos.close();
		bos.close();

		byte[] bb = bos.toByteArray();
		for (int i = 0; i < bb.length; i++) {
			aa[3 - i] = bb[i];
		}
		return aa;
	}

	private XmlSerializer writeServiceInfo(XmlSerializer serializer)
			throws IOException {
		serializer.startTag("", "ServiceInfo");
		serializer.attribute("", "business", "101");

		serializer.endTag("", "ServiceInfo");
		return serializer;

	}

	private XmlSerializer writeUpload(XmlSerializer serializer)
			throws IOException {
		serializer.startTag("", "Upload");
		serializer.attribute("", "background",
				Integer.toString(AppConstants2.backgroundUpload));
		serializer.endTag("", "Upload");
		return serializer;
	}

	/**
	 * The Pkgs listing must come before the testjson File element, because it resets refCounter to
	 * 0. testjson then takes the next ref after the last package certificate.
	 */
	public String buildTestRequest() throws OperationCanceledException,
			IOException {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", "Request");

		serializer = writeMobileInfo(serializer);
		serializer = writeClientInfo(serializer);
		serializer = writeServiceInfo(serializer);
		serializer = writeUpload(serializer);
		serializer = writePackages(serializer);
		serializer.startTag("", "File");
		serializer.attribute("", "name", "testjson");
		serializer.attribute("", "ref", Integer.toString(refCounter++));
		serializer.endTag("", "File");
		serializer.endTag("", "Request");
		serializer.endDocument();
		return writer.toString();
	}

	/**
	 * Builds the Pkgs element. With a supplied list it writes each entry. With a null list it
	 * scans the installed packages, builds an AppScanResult for each, and stores every one that
	 * serialized without error. Both paths throw OperationCanceledException before the next entry
	 * once CloudUploadManager.running is false.
	 */
	public XmlSerializer writePackages(XmlSerializer serializer)
			throws OperationCanceledException, IOException {
		serializer.startTag("", "Pkgs");
		AppScanResult appScanData = null;
		setRefCounter(0);
		if (packages != null) {
			Iterator iterator = packages.iterator();
			while (iterator.hasNext()) {
				appScanData = (AppScanResult) iterator.next();
				if (CloudUploadManager.running == false)
					throw new OperationCanceledException();
				serializer = writeApkInfo(serializer, appScanData);
			}

		} else {
			packages = new ArrayList();
			PackageManager pm = context.getPackageManager();
			List<PackageInfo> packageInfos = pm.getInstalledPackages(0);

			int m = packageInfos.size();
			// j counts the packages tried, not the ones written, because it is incremented before
			// anything can fail. If the third package throws, the ids run 0, 1, 3.
			int j = 0;
			
			for (int i = 0; i < m; i++) {
				appScanData = new AppScanResult();
				if (CloudUploadManager.running == false)
					throw new OperationCanceledException();
				PackageInfo packageInfo = (PackageInfo) packageInfos.get(i);
				// The ref is saved so that the probe write, and any failed attempt, does not use
				// up a ref number.
				int ref = refCounter;
				
				try {
					appScanData.setAppLabel((j++) + "");
					appScanData.setEnabledFlagValue(packageInfo.applicationInfo
							.loadLabel(pm).toString());
					appScanData.setGroupName(packageInfo.packageName);
					appScanData.setKeyword(packageInfo.applicationInfo.publicSourceDir);
					appScanData.setNote(CloudUploadManager.getFileDate(packageInfo.applicationInfo.publicSourceDir));
					appScanData.setSfBytes(readManifestBytes(appScanData.getKeyword()));

					// The certificate is cached under the package name in the files directory. If
					// the cache is missing or empty, the .RSA signature file is read from the
					// package and cached when it is non-empty.
					byte[] rsaFile = CloudUploadManager.readFileBytes(context.getFilesDir()
							.getAbsolutePath() + "/" + packageInfo.packageName);
					if (rsaFile!=null && rsaFile.length > 0) {

					} else {
						rsaFile = CloudUploadManager.readSignatureFile(packageInfo.applicationInfo.publicSourceDir, ".RSA");
						if(rsaFile!=null && rsaFile.length>0) {
							CloudUploadManager.writeBytesToFile(context.getFilesDir().getAbsolutePath() + "/" + packageInfo.packageName, rsaFile);
						}
					}
					if (rsaFile != null) {
						appScanData.setRsaBytes(rsaFile);
					}
					// The entry is first written to a scratch serializer so that a package that
					// fails leaves nothing behind in the request.
					XmlSerializer probe = Xml.newSerializer();
					probe.setOutput(new StringWriter());
					writeApkInfo(probe, appScanData);
					// The probe incremented refCounter when certificate bytes are present, so it
					// is reset before the real write takes the same number.
					setRefCounter(ref);
					serializer = writeApkInfo(serializer, appScanData);
					packages.add(appScanData);
					
				} catch (Exception e) {
					// A failing package is skipped. Its ref is restored, and it is not added to
					// the list.
					setRefCounter(ref);
					e.printStackTrace();
				}

			}

		}
		serializer.endTag("", "Pkgs");
		return serializer;
	}

	/**
	 * Writes Rate and Review elements from the AppConfig. For score and content, a null value
	 * writes an empty attribute, a non-null empty value leaves the attribute out, and any other
	 * value is written as is.
	 */
	public XmlSerializer writeRate(XmlSerializer serializer, AppConfig cloudRequestParam)
			throws IOException {
		serializer.startTag("", "Rate");
		serializer.attribute("", "serverId", cloudRequestParam.getAppVersion());
		serializer.attribute("", "pkgName", cloudRequestParam.getProductId());
		serializer.attribute("", "name", cloudRequestParam.getClientKey());
		serializer.attribute("", "versionCode", cloudRequestParam.getServerUrl());
		serializer.attribute("", "versionName", cloudRequestParam.getAgentTag());
		if (cloudRequestParam.getSignature() != null) {
			if (cloudRequestParam.getSignature().length() > 0) {
				serializer.attribute("", "score", cloudRequestParam.getSignature());
			}
		} else {
			serializer.attribute("", "score", "");
		}

		serializer.attribute("", ReplyXmlTags.firstAttr, cloudRequestParam.getChannel());

		serializer.endTag("", "Rate");
		
		serializer.startTag("", "Review");
		if (cloudRequestParam.getPkgName() != null) {
			if (cloudRequestParam.getPkgName().length() > 0) {
				serializer.attribute("", "content", cloudRequestParam.getPkgName());
			}
		} else {
			serializer.attribute("", "content", "");
		}
		serializer.endTag("", "Review");
		return serializer;
	}

	/**
	 * Packet 15 contains the little-endian length of the buildApkXml document, the document
	 * itself, and then, if a certificate is found for the product package, its little-endian
	 * length and bytes. It throws NameNotFoundException when that package is not installed.
	 */
	public byte[] buildRatePacket(AppConfig cloudRequestParam) throws PackageManager.NameNotFoundException, IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

		String rateXml = buildApkXml(cloudRequestParam);
		byte[] xmlBytes = rateXml.getBytes("utf-8");
		byteStream.write(intToBytes(xmlBytes.length));

		byteStream.write(xmlBytes);

		AppScanResult appScanData = new AppScanResult();

		PackageManager pkManager = context.getPackageManager();
		PackageInfo pkinfo = pkManager.getPackageInfo(cloudRequestParam.getProductId(),
				PackageManager.GET_SIGNATURES);
		appScanData.setKeyword(pkinfo.applicationInfo.publicSourceDir);
		appScanData.setGroupName(cloudRequestParam.getProductId());
		byte[] rsaFile =CloudUploadManager.readFileBytes(context.getFilesDir().getAbsolutePath()
					+ "/" + appScanData.getGroupName());
		// Uses the cached certificate if the cache file has content. Otherwise it reads the .RSA
		// file from the package and writes it to the cache.
		if (rsaFile != null && rsaFile.length > 0) {
			appScanData.setRsaBytes(CloudUploadManager.readFileBytes(context.getFilesDir().getAbsolutePath()
					+ "/" + appScanData.getGroupName()));
		} else {
			appScanData.setRsaBytes(CloudUploadManager.readSignatureFile(appScanData.getKeyword(), ".RSA"));
			CloudUploadManager.writeBytesToFile(context.getFilesDir().getAbsolutePath() + "/" + cloudRequestParam.getProductId(),
					appScanData.getRsaBytes());
		}
		if (appScanData.getRsaBytes() != null) {
			

			// The length prefix is taken by reading the same source a second time, either the
			// cache file or the package's .RSA entry, depending on which one supplied the bytes.
			if (rsaFile != null && rsaFile.length > 0) {
				int rsa_len = CloudUploadManager.readFileBytes(context.getFilesDir().getAbsolutePath()
						+ "/" + appScanData.getGroupName()).length;
				byteStream.write(intToBytes(rsa_len));
			} else {
				int rsa_len = CloudUploadManager.readSignatureFile(appScanData.getKeyword(), ".RSA").length;
				byteStream.write(intToBytes(rsa_len));

				CloudUploadManager.writeBytesToFile(context.getFilesDir().getAbsolutePath() + "/" + cloudRequestParam.getProductId(),
						appScanData.getRsaBytes());
			}
			byteStream.write(appScanData.getRsaBytes());
		}
		byteStream.close();
		return wrapPacket(15, byteStream.toByteArray());
	}

	/**
	 * When the cell location is unavailable, lac and cell-id are both written as "1".
	 */
	public XmlSerializer writeMobileInfo(XmlSerializer serializer) throws IOException {
		serializer.startTag("", "MobileInfo");
		serializer.attribute("", "model", AppConstants2.deviceModel);
		serializer.attribute("", "lang", DeviceInfo.getLanguage());
		serializer.attribute("", "country", "86");
		serializer.attribute("", "imei", mobileInfo.getAsString("IMEI"));
		serializer.attribute("", "imsi", mobileInfo.getAsString("IMSI"));
		serializer.attribute("", "sms-center", AntivirusHelper.getSmsCenterCode(context));
		CellInfo cellInfo = cellLocator.getCellInfo(context);
		if (cellInfo != null) {
			serializer.attribute("", "lac", cellInfo.getLac());
			serializer.attribute("", "cell-id", cellInfo.getCid());
		} else {
			serializer.attribute("", "lac", "1");
			serializer.attribute("", "cell-id", "1");
		}

		serializer.attribute("", "apn", saveDeviceId(context));
		serializer.attribute("", "mcnc", DeviceInfo.getMcnc(context));
		serializer.endTag("", "MobileInfo");
		return serializer;
	}

	public XmlSerializer writeReview(XmlSerializer serializer,AppConfig cloudRequestParam)
			throws IOException {
		serializer.startTag("", "Review");
		serializer.attribute("", "serverId", cloudRequestParam.getAppVersion());
		serializer.attribute("", "pkgName", cloudRequestParam.getProductId());
		serializer.attribute("", "name", cloudRequestParam.getClientKey());
		serializer.attribute("", "versionCode", cloudRequestParam.getServerUrl());
		serializer.attribute("", "versionName", cloudRequestParam.getAgentTag());
		serializer.attribute("", "offset", cloudRequestParam.getSecret());
		serializer.attribute("", "length", cloudRequestParam.getToken());
		serializer.endTag("", "Review");
		return serializer;
	}

	/**
	 * Packet 11 contains the little-endian length of the buildTestRequest document, the document
	 * itself, and then a little-endian length and the bytes for each package with a certificate,
	 * in list order. The XML must be built first, because with no package list supplied that step
	 * is what fills packages.
	 */
	public byte[] buildPackagePacket() throws OperationCanceledException, IOException {

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

		String jsonXml = buildTestRequest();

		byte[] xmlBytes = jsonXml.getBytes("utf-8");
		byteStream.write(intToBytes(xmlBytes.length));

		byteStream.write(xmlBytes);

		AppScanResult appScanData;

		if (packages != null) {
			Iterator iterator = packages.iterator();
			while (iterator.hasNext()) {
				appScanData = (AppScanResult) iterator.next();
				if (CloudUploadManager.running == false)
					throw new OperationCanceledException();
				if (appScanData.getRsaBytes() != null) {
					byteStream.write(intToBytes(appScanData.getRsaBytes().length));
					byteStream
							.write(appScanData.getRsaBytes());
				}
			}

		}
		byteStream.close();
		return wrapPacket(11, byteStream.toByteArray());
	}

	/**
	 * Packet 12 holds the buildReviewXml document with no length prefix.
	 */
	public byte[] buildReviewPacket(AppConfig cloudRequestParam) throws IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		byteStream.write(buildReviewXml(cloudRequestParam).getBytes("utf-8"));
		byteStream.close();

		return wrapPacket(12, byteStream.toByteArray());

	}

	public XmlSerializer writeClientInfo(XmlSerializer serializer) throws IOException {
		serializer.startTag("", "ClientInfo");
		serializer.attribute("", "lang", DeviceInfo.getLanguage());
		serializer.attribute("", "platform-id", AppConstants2.appIdentifier);

		serializer.attribute("", "sub-coop-id", PrefsAccessor.getString(context,
				MainPref.chanelid));
		serializer.attribute("", "edition-id", AppConstants.VERSION_CODE);
		serializer.attribute("", "uid", MembershipUtil.getUid(context));
		serializer.attribute("", "cracked", Boolean.toString(mobileInfo
				.getAsBoolean("isRootPower")));


		serializer.attribute("", "allowUnkownSource", Boolean.toString(mobileInfo
				.getAsBoolean("isAllowInstallOther")));

		serializer.attribute("", "firmware-ver", AppConstants2.osVersion);
		serializer.attribute("", "baseband-ver", "unknown");
		serializer.attribute("", "kernel-ver", "1");
		serializer.attribute("", "build-number", AppConstants2.buildDisplay);

		serializer.endTag("", "ClientInfo");
		return serializer;
	}

	/**
	 * Writes an Apk element with one File child, whose name and ref come directly from the
	 * AppConfig, and a CDATA section under ReplyXmlTags.ReasonTag.
	 */
	public XmlSerializer writeApkDetail(XmlSerializer serializer, AppConfig cloudRequestParam)
			throws IOException {
		serializer.startTag("", "Apk");
		serializer.attribute("", "id", cloudRequestParam.getDeviceId());
		serializer.attribute("", "pkgName", cloudRequestParam.getProductId());
		serializer.attribute("", "name", cloudRequestParam.getClientKey());
		serializer.attribute("", "versionCode", cloudRequestParam.getServerUrl());
		serializer.attribute("", "versionName", cloudRequestParam.getAgentTag());
		serializer.startTag("", "File");
		serializer.attribute("", "name", cloudRequestParam.getLanguage());
		serializer.attribute("", "ref", cloudRequestParam.getRegion());
		serializer.endTag("", "File");
		serializer.startTag("", ReplyXmlTags.ReasonTag);
		serializer.cdsect(cloudRequestParam.getBrand());
		serializer.endTag("", ReplyXmlTags.ReasonTag);
		serializer.endTag("", "Apk");
		return serializer;

	}

	/**
	 * Packet 14 holds the buildRateXml document with no length prefix.
	 */
	public byte[] buildApkPacket(AppConfig cloudRequestParam) throws IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		String jsonXml = buildRateXml(cloudRequestParam);
		byteStream.write(jsonXml.getBytes("utf-8"));
		byteStream.close();

		return wrapPacket(14, byteStream.toByteArray());
	}

	/**
	 * Writes GpsInfo, then the three version elements, then a Files list. The Files list has an
	 * entry for each performance file in the files directory, and its refs match the order in
	 * which buildGpsPacket appends those files.
	 */
	public XmlSerializer writeGpsInfo(XmlSerializer serializer, AppConfig cloudRequestParam)
			throws IOException {

		serializer.startTag("", "GpsInfo");
		serializer.attribute("", "intension", cloudRequestParam.getSignature());
		serializer.attribute("", "longitude", cloudRequestParam.getType());
		serializer.attribute("", "latitude", cloudRequestParam.getFlag());
		serializer.endTag("", "GpsInfo");
		serializer.startTag("", ReplyXmlTags.PSoftwarelibTag);
		serializer.attribute("", ReplyXmlTags.versionAttr, cloudRequestParam.getLevel());
		serializer.endTag("", ReplyXmlTags.PSoftwarelibTag);

		serializer.startTag("", ReplyXmlTags.FSoftwarelibTag);
		serializer.attribute("", ReplyXmlTags.versionAttr, cloudRequestParam.getMode());
		serializer.endTag("", ReplyXmlTags.FSoftwarelibTag);

		serializer.startTag("", ReplyXmlTags.FurlsTag);
		serializer.attribute("", ReplyXmlTags.versionAttr, cloudRequestParam.getTag());
		serializer.endTag("", ReplyXmlTags.FurlsTag);
		Logger.logDebug("Cloud", ReplyXmlTags.FurlsTag + ReplyXmlTags.versionAttr
				+ cloudRequestParam.getTag());
		Logger.logDebug("Cloud", ReplyXmlTags.FSoftwarelibTag + ReplyXmlTags.versionAttr
				+ cloudRequestParam.getMode());
		Logger.logDebug("Cloud", ReplyXmlTags.PSoftwarelibTag + ReplyXmlTags.versionAttr
				+ cloudRequestParam.getLevel());

		serializer.startTag("", ReplyXmlTags.FilesTag);
		int j = -1;
		int i = 0;
		File f = new File(context.getFilesDir() + ReplyXmlTags.performanceFileName);
		if (f.exists()) {

			j = 0;
			serializer.startTag("", "File");
			serializer.attribute("", "name", cloudRequestParam.getType());
			serializer.attribute("", "ref", j + "");
			serializer.endTag("", "File");
		}
		File f1 = new File(context.getFilesDir() + ReplyXmlTags.urlPerformanceFileName);
		if (f1.exists()) {

			serializer.startTag("", "File");
			serializer.attribute("", "name", cloudRequestParam.getModel());
			// i stays 0 and j is 0 when the first file exists, or -1 otherwise. The ref is
			// therefore 1 after the first file and 0 when this file is the only one.
			serializer.attribute("", "ref", (j+i+1) + "");
			serializer.endTag("", "File");
		}

		serializer.endTag("", ReplyXmlTags.FilesTag);

		return serializer;
	}

	/**
	 * Packet 13 contains the little-endian length of the buildGpsXml document, the document
	 * itself, and then a little-endian length and the contents for each performance file that
	 * exists, in the same order as the refs in writeGpsInfo.
	 */
	public byte[] buildGpsPacket(AppConfig cloudRequestParam) throws IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		String jsonXml = buildGpsXml(cloudRequestParam);
		byte[] xmlBytes = jsonXml.getBytes("utf-8");
		byteStream.write(intToBytes(xmlBytes.length));

		byteStream.write(xmlBytes);

		File f = new File(context.getFilesDir() + ReplyXmlTags.performanceFileName);

		if (f.exists()) {

			byteStream.write(intToBytes(FileUtil.readFileBytes(
					context.getFilesDir() + ReplyXmlTags.performanceFileName).length));
			byteStream.write(FileUtil.readFileBytes(context.getFilesDir()
					+ ReplyXmlTags.performanceFileName));

		}

		File f1 = new File(context.getFilesDir() + ReplyXmlTags.urlPerformanceFileName);
		if (f1.exists()) {

			byteStream.write(intToBytes(FileUtil.readFileBytes(
					context.getFilesDir() +ReplyXmlTags.urlPerformanceFileName).length));
			byteStream.write(FileUtil.readFileBytes(context.getFilesDir()
					+ ReplyXmlTags.urlPerformanceFileName));

		}

		byteStream.close();

		return wrapPacket(13, byteStream.toByteArray());
	}

	/**
	 * Builds a Request with the shared header and, when the config is non-null, a Rate section.
	 * The result is used by buildReviewPacket.
	 */
	public String buildReviewXml(AppConfig cloudRequestParam) throws IOException {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", "Request");
		serializer = writeMobileInfo(serializer);
		serializer = writeClientInfo(serializer);
		serializer = writeServiceInfo(serializer);
		serializer = writeUpload(serializer);
		if (cloudRequestParam != null) {
			serializer = writeRate(serializer, cloudRequestParam);
		}
		serializer.endTag("", "Request");
		serializer.endDocument();
		return writer.toString();

	}

	/**
	 * Builds a Request with the shared header and, when the config is non-null, a Review section.
	 * The result is used by buildApkPacket.
	 */
	public String buildRateXml(AppConfig cloudRequestParam) throws IOException {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", "Request");
		serializer = writeMobileInfo(serializer);
		serializer = writeClientInfo(serializer);
		serializer = writeServiceInfo(serializer);
		serializer = writeUpload(serializer);
		if (cloudRequestParam != null) {
			serializer = writeReview(serializer, cloudRequestParam);
		}
		serializer.endTag("", "Request");
		serializer.endDocument();
		return writer.toString();

	}

	/**
	 * Builds a Request with the shared header and, when the config is non-null, an Apk detail
	 * section. The result is used by buildRatePacket.
	 */
	public String buildApkXml(AppConfig cloudRequestParam) throws IOException {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", "Request");
		serializer = writeMobileInfo(serializer);
		serializer = writeClientInfo(serializer);
		serializer = writeServiceInfo(serializer);
		serializer = writeUpload(serializer);
		if (cloudRequestParam != null) {
			serializer = writeApkDetail(serializer, cloudRequestParam);
		}
		serializer.endTag("", "Request");
		serializer.endDocument();
		return writer.toString();

	}

	/**
	 * Builds a Request with the shared header and, when the config is non-null, the GPS, version
	 * and Files sections. The result is used by buildGpsPacket.
	 */
	public String buildGpsXml(AppConfig cloudRequestParam) throws IOException {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", "Request");
		serializer = writeMobileInfo(serializer);
		serializer = writeClientInfo(serializer);
		serializer = writeServiceInfo(serializer);
		serializer = writeUpload(serializer);
		if (cloudRequestParam != null) {
			serializer = writeGpsInfo(serializer, cloudRequestParam);
		}
		serializer.endTag("", "Request");
		serializer.endDocument();
		return writer.toString();

	}

}
