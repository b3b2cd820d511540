/*
 * Wraps a CloudApiInfoDb handle and three lookup maps loaded from it at construction, and uses the
 * maps to turn codes stored in scan results into display text. Each query fetches an AppScanResult
 * from the database, then overwrites fields with the Entry found under its risk level, virus type
 * or category. release closes the handle and drops the maps; after that, every method that checks
 * dao throws IllegalStateException. reload refills the maps from the current handle.
 */
package com.jallaren.antivirus.cloud.model;

import android.content.Context;

import com.jallaren.antivirus.cloud.config.Entry;
import com.jallaren.antivirus.cloud.db.CloudApiInfoDb;

import java.util.List;
import java.util.Map;

/**
 * Encapsulation for operations with cloud database.
 */
public class CloudManager {

	private Context context = null;
	private CloudApiInfoDb dao = null;
	private Map entryMap = null;
	private Map urlMap = null;
	private Map langMap = null;

	public CloudManager(Context context) {
		// Keeps the application context, so a passed Activity or Service is not held by this
		// object.
		this.context = context.getApplicationContext();
		dao = new CloudApiInfoDb(this.context);
		// The maps load in order, so if one load throws, that map and the ones after it stay null.
		// The enrichment code checks each map for null and skips it.
		try {
			entryMap = dao.loadSecurityLevels();
			urlMap = dao.loadRomSecurityLevels();
			langMap = dao.loadDetectClasses();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public AppScanResult queryVirus(String packageName, String versionName,
			String sign, byte[] bytes) {
		if (dao == null) {
			throw new IllegalStateException();
		}

		AppScanResult apkInfo;
		apkInfo = dao.findApkInfo(packageName, bytes);

		// Only the risk-level entry is applied here. Its detail goes into the result through
		// setVersionName, so getVersionName returns that text, while virus type and category stay
		// as stored.
		if (apkInfo != null && entryMap != null
				&& entryMap.get(apkInfo.getRiskLevel()) != null) {
			apkInfo.setVersionName(((Entry) entryMap.get(apkInfo.getRiskLevel()))
					.getDetail());
		}
		return apkInfo;
	}

	public AppScanResult queryVirusDetailed(String filePath, String versionName,
			String sign, byte[] bytes, boolean shouldSearch) {
		if (dao == null) {
			throw new IllegalStateException();
		}

		AppScanResult apkInfo;
		apkInfo = dao.findApkInfoWithReviews(filePath, bytes, shouldSearch);

		if (apkInfo != null) {
			if (entryMap != null
					&& entryMap.get(apkInfo.getRiskLevel()) != null) {
				apkInfo.setVersionName(((Entry) entryMap.get(apkInfo
						.getRiskLevel())).getDetail());
			}

			if (urlMap != null
					&& urlMap.get(apkInfo.getVirusType()) != null) {
				apkInfo.setVirusName(((Entry) urlMap.get(apkInfo
						.getVirusType())).getDetail());
				apkInfo.setDescription(((Entry) urlMap.get(apkInfo
						.getVirusType())).getDesc());
			}

			// category maps to the publisher text. A result whose category key is absent keeps
			// whatever publisher the database gave it.
			if (langMap != null
					&& langMap.get(apkInfo.getCategory()) != null) {
				apkInfo.setPublisher(((Entry) langMap.get(apkInfo
						.getCategory())).getDetail());
			}
		}

		return apkInfo;
	}

	public String getEntryValue(String levelId) {
		String description = null;

		try {
			// A missing key or a null map throws inside the try, so the method prints the trace
			// and returns null.
			description = ((Entry) entryMap.get(levelId)).getDetail();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return description;
	}

	public void release() {
		if (dao != null) {
			dao.close();
			dao = null;
		}
		if (entryMap != null) {
			entryMap.clear();
			entryMap = null;
		}
		if (urlMap != null) {
			urlMap.clear();
			urlMap = null;
		}
		if (langMap != null) {
			langMap.clear();
			langMap = null;
		}
	}

	public void saveEntry(Entry entry) {
		if (dao == null) {
			throw new IllegalStateException();
		}
		dao.saveSecurityLevel(entry);
	}

	public void saveResult(AppScanResult result) {
		if (dao == null) {
			throw new IllegalStateException();
		}
		dao.saveApkInfo(result);
	}

	public void saveRecord(String fileName, String path, String sign, String score) {
		if (dao == null) {
			throw new IllegalStateException();
		}
		dao.updateScore(fileName, path, sign, score);
	}

	public List queryList(String filePath) {
		if (dao == null) {
			throw new IllegalStateException();
		}
		return dao.listApkInfosBySecurity(filePath, entryMap, urlMap);
	}

	public void reload() {
		if (entryMap != null) {
			entryMap.clear();
			entryMap = null;
		}
		if (urlMap != null) {
			urlMap.clear();
			urlMap = null;
		}
		if (langMap != null) {
			langMap.clear();
			langMap = null;
		}
		// Runs against the current dao. If release has already been called, the first load fails,
		// the trace is printed, and all three maps stay null.
		try {
			entryMap = dao.loadSecurityLevels();
			urlMap = dao.loadRomSecurityLevels();
			langMap = dao.loadDetectClasses();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateEntry(Entry entry) {
		if (dao == null) {
			throw new IllegalStateException();
		}
		dao.saveRomSecurityLevel(entry);
	}

	public void removeEntry(Entry entry) {
		if (dao == null) {
			throw new IllegalStateException();
		}
		dao.saveDetectClass(entry);
	}

}
