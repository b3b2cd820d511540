/*
 * Base activity that turns a product list into image download tasks and caches each finished image
 * in the list adapter. The DownloadManager is created in onCreate with this activity as its
 * callback. All of its tasks are cancelled in onDestroy.
 */
package com.jallaren.antivirus.store.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.settings.ListPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.store.download.DownloadCallback;
import com.jallaren.antivirus.store.download.DownloadManager;
import com.jallaren.antivirus.store.billing.AppInfo;
import com.jallaren.antivirus.store.billing.DownloadState;
import com.jallaren.antivirus.store.billing.DownloadTask;
import com.jallaren.antivirus.store.billing.DownloadTaskQueue;
import com.jallaren.antivirus.store.billing.StoreHelper;

import java.util.List;

public class NqDownloadBaseActivity extends BaseActivity implements DownloadCallback{
	protected List productList = null;
	protected DownloadManager downloadManager = null;
	protected AppListAdapter bitmapAdapter;
	protected DownloadTaskQueue downloadTaskList;
	protected StoreCustomListView taskListView;
	
	
	/**
     * 用于确定推荐列表是否需要从网络获取
     * @return 如果从上次更新到现在已超过四个小时，就返回true
     */
    public static boolean isRefreshDue(Context context) {
        // Reload every 4 hours
        return StoreHelper.hoursSince(PrefsManager.getInstance(context).softwareListPrefs.getLong(ListPref.list_last_refresh_time)) > 4L;
    }

    
	@Override
	public void onTaskDone(DownloadTask downloadTask) {
		// The task URL holds the package name set in loadDownloadTasks, so the loaded bitmap,
		// which may be null, is cached under that key.
		if (bitmapAdapter != null) {
			String url = downloadTask.getUrl();
			Bitmap bitmap = StoreHelper.loadLatestCapture(this, url);
			Logger.logDebug("DownloadManager", "add bitmap : " + ((bitmap == null) ? "null" : bitmap.toString()));
			bitmapAdapter.cacheIcon(url, bitmap);
		}
	}
	
	/**
	 * 加载待下载的应用列表
	 */
	protected void loadDownloadTasks() {
		// A new queue replaces the old one only for a non-empty list; a null or empty list keeps
		// the previous queue. Each task uses the package name as its url and file name, takes the
		// download URL as softId, and starts pending. A package named p saves to the download dir
		// plus "p.jpg".
		if (productList != null && productList.size() > 0) {
			downloadTaskList = new DownloadTaskQueue();
			for (Object object : productList) {
				DownloadTask task = new DownloadTask();
				AppInfo info = (AppInfo) object;
				Logger.logInfo("DownloadManger", "init task softId : " + info.getPackageName());
				String capture = info.getPackageName();
				task.setUrl(capture);
				task.setStatus(DownloadState.Pendding.ordinal());
				task.setSoftId(info.getDownloadUrl());
				task.setSavePath(StoreHelper.getDownloadDir(this, capture, 0) + capture + ".jpg");
				downloadTaskList.add(task);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		downloadManager = new DownloadManager(this, this);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadManager != null) {
        	downloadManager.cancelAll();
        }
	}
}
