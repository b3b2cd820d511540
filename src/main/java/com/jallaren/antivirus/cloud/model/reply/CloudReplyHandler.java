/*
 * Turns one cloud-scan XML reply into stored scan records, dictionary entries and local list
 * files. The constructor takes the raw reply bytes and an optional list of local records. The
 * reply's Apk elements point into that list by index. setPendingIds can seed the package name and
 * server id for the reply's own root record. startProcessing opens the CloudManager store, clears
 * the results of any earlier run and calls processReply, which walks the reply in a fixed order:
 * class entries are added, updated and removed, the store is reloaded, Apk elements become
 * records, and then the report, scan info and list sections are read. Callers then read the
 * outcome through hasLibraryUpdate, takeSecondaryList, getReportUrl and getApkWantedIsNeed, and
 * release the store with reset.
 */
package com.jallaren.antivirus.cloud.model.reply;

import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jallaren.util.CertificateReader;
import com.jallaren.antivirus.cloud.config.UpdateStatus;
import com.jallaren.antivirus.cloud.config.Entry;
import com.jallaren.antivirus.cloud.config.VersionInfo;
import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.common.ScanStatsStore;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.protection.AppListManager;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.ProtectionPref;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Instances keep state between calls: the lists and flags filled by startProcessing stay until the
 * next startProcessing or reset.
 */
public class CloudReplyHandler {
	private Context appContext = null;
	/**
	 * Consumed by parseReplyApk, which nulls both ids after use, so one setPendingIds call feeds
	 * exactly one parse.
	 */
	private String pendingPkgName;
	private String pendingServerId;
	private byte[] replyBytes = null;
	/**
	 * Filled lazily by classifyRecord with records whose isMaliciousType is true; stays null when
	 * none match.
	 */
	private ArrayList primaryList = null;
	/**
	 * Filled lazily with records whose isEnabled is true and handed out by takeSecondaryList; a
	 * record can be in both lists.
	 */
	private ArrayList secondaryList = null;
	/**
	 * Created in startProcessing and released in reset; every save or lookup in the parse methods
	 * needs it non-null, so startProcessing must run before them.
	 */
	private CloudManager dataStore = null;
	/**
	 * Latched true by classifyRecord once any record's category passes AppListManager.isCode210;
	 * only startProcessing clears it.
	 */
	private boolean needsUpdate = false;
	private String reportUrl = "";
	private String scanId = "";
	/**
	 * Raw isNeed attribute of the ApkWanted element, left as the empty string when the reply has
	 * none.
	 */
	private String apkWantedIsNeed = "";
	/**
	 * Indexed by the numeric id attribute of each Apk element in parseApk.
	 */
	private ArrayList appRecords;
	private String cachedValue = "";

	public CloudReplyHandler(byte[] bytes, Context context, ArrayList arrayList) {
		replyBytes = bytes;
		appContext = context;
		appRecords = arrayList;
	}

