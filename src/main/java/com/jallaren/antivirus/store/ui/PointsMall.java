/*
 * Shows the points shop: the user's balance, the entrance and description texts, and a product
 * list whose loading, empty and retry states are drawn by CustomProgressViewGroup. The list is
 * fetched through ChargeManager when the last fetch is more than four minutes old. Results come
 * back through the ChargesListener callbacks, mainly refresh, which read PointsMall2.pointsAction
 * to tell which operation finished. Clicking an item opens a purchase dialog that becomes the
 * refresh callback. A launch from a notification queues a behavior record, which checkPayment
 * later flushes to the log file.
 */
package com.jallaren.antivirus.store.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.blocklist.ChargeConfig;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.payment.ChargesListener;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.ListPref;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.store.billing.StoreHelper;
import com.jallaren.antivirus.store.model.behavior.PointsBehaviorInfo;
import com.jallaren.antivirus.store.model.behavior.PointsBehaviorLog;
import com.jallaren.antivirus.store.points.PointsMall2;
import com.jallaren.antivirus.store.points.PointsOperation;
import com.jallaren.antivirus.store.points.PointsProduct;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.List;

public class PointsMall extends BaseActivity implements AdapterView.OnItemClickListener,
		ChargesListener {

	private TextView pointsView;
	private TextView useView;
	private TextView infoView;
	private ListView listView;
	private Refreshable callback;
	private PointsProduct selectedProduct = null;
	private List productItems;
	private TextView titleView;

	private CustomProgressViewGroup progressGroup = null;

	/**
	 * Given to PointsMall2.handler when a product is clicked, and cleared from it in onDestroy.
	 */
	private Handler handler = new PointsMallHandler(this);

	/**
	 * 格式化积分显示，超过9999时显示9999
	 */
	private String formatPoints(String points){
		// Non-numeric input throws NumberFormatException. "12345" becomes "9999" and "250" becomes
		// " 250", and that leading space also reaches getStatArgs.
		int p = Integer.parseInt(points);
		return p>9999 ? "9999" : (" "+points);
	}

	/**
	 * 刷新活动界面
	 */
	private void refreshView() {
		useView.setText(Html.fromHtml(PointsMall2.getEntranceMessage(this)));
		infoView.setText(Html.fromHtml(PointsMall2.getPointsDescription()));

		// The adapter is built once over productItems; later calls only notify it of changes.
		if (productAdapter == null) {
			productAdapter = new ShopItemAdapter(this, (List) productItems);
			listView.setAdapter(productAdapter);
		}
		
		productAdapter.notifyDataSetChanged();
		
		// If a fetch starts, the screen state and the balance are updated later from refresh, once
		// the result arrives.
		if (needsRefresh()) {
			ChargeManager.startGetProductProcessor(this, null);
		} else {
			if (productAdapter.getCount() != 0) {
				if (progressGroup != null)
					progressGroup.showContent();
			} else {
				if (progressGroup != null)
					progressGroup.showEmpty();
			}
			updatePointsText();
			ActivityHolder.showMessage(this, "3200", getStatArgs());
			LogUtil.log("3200", getStatArgs());
		}
	}

	private void updatePointsText(){
		String points = MembershipUtil.getPointsBalance(this);
		pointsView.setText(formatPoints(points));
	}
	/**
	 * 用于确定商品列表是否需要从网络获取
	 * @return 距上次更新的间隔大于4时返回true
	 */
	private boolean needsRefresh() {
		// Compares minutes, not hours: a last fetch 5 minutes ago gives true, and one 3 minutes
		// ago gives false.
		return StoreHelper.minutesSince(PrefsManager.getInstance(this).softwareListPrefs.getLong(ListPref.pointsmall_list_last_refresh_time)) > 4L;
	}

	private void addNotificationRecord() {
		PointsBehaviorInfo behavior = new PointsBehaviorInfo();
		// Every field is "-1", and the record is only queued in memory until the log is flushed.
		behavior.templateName = "-1";
		behavior.sourceId = "-1";
		behavior.stateCode = "-1";
		behavior.actionCode = "-1";
		PointsBehaviorLog.addRecord(behavior);
	}

	private String[] getStatArgs() {
		StringBuffer appIdStr = new StringBuffer();
		appIdStr.append(pointsView.getText().toString());
		StringBuffer nameStr = new StringBuffer();
		
		for (int i = 0; i < productItems.size(); i++) {
			PointsProduct item = (PointsProduct) productItems.get(i);
			nameStr.append(" | ").append(item.getName());
		}
		// Strips the leading separator, so names A and B go from " | A | B" to "A | B". On an
		// empty list, delete clamps its end to the length and removes nothing.
		nameStr.delete(0, 3);
		String[] s = {appIdStr.toString(), nameStr.toString()};
		
		return s;
	}

	private ShopItemAdapter productAdapter;
	
	@Override
	public void checkPayment() {

		PointsBehaviorLog.flushLogs(this);

	}

	/** Shows a message from a running points processor (e.g. the virus DB download) as the title. */
	void updateTitle(String title) {
		titleView.setText(title);
	}

	public void setCallback(Refreshable refreshable) {
		this.callback = refreshable;
	}

	@Override
	public void refresh(String paramString) {
		// A non-empty string is a status code compared against the ChargeConfig codes. An empty
		// one is treated as success of the current pointsAction.
		if (!TextUtils.isEmpty(paramString)) {
			if (paramString.equals(ChargeConfig.codeA)) {
				ChargeManager.startGetProductProcessor(this, null);
				ActivityHolder.showMessage(this, "3207", "0");
				LogUtil.log("3207", "0");
			} else if ((paramString.equals(ChargeConfig.codeC)) || (paramString.equals(ChargeConfig.codeB))) {
				// progressGroup is null-checked here, like the other branches.
				if (progressGroup != null)
					progressGroup.showEmpty();
			} else {
				ActivityHolder.showMessage(this, "3207", "0");
				LogUtil.log("3207", "0");
				// Any other code counts as a failure, and only a product fetch offers a retry.
				if (PointsMall2.pointsAction.equals(PointsOperation.Get_product)) {
					if (progressGroup != null)
						progressGroup.showRetry();
				}
			}
		} else {
			if (PointsMall2.pointsAction.equals(PointsOperation.syn_points)) {
				updatePointsText();
				if (callback != null) {
					callback.onDataRefresh();
					// Returns before resetPointsAction when a dialog callback handled the result.
					// Without a callback, the action is reset below.
					return; 
				}
			}else if (PointsMall2.pointsAction.equals(PointsOperation.Get_product)) {
				// Storing the time first means needsRefresh inside refreshView reads the timestamp
				// just stored rather than an old one.
				PrefsManager.getInstance(this).softwareListPrefs.putLong(ListPref.pointsmall_list_last_refresh_time, System.currentTimeMillis());
				refreshView();
			}
			else if (PointsMall2.pointsAction.equals(PointsOperation.Pay_product)) {
				ActivityHolder.showMessage(this, "3207", "1");
				LogUtil.log("3207", "1");
				updatePointsText();
				PointsMall2.notifyPurchaseSuccess();
				setCallback(null);
				// Also skips resetPointsAction after a purchase.
				return; 
			}
		}
		PointsMall2.resetPointsAction();
	}

	@Override
	public void showProgress(String title, String message) {
		// A product fetch uses the inline loading panel, while other operations use the base
		// activity's dialog. dismissProgressDialog follows the same split.
		if (PointsMall2.pointsAction.equals(PointsOperation.Get_product)) {
			if (progressGroup != null) {
				progressGroup.showLoading();
			}
		}
		else
			super.showProgress(title, message);
	}

	@Override
	public void onSyncDone() {
		Logger.logDebug("PointsMall", "onNetConnectFail");
		ActivityHolder.showMessage(this, "3207", "0");
		LogUtil.log("3207", "0");
		// Treated as a failed operation: it is logged as 3207 with 0, a product fetch switches to
		// retry, and the action is reset.
		if (PointsMall2.pointsAction.equals(PointsOperation.Get_product)) {
			if (progressGroup != null)
				progressGroup.showRetry();
		}
		PointsMall2.resetPointsAction();
	}

	@Override
	public void dismissProgressDialog() {
		if (PointsMall2.pointsAction.equals(PointsOperation.Get_product)) {
			if (progressGroup != null) {
				progressGroup.hideLoading();
			}
		} else {
			super.dismissProgressDialog();
		}
	}

	@Override
	public void onRetry() {
		// Only a retry after a payment fetches the product list again.
		if (PointsMall2.pointsAction.equals(PointsOperation.Pay_product)) {
			ChargeManager.startGetProductProcessor(this, null);
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		setContentView(R.layout.points_shop);

		pointsView = (TextView) findViewById(R.id.my_points);
		titleView = (TextView) findViewById(R.id.activity_name);
		titleView.setText(R.string.points_shop);
		useView = (TextView) findViewById(R.id.use_points);
		infoView = (TextView) findViewById(R.id.text);
		// initChildViews must run before refreshView below, which may call showContent or
		// showEmpty on this group.
		progressGroup = (CustomProgressViewGroup) findViewById(R.id.mCustomProgressViewGroup);
		progressGroup.setRetryListener(new PointsMallShopClickListener(this));
		progressGroup.initChildViews();
		((ViewGroup) findViewById(R.id.get_points)).setOnClickListener(new ScoreAppOpenListener(this));
		listView = (ListView) findViewById(R.id.task_list);
		listView.setOnItemClickListener(this);
		// Must exist before refreshView, which builds the adapter and the statistics over this
		// list.
		productItems = new ArrayList();
		refreshView();
		onNewIntent(getIntent());
		ChargeManager.setPaymentListener((ChargesListener) this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		callback = null;
		PointsMall2.resetPointsMall();
		ChargeManager.continueProcessor();
		progressGroup = null;
		// PointsMall2.handler is static and set in onItemClick; clearing it drops this activity's
		// handler.
		PointsMall2.handler = null;
		PointsMall2.resetPointsAction();
		if (productAdapter != null) {
			productAdapter.clearItems();
			productAdapter = null;
		}
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int i, long l) {
		PointsProduct item = (PointsProduct) adapterView.getItemAtPosition(i);
		ActivityHolder.showMessage(this, "3202", item.getProductId());
		LogUtil.log("3202", item.getProductId());
		if (item != null) {
			selectedProduct = item;
			PointsMall2.showPurchaseDialog(this, null, item);
			// The handler is set after the dialog is shown. The dialog becomes the callback that
			// receives points-sync results in refresh.
			PointsMall2.handler = handler;
			setCallback(PointsMall2.getPurchaseDialog());
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean fromNoftifaction = intent.getBooleanExtra("noftifaction", false);
		if (fromNoftifaction) {
			ActivityHolder.showMessage(this, LogEvents.U,"112019");
			LogUtil.log(LogEvents.U,"112019");

			// Removing the extra stops a later pass over the same intent from logging and queueing
			// the record again.
			intent.removeExtra("noftifaction");
			addNotificationRecord();
			// When the mall is disabled, the user is sent to SlidePanel and this activity closes.
			if (!PointsMall2.isPointsMallEnabled()) {
				Intent i = new Intent(this, SlidePanel.class);
				startActivity(i);
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updatePointsText();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs when queued records exist in memory or the log file is non-empty.
		if ((PointsBehaviorLog.hasPendingLogs(this)) && (!pendingRefresh)) {
			pendingRefresh = false;
			ChargeManager.startProcessor45(null, this);
		}
	}

	boolean pendingRefresh = false;
	
	
	
}
