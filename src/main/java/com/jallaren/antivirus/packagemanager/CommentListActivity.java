/*
 * Shows the user comments for one app and pages them in from the cloud ten at a time. onCreate
 * creates the handlers and then calls initViews, which reads the intent extras and the installed
 * package info and turns the comment count into a page count. loadLocalComments fills the adapter
 * from the locally stored scan result and works out nextPage from it. loadMoreComments then either
 * drops the list footer when no page is left or calls requestComments. requestComments publishes
 * the request parameters and hands loadHandler to CloudUploadManager.start3, with the loading flag
 * and the activity lock letting only one request start at a time.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.cloud.config.AppConfig;
import com.jallaren.antivirus.cloud.config.UpdateStatus;
import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.ui.BaseListActivity;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseListActivity implements
		View.OnClickListener {
	private ImageView iconView;

	private TextView nameView;

	private TextView versionView;

	private TextView emptyView;

	ListView listView;

	View footerView;

	private CommentListAdapter commentAdapter;

	private String packageName;

	private String apkName;

	private String apkVersion;

	private String commentNum;

	private String versionCode;

	private String serverId;

	private Drawable appIcon;

	/**
	 * Backing list handed to the adapter; onCreate must create it before initViews builds the
	 * adapter.
	 */
	private List comments;

	private Handler loadHandler;

	Handler localHandler;

	/**
	 * Number of ten-comment pages; it stays 0 when the count extra is missing or zero, which sends
	 * loadMoreComments down its no-request branch.
	 */
	int pageCount = 0;

	/**
	 * One-based number of the next page to request; loadLocalComments recomputes it from how many
	 * comments are already in the adapter.
	 */
	int nextPage = 1;

	/**
	 * Checked and set by requestComments under the activity's lock, so a call made while a request
	 * is out does nothing.
	 */
	boolean loading = false;

	boolean loadFailed = false;

	AbsListView.OnScrollListener scrollListener = new CommentListScrollListener(
			this);

	private void initViews() {
		listView = getListView();
		iconView = (ImageView) findViewById(R.id.apk_icon);
		nameView = (TextView) findViewById(R.id.apk_name);
		versionView = (TextView) findViewById(R.id.apk_version);
		emptyView = (TextView) findViewById(android.R.id.empty);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		packageName = bundle.getString("package_name");
		apkName = bundle.getString("apk_name");
		apkVersion = bundle.getString("apk_version");
		serverId = bundle.getString("apk_serverId");
		commentNum = bundle.getString("apk_commentNum");

		// If the package is not installed, the icon stays unset, apkVersion keeps the extra's
		// value and versionCode stays null.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(packageName,
					0);
			appIcon = info.applicationInfo.loadIcon(getPackageManager());
			iconView.setImageDrawable(appIcon);
			apkVersion = info.versionName;
			versionCode = info.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {

		}

		nameView.setText(apkName);
		versionView.setText(getResources().getString(R.string.version_pre,
				apkVersion));

		// commentNum must parse as an int here; parseInt throws on any other text, and nothing in
		// this method catches it.
		if (commentNum != null && Integer.parseInt(commentNum) == 0) {
			pageCount = 0;
			emptyView.setText(getString(R.string.package_info_comment));
		} else if (commentNum != null) {
			// ten comments per page
			pageCount = (int) (Math.floor(Integer.parseInt(commentNum) / 10)) + 1;
			// Only this branch creates the adapter and the footer, which shows a progress spinner
			// and loading text.
			commentAdapter = new CommentListAdapter(this, comments, true);

			footerView = LayoutInflater.from(this).inflate(R.layout.list_foot,
					null);
			listView.addFooterView(footerView);
			footerView.findViewById(R.id.list_foot_progress).setVisibility(
					View.VISIBLE);
			footerView.findViewById(R.id.loading_msg).setVisibility(
					View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);

			listView.setAdapter(commentAdapter);
			listView.setOnScrollListener(scrollListener);
		} else {
			pageCount = 0;
			emptyView.setText(getString(R.string.package_info_comment));
		}
	}

	/**
	 * Packs the app identity, the page number and the page size as strings into an AppConfig. It
	 * publishes that AppConfig and then starts cloud operation 14 with loadHandler. If the start
	 * throws, it clears the flag, shows a failure toast and hides the footer.
	 */
	private void requestComments(int pg, int countPerPage) {
		synchronized (this) {
			if (!loading) {
				AppConfig params = new AppConfig();

				params.setProductId(packageName);

				params.setDeviceId("0");

				params.setAppVersion(serverId);
				params.setClientKey(apkName);
				params.setServerUrl(versionCode);
				params.setAgentTag(apkVersion);
				params.setSecret(String.valueOf(pg));
				params.setToken(String.valueOf(countPerPage));
				// The parameters travel through a static field, not the call, so each later
				// request overwrites them.
				CloudUploadManager.requestParams = params;
				try {
					// The flag is raised before start3, so a second call made during the request
					// is ignored; in this method only the failure path lowers it again.
					loading = true;
					CloudUploadManager
							.getInstance(this)
							.start3(null, 14,
									loadHandler);
				} catch (Exception e) {
					loading = false;
					Toast.makeText(getApplicationContext(),
							R.string.request_more_comment_failed,
							Toast.LENGTH_SHORT).show();
					footerView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Reads this package's detailed scan result from the local CloudManager and appends its
	 * reasons to the adapter as comments. If there is no result, the list is empty or anything
	 * throws, it shows the empty-list message instead.
	 */
	final void loadLocalComments() {
		CloudManager cluodManager = null;
		try {
			cluodManager = new CloudManager(this.getApplicationContext());
			AppScanResult scanResult = cluodManager.queryVirusDetailed(
					packageName, null, null, null, true);
			if (scanResult != null) {
				List list = scanResult.getReasons();
				if (list != null && list.size() > 0) {
					// Starting at the adapter's current count skips entries already shown, so a
					// repeated call appends only the new ones.
					for (int i = commentAdapter.getCount(); i < list.size(); i++) {
						commentAdapter.addComment((UpdateStatus) list.get(i));
					}
					// For example, 23 comments shown give 23 / 10 + 1 = 3, so the next request
					// asks for page 3.
					nextPage = (commentAdapter.getCount()) / 10 + 1;
				} else {
					emptyView.setText(this
							.getString(R.string.package_info_comment));
				}
			} else {
				emptyView.setText(this.getString(R.string.package_info_comment));
			}
		} catch (Exception ex) {
			emptyView.setText(this.getString(R.string.package_info_comment));
		} finally {
			// Release runs in finally so the manager is freed on the error path too.
			if (cluodManager != null) {
				cluodManager.release();
			}
		}

	}

	/**
	 * For example, with pageCount 3, nextPage 3 requests page 3 with 10 items, while nextPage 4
	 * removes the footer.
	 */
	final void loadMoreComments() {
		if (nextPage > pageCount) {
			listView.removeFooterView(footerView);
		} else {
			requestComments(nextPage, 10);
		}
	}

	public void onClick(View v) {

	}

	/**
	 * Order matters: comments and loadHandler must exist before initViews builds the adapter and
	 * requestComments passes the handler. initViews must also set packageName and the adapter
	 * before the local load, whose count fixes nextPage for loadMoreComments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment_list);
		final TextView actionName = (TextView) findViewById(R.id.activity_name);

		actionName.setText(R.string.comment_title);

		comments = new ArrayList();
		loadHandler = new CommentListMessageHandler(this);

		localHandler = new CommentFooterHandler(this);

		initViews();
		loadLocalComments();
		loadMoreComments();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

	}

}