	/**
	 * Builds the record for one Apk element. While ApkInfoActivity.ratingInProgress is set a fresh
	 * record is used. Otherwise the id attribute is parsed as an index into appRecords: id "3"
	 * selects appRecords.get(3), and the reply's fields are written onto that existing object.
	 * Child elements are then scanned: Rating sets vendor and rating, each element under Reviews
	 * becomes an UpdateStatus, and Note, Reason and Advice text fill author, date added and extra.
	 */
	private AppScanResult parseApk(Element element)
			throws PackageManager.NameNotFoundException {
		String checksum = null;
		AppScanResult record = null;
		if (ApkInfoActivity.ratingInProgress) {
			record = new AppScanResult();
		} else {
			checksum = element.getAttribute("id");
			if (appRecords != null) {
				ArrayList items = appRecords;
				if (Integer.parseInt(checksum) <= items.size()) {
					record = (AppScanResult) items.get(Integer.parseInt(checksum));
				} else {
					record = null;
				}
			} else {
				record = null;
			}
		}
		record.setAppLabel(element.getAttribute("id"));
		record.setScanTime(element.getAttribute("serverId"));
		record.setGroupName(element.getAttribute("pkgName"));
		record.setRiskLevel(element.getAttribute("security"));
		// processReply reloads the store before it reaches the Apk elements, and after it has
		// applied the class sections of the same reply.
		record.setVersionName(dataStore.getEntryValue(record.getRiskLevel()));
		// Throws NameNotFoundException when the package is not installed; processReply catches it
		// and drops only this element.
		ApplicationInfo info = appContext
				.getPackageManager().getPackageInfo(record.getGroupName(),
						PackageManager.GET_INSTRUMENTATION).applicationInfo;
		record.setKeyword(info.sourceDir);
		record.setVirusType(element.getAttribute(ReplyXmlTags.rclassAttr));
		// Boolean.valueOf yields true only for "true", ignoring case; an absent attribute is read
		// as the empty string and gives false.
		record.setTrusted(Boolean.valueOf(element
				.getAttribute("systemApp")));
		record.setCategory(element.getAttribute("dclass"));
		record.setEnabledFlag(element.getAttribute("wanted"));
		record.setApkKey(element.getAttribute(ReplyXmlTags.virusNameAttr));
		List items2 = new ArrayList();
		NodeList nodes = element.getChildNodes();
		int count = nodes.getLength();
		// Children are walked from last to first, so if a tag repeats, the values of the earliest
		// occurrence are set last and win.
		while (count > 0) {
			count--;
			Node node = nodes.item(count);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				String nodeName = node.getNodeName();
				if (nodeName.equals(ReplyXmlTags.RatingTag)) {
					NamedNodeMap attrs = node.getAttributes();
					record.setVendor(attrs.getNamedItem(ReplyXmlTags.scoreAttr)
							.getNodeValue());
					record.setRating(attrs
							.getNamedItem(ReplyXmlTags.cntUniqAttr)
							.getNodeValue());
				} else if (nodeName.equals(ReplyXmlTags.ReviewsTag)) {
					NodeList review = node.getChildNodes();
					NamedNodeMap attrs = node.getAttributes();
					Node attrItem = attrs.item(0);
					// Takes whichever attribute the map returns first as the package name,
					// regardless of that attribute's name.
					record.setPackageName(attrItem.getNodeValue());
					int entries = review.getLength();
					// Reviews are also walked in reverse, so the reasons list ends up in the
					// opposite of document order.
					while (entries > 0) {
						entries--;
						node = review.item(entries);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							attrs = node.getAttributes();
							UpdateStatus status = new UpdateStatus();
							// Each status is tagged with the record's server id and package name
							// so it can be traced back to its app.
							status.setChecksum(record.getScanTime());
							status.setFileName(record.getGroupName());
							// A non-numeric id throws NumberFormatException, which leaves
							// parseApk, so processReply skips the whole Apk element.
							status.setStatus(Integer.parseInt(attrs
									.getNamedItem(ReplyXmlTags.idAttr)
									.getNodeValue()));
							status.setUrl(attrs
									.getNamedItem(ReplyXmlTags.uidAttr)
									.getNodeValue());
							status.setCacheKey(attrs
									.getNamedItem(ReplyXmlTags.dateAttr)
									.getNodeValue());
							status.setExpireTime(attrs
									.getNamedItem(ReplyXmlTags.scoreAttr)
									.getNodeValue());
							NodeList nodesList = node.getChildNodes();
							// Only the first child's node value is used; for a text child that is
							// the text itself.
							if (nodesList.getLength() > 0) {
								status.setRuleSet(nodesList.item(0)
										.getNodeValue());
							}
							items2.add(status);
						}
					}
				} else if (nodeName.equals(ReplyXmlTags.NoteTag)) {
					// An empty Note, Reason or Advice element leaves the field unchanged.
					if (node.getChildNodes().item(0) != null) {
						record.setAuthor(node.getChildNodes().item(0)
								.getNodeValue());
					}
				} else if (nodeName.equals(ReplyXmlTags.ReasonTag)) {
					if (node.getChildNodes().item(0) != null) {
						record.setDateAdded(node.getChildNodes().item(0)
								.getNodeValue());
					}
				} else if (nodeName.equals(ReplyXmlTags.AdviceTag)) {
					if (node.getChildNodes().item(0) != null) {
						record.setExtra(node.getChildNodes().item(0)
								.getNodeValue());
					}
				}
			}
		}
		record.setReasons(items2);
		return record;
	}

	/**
	 * Returns the first Reply element anywhere in the document, or null when there is none,
	 * because NodeList.item returns null past the end.
	 */
	public static Element parseReply(byte[] data) throws IOException,
			ParserConfigurationException, SAXException {
		InputStream inputStream = new ByteArrayInputStream(data);
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		// Every external entity or DTD resolves to an empty stream, so parsing never loads outside
		// content.
		docBuilder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new ByteArrayInputStream(new byte[0]));
			}
		});
		Document document = docBuilder.parse(inputStream);
		NodeList nl = document.getElementsByTagName("Reply");
		return (Element) nl.item(0);

	}

	/**
	 * Adds install details and then saves the record. The version code and version name go through
	 * setMd5 and setSha1. Signature bytes are cached in a files-dir file named after the package.
	 * A cached file is reused; otherwise the bytes are read from the APK and the cache file is
	 * written. Any exception is printed, and because saveResult is the last step, a failed record
	 * is not saved. A null record is ignored.
	 */
	private void fillApkInfo(PackageManager pm, AppScanResult record)
			  {
		if (record != null) {
			try {
				String pkgName = record.getGroupName();
				ApplicationInfo applicationInfo = pm.getApplicationInfo(
						pkgName, PackageManager.GET_ACTIVITIES);
				// The int version code is turned into a string by concatenation, for example 42
				// becomes "42".
				String versionCode = pm.getPackageInfo(pkgName,
						PackageManager.GET_ACTIVITIES).versionCode
						+ "";
				String versionName = pm.getPackageInfo(pkgName,
						PackageManager.GET_ACTIVITIES).versionName;
				byte[] rsaBytes = CloudUploadManager.readFileBytes(appContext
						.getFilesDir().getAbsolutePath()
						+ "/" + pkgName);
				// A zero-length cache file is treated like a missing one, so the signature is read
				// from the APK again.
				if (rsaBytes != null && rsaBytes.length > 0) {
					record.setRsaBytes(CloudUploadManager.readFileBytes(appContext
							.getFilesDir().getAbsolutePath()
							+ "/" + pkgName));
				} else {
					record.setRsaBytes(readCertificate(
							applicationInfo.publicSourceDir, ".RSA"));
					CloudUploadManager.writeBytesToFile(
							appContext.getFilesDir().getAbsolutePath() + "/"
									+ pkgName, record.getRsaBytes());
				}
				record.setMd5(versionCode);
				record.setSha1(versionName);
				dataStore.saveResult(record);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Sorts a record into the lists and updates the needsUpdate latch; the check is skipped once
	 * the latch is true.
	 */
	private void classifyRecord(AppScanResult record) {
		if (record.isMaliciousType()) {
			if (primaryList == null) {
				primaryList = new ArrayList();
			}
			primaryList.add(record);
		}
		if (record.isEnabled()) {
			if (secondaryList == null) {
				secondaryList = new ArrayList();
			}
			secondaryList.add(record);
		}
		if (needsUpdate == false) {
			needsUpdate = AppListManager.isCode210(record.getCategory());
		}
	}

	/**
	 * Maps an RClass element to an entry: id gives the path, text the detail and advice the
	 * description. getAttribute returns the empty string for absent attributes.
	 */
	private Entry parseDataItem(Element element) {
		Entry family = new Entry();
		String id = element.getAttribute(ReplyXmlTags.idAttr);
		String value = element.getAttribute(ReplyXmlTags.textAttr);
		String desc = element.getAttribute(ReplyXmlTags.adviceAttr);
		family.setPath(id);
		family.setDetail(value);
		family.setDesc(desc);
		return family;
	}

	/**
	 * Merges the reply's root record with the stored record found by package name. When a stored
	 * record exists, vendor, rating and package name are overwritten. Its reasons are replaced
	 * outright when it has fewer than 10 of them. Otherwise, with CloudUploadManager action 12, at
	 * most one reason is appended: the first new one whose status id is not already present. In
	 * any other case the new reasons from index size % 10 on are appended; with 23 stored reasons
	 * that is index 3 onward. When nothing is stored, the new record is saved as is.
	 */
	private void mergeRecord(AppScanResult record) {
		if (record != null) {
			AppScanResult item = dataStore.queryVirusDetailed(
					record.getGroupName(), null, null, null, true);
			if (item != null) {
				item.setVendor(record.getVendor());
				item.setRating(record.getRating());
				item.setPackageName(record.getPackageName());
				if (item.getReasons() != null
						&& item.getReasons().size() >= 10) {
					List reasons = item.getReasons();
					List record_reasons = record.getReasons();
					if (CloudUploadManager.getInstance(appContext).action == 12) {
						if (record_reasons != null) {
							for (int i = 0; i < record_reasons.size(); i++) {
								boolean isEqual = false;
								for (int j = 0; j < reasons.size(); j++) {
									if (((UpdateStatus) record_reasons.get(i))
											.getStatus() == ((UpdateStatus) reasons
											.get(j)).getStatus()) {
										isEqual = true;
										break;
									}
								}
								if (!isEqual) {
									reasons.add(record.getReasons().get(i));
									break;
								}
							}
						}
					} else {
						int size = reasons.size() % 10;
						// When the new list is shorter than size % 10, subList throws
						// IndexOutOfBoundsException; processReply catches it and nothing is saved.
						reasons.addAll(record_reasons.subList(size,
								record_reasons.size()));
						item.setReasons(reasons);
					}
				} else {
					item.setReasons(record.getReasons());
				}
				dataStore.saveResult(item);
			} else {
				dataStore.saveResult(record);
			}
		}
	}

	/**
	 * Used for both SClass additions and DClass removals: id gives the name and text the detail.
	 */
	private Entry parseSimpleItem(Element element) {
		Entry family = new Entry();
		String id = element.getAttribute(ReplyXmlTags.idAttr);
		String value = element.getAttribute(ReplyXmlTags.textAttr);
		family.setName(id);
		family.setDetail(value);
		return family;
	}

	/**
	 * Maps PSoftware and FSoftware entries: pkgName goes into versionName and class into channel.
	 */
	private VersionInfo parseClassEntry(Element element) {
		VersionInfo version = new VersionInfo();
		String id = element.getAttribute("pkgName");
		String value = element.getAttribute("class");
		version.setVersionName(id);
		version.setChannel(value);
		return version;
	}

	/**
	 * A Furl entry carries only its text attribute, stored as build time.
	 */
	private VersionInfo parseUrlOnly(Element element) {
		VersionInfo version = new VersionInfo();
		String value = element.getAttribute(ReplyXmlTags.textAttr);
		version.setBuildTime(value);
		return version;

	}

	/**
	 * An EBuyUrl entry: text goes into build time, name into versionName and class into channel.
	 */
	private VersionInfo parseBuyUrl(Element element) {
		VersionInfo version = new VersionInfo();
		String url = element.getAttribute(ReplyXmlTags.textAttr);
		String time = element.getAttribute("name");
		String channel = element.getAttribute("class");
		version.setBuildTime(url);
		version.setVersionName(time);
		version.setChannel(channel);
		return version;

	}

	/**
	 * Builds a record from the Reply root itself. It uses the pending ids as package name and
	 * server id, and reads only Rating and Reviews children. Children are walked in document
	 * order, but reviews are walked in reverse as in parseApk.
	 */
	private AppScanResult parseReplyApk(Element element) {   
		AppScanResult record = new AppScanResult();
		if (pendingPkgName != null) {
			record.setGroupName(pendingPkgName);
			pendingPkgName = null;
		}
		if (pendingServerId != null) {
			record.setScanTime(pendingServerId);
			pendingServerId = null;
		}
		List items = new ArrayList();
		NodeList nodes = element.getChildNodes();
		int count = 0;
		while (count < nodes.getLength()) {
			Node node = nodes.item(count);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				String nodeName = node.getNodeName();
				if (nodeName.equals(ReplyXmlTags.RatingTag)) {
					NamedNodeMap attrs = node.getAttributes();
					record.setVendor(attrs.getNamedItem(ReplyXmlTags.scoreAttr).getNodeValue());
					record.setRating(attrs.getNamedItem(ReplyXmlTags.cntUniqAttr).getNodeValue());
				} else if (nodeName.equals(ReplyXmlTags.ReviewsTag)) {
					NamedNodeMap attrs;
					NodeList review = node.getChildNodes();
					attrs = node.getAttributes();
					Node attrItem = attrs.item(0);
					record.setPackageName(attrItem.getNodeValue());
					int entries = review.getLength();
					while (entries > 0) {
						entries--;
						node = review.item(entries);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							attrs = node.getAttributes();
							UpdateStatus status = new UpdateStatus();
							status.setChecksum(record.getScanTime());
							status.setFileName(record.getGroupName());
							status.setStatus(Integer.parseInt(attrs.getNamedItem(ReplyXmlTags.idAttr).getNodeValue()));
							status.setUrl(attrs.getNamedItem(ReplyXmlTags.uidAttr).getNodeValue());
							status.setCacheKey(attrs.getNamedItem(ReplyXmlTags.dateAttr).getNodeValue());
							status.setExpireTime(attrs.getNamedItem(ReplyXmlTags.scoreAttr).getNodeValue());
							NodeList nodesList = node.getChildNodes();
							if (nodesList.getLength() > 0) {
								status.setRuleSet(nodesList.item(0).getNodeValue());
							}
							items.add(status);
						}
					}
				}
			}
			count++;
		}
		record.setReasons(items);
		return record;
	}

	/**
	 * The order of steps matters. Class entries are applied before reload, and reload runs before
	 * Apk parsing. Each list section reads a version from its container element, collects its
	 * entries, writes them to a file in the files dir and stores the version in preferences. Most
	 * loops check CloudUploadManager.running and abort with OperationCanceledException when it is
	 * cleared.
	 */
	private void processReply() throws OperationCanceledException {
		try {
			Element reply = parseReply(replyBytes);
			NodeList items = reply.getElementsByTagName("SClass");
			if (items != null) {
				int count = items.getLength();
				for (int i = 0; i < count; i++) {
					if (!CloudUploadManager.running) {
						throw new OperationCanceledException();
					} else {
						try {
							Entry family = parseSimpleItem((Element) items
									.item(i));
							dataStore.saveEntry(family);
						} catch (Exception ignore) {
							ignore.printStackTrace();
						}
					}
				}
			}

			items = reply.getElementsByTagName("RClass");
			if (items != null) {
				Entry family;
				int count = items.getLength();
				for (int i = 0; i < count; i++) {
					if (!CloudUploadManager.running) {
						throw new OperationCanceledException();
					} else {
						try {
							family = parseDataItem((Element) items.item(i));
							dataStore.updateEntry(family);
						} catch (Exception ignore) {
							ignore.printStackTrace();
						}
					}
				}
			}

			items = reply.getElementsByTagName("DClass");
			if (items != null) {
				int count = items.getLength();
				Entry family;
				for (int i = 0; i < count; i++) {
					if (!CloudUploadManager.running) {
						throw new OperationCanceledException();
					}
					try {
						family = parseSimpleItem((Element) items.item(i));
						dataStore.removeEntry(family);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Runs after the SClass, RClass and DClass changes and before any Apk element is
			// parsed.
			dataStore.reload();
			items = reply.getElementsByTagName("Apk");
			if (items != null) {
				PackageManager pm = appContext.getPackageManager();
				int count = items.getLength();
				for (int i = 0; i < count; i++) {
					if (!CloudUploadManager.running) {
						throw new OperationCanceledException();
					} else {
						try {
							AppScanResult record = parseApk((Element) items
									.item(i));
							fillApkInfo(pm, record);
							classifyRecord(record);
						} catch (Exception ignore) {
							ignore.printStackTrace();
						}
					}
				}
			}

			Element element = null;
			// parseReply already returns the element found by the Reply tag, so its own name
			// matches and the first branch applies.
			if ("Reply".equals(reply.getNodeName())) {
				element = reply;
			} else {
				items = reply.getElementsByTagName("Reply");
				element = (Element) items.item(0);
			}
			if (element != null) {
				try {
					AppScanResult record = parseReplyApk(element);
					mergeRecord(record);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Cancellation is checked only after the merge, so a started merge always
				// completes.
				if (!CloudUploadManager.running) {
					throw new OperationCanceledException();
				}
			}

			items = reply.getElementsByTagName("Report");
			element = (Element) items.item(0);
			if (element != null) {
				reportUrl = element.getAttribute("url");
			}

			items = reply.getElementsByTagName("ScanInfo");
			element = (Element) items.item(0);
			if (element != null) {
				scanId = element.getAttribute("id");
				// The scan id is kept in a field and also persisted through ScanStatsStore.
				new ScanStatsStore(appContext).setScanId(scanId);
			}

			items = reply.getElementsByTagName(ReplyXmlTags.ApkWantedTag);
			element = (Element) items.item(0);
			if (element != null) {
				apkWantedIsNeed = element
						.getAttribute(ReplyXmlTags.isNeedAttr);
			}

			String currentVersion = "";
			List recordList = new ArrayList();

			items = reply.getElementsByTagName(ReplyXmlTags.PSoftwarelibTag);
			element = (Element) items.item(0);
			if (element != null) {
				currentVersion = element.getAttribute(ReplyXmlTags.versionAttr);
				items = reply.getElementsByTagName(ReplyXmlTags.PSoftwareTag);
				if (items != null) {
					int count = items.getLength();
					for (int i = 0; i < count; i++) {
						if (!CloudUploadManager.running) {
							throw new OperationCanceledException();
						} else {
							try {
								VersionInfo item = parseClassEntry((Element) items.item(i));
								recordList.add(item);
							} catch (Exception ignore) {
								ignore.printStackTrace();
							}
						}
					}
					// The file is written and its version stored in preferences only when the
					// container element is present.
					AppListManager.saveListXml(appContext, recordList,
							currentVersion, appContext.getFilesDir()
									+ "/PSoftwarelib.xml",
							ReplyXmlTags.PSoftwarelibTag);
					PrefsManager.getInstance(appContext).settingPrefs.putString(
							ProtectionPref.p_lib_version, currentVersion);
				}
			}
			// recordList and currentVersion are reused, so both are cleared before the next
			// section.
			recordList.clear();

			currentVersion = "";

			items = reply.getElementsByTagName(ReplyXmlTags.FSoftwarelibTag);
			element = (Element) items.item(0);
			if (element != null) {
				currentVersion = element.getAttribute(ReplyXmlTags.versionAttr);
				items = reply.getElementsByTagName(ReplyXmlTags.FSoftwareTag);
				if (items != null) {
					int count = items.getLength();
					for (int i = 0; i < count; i++) {
						if (!CloudUploadManager.running) {
							throw new OperationCanceledException();
						} else {
							try {
								VersionInfo item = parseClassEntry((Element) items.item(i));
								recordList.add(item);
							} catch (Exception ignore) {
								ignore.printStackTrace();
							}
						}
					}
					AppListManager.saveListXml(appContext, recordList,
							currentVersion, appContext.getFilesDir()
									+ "/FSoftwarelib.xml",
							ReplyXmlTags.FSoftwarelibTag);
					PrefsManager.getInstance(appContext).settingPrefs.putString(
							ProtectionPref.f_lib_version, currentVersion);
				}
			}
			recordList.clear();

			currentVersion = "";

			items = reply.getElementsByTagName(ReplyXmlTags.FurlsTag);
			element = (Element) items.item(0);
			if (element != null) {
				currentVersion = element.getAttribute(ReplyXmlTags.versionAttr);
				items = reply.getElementsByTagName(ReplyXmlTags.FurlTag);
				if (items != null) {
					int count = items.getLength();
					for (int i = 0; i < count; i++) {
						if (!CloudUploadManager.running) {
							throw new OperationCanceledException();
						} else {
							try {
								VersionInfo item_url = parseUrlOnly((Element) items.item(i));
								recordList.add(item_url);
							} catch (Exception ignore) {
								ignore.printStackTrace();
							}
						}
					}
					AppListManager.saveListXml(appContext, recordList,
							currentVersion, appContext.getFilesDir()
									+ "/Furls.xml", ReplyXmlTags.FurlsTag);
					PrefsManager.getInstance(appContext).settingPrefs.putString(ProtectionPref.furls_version, currentVersion);
				}
			}
			recordList.clear();

			currentVersion = "";

			items = reply.getElementsByTagName("EBuyUrls");
			element = (Element) items.item(0);
			if (element != null) {
				currentVersion = element.getAttribute(ReplyXmlTags.versionAttr);
				items = reply.getElementsByTagName("EBuyUrl");
				if (items != null) {
					int count = items.getLength();
					// Unlike the other list sections, this loop does not consult
					// CloudUploadManager.running.
					for (int i = 0; i < count; i++) {
						try {
							VersionInfo item_url = parseBuyUrl((Element) items
									.item(i));
							recordList.add(item_url);
						} catch (Exception ignore) {
							ignore.printStackTrace();
						}
					}
					// VirusNotifier.isEnabled picks FBuyUrls_cn.xml or FBuyUrls.xml; no version is
					// written to preferences for this section.
					if (VirusNotifier.isEnabled()) {
						AppListManager.saveListXml(appContext, recordList,
								currentVersion, appContext.getFilesDir()
										+ "/FBuyUrls_cn.xml", "EBuyUrls");
					} else {
						AppListManager.saveListXml(appContext, recordList,
								currentVersion, appContext.getFilesDir()
										+ "/FBuyUrls.xml", "EBuyUrls");
					}
				}
			}
			recordList.clear();

		// a reply that cannot be parsed is silently ignored
		} catch (ParserConfigurationException e) {
		} catch (SAXException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Releases the store and drops all lists; a later startProcessing creates a new store.
	 */
	public void reset() {
		if (dataStore != null) {
			dataStore.release();
			dataStore = null;
		}
		appRecords = null;
		primaryList = null;
		secondaryList = null;
	}

	/**
	 * Takes effect only if called before startProcessing, and applies to a single parse.
	 */
	public void setPendingIds(String pkgId, String serverId) {
		pendingPkgName = pkgId;
		pendingServerId = serverId;
	}

	/**
	 * Keeps an existing store and clears the previous results and the latch, so each run reports
	 * only its own reply. Cancellation from processReply propagates to the caller.
	 */
	public void startProcessing() throws OperationCanceledException {
		if (dataStore == null) {
			dataStore = new CloudManager(appContext);
		}
		if (primaryList != null) {
			primaryList.clear();
			primaryList = null;
		}
		if (secondaryList != null) {
			secondaryList.clear();
			secondaryList = null;
		}
		boolean istrue = false;
		needsUpdate = istrue;
		processReply();
	}

	/**
	 * Reads the signature block with the given suffix from the APK at path. Only the ".RSA"
	 * request has a fallback; the result is null when nothing is found.
	 */
	public byte[] readCertificate(String path, String certificate) {
		byte[] bytes = CertificateReader.read(path, certificate);
		if (bytes == null) {
			// fall back to a DSA signature block when no RSA one exists
			if (".RSA".equals(certificate))
				bytes = CertificateReader.read(path, ".DSA");
		}
		return bytes;
	}

	/**
	 * True when any Apk record in the last run had a category accepted by
	 * AppListManager.isCode210.
	 */
	public boolean hasLibraryUpdate() {
		return needsUpdate;
	}

	/**
	 * Hands the list over and clears the field, so a second call returns null until the next run;
	 * it is also null when no record was enabled.
	 */
	public ArrayList takeSecondaryList() {
		ArrayList items = secondaryList;
		secondaryList = null;
		return items;
	}

	public String getApkWantedIsNeed() {
		return apkWantedIsNeed;
	}

	/**
	 * The empty string until a reply with a Report element arrives. startProcessing does not clear
	 * it, so a later reply without Report keeps the earlier URL.
	 */
	public String getReportUrl() {
		return reportUrl;
	}
}
