/*
 * Builds the membership payment screen from intent extras and switches it between an options view
 * and a wait view while charges are checked. onNewIntent reads the extras, splits the offered
 * items between a points view and a payment view, and fills a feature comparison table.
 * checkPayment instead shows a spinner and starts ChargeManager with a MultiChargesCallback, and
 * showLoadFailed turns that wait view into retry and cancel buttons. waitLayout, currentInstance
 * and activeActivity are static so other code can reach the live screen, and onDestroy clears
 * them. After onStop, the next onResume rebuilds the screen in wait mode.
 */
package com.jallaren.antivirus.payment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.blocklist.AccountInfo;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.blocklist.FeatureItem;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.store.points.PointsMall2;
import com.jallaren.antivirus.store.ui.PointsMall;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.Iterator;

public class MultiChargesActivity extends BaseActivity {
	/**
	 * Passed to ChargeManager in checkPayment and cleared in onDestroy.
	 */
	public static BaseActivity activeActivity;
	/**
	 * Wait view inflated by checkPayment. showLoadFailed does nothing while it is null, which is
	 * the case after an options rebuild or after destroy.
	 */
	public static LinearLayout waitLayout = null;
	public static MultiChargesActivity currentInstance = null;
	/**
	 * Set by onStop and cleared by onNewIntent, so only a stop between two builds triggers the
	 * reload in onResume.
	 */
	private boolean reloadOnResume = false;
	private LinearLayout allContent;
	private LinearLayout monthlyLayout;
	private LinearLayout featureList;
	private boolean singlePayment;
	/**
	 * Decides whether the all-in-app image shows; cleared by checkPayment and by any offered item
	 * whose index is not 1.
	 */
	private boolean inAppVisible;
	/**
	 * True while the wait view is up; onDestroy uses it to let ChargeManager continue its
	 * processing.
	 */
	private boolean loadingShown = false;

	/**
	 * Replaces the screen contents with the wait view and starts a charge check. The wait layout
	 * is kept in the static field so showLoadFailed can later swap its spinner for buttons. The
	 * notificationBalance setting is reset to 0, and the listener is set before restoreState so
	 * that results reach MultiChargesCallback.
	 */
	final void checkPayment() {
		inAppVisible = false;
		allContent.setBackgroundResource(R.color.nq_color_white);
		allContent.setGravity(Gravity.CENTER);
		monthlyLayout.removeAllViews();
		featureList.removeAllViews();
		View.inflate(this, R.layout.chargewait, monthlyLayout);
		final ImageView progressBar = (ImageView) monthlyLayout
				.findViewById(R.id.progressBar);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.progress);
		LinearInterpolator linearInterpolator = new LinearInterpolator();
		animation.setInterpolator(linearInterpolator);
		progressBar.startAnimation(animation);
		waitLayout = (LinearLayout) this.monthlyLayout.findViewById(R.id.wait_charge_layout);
		AppSettings.setIntSetting(this, GeneralPref.notificationBalance, 0);
		ChargeManager.setActivity(activeActivity);
		ChargeManager.setPaymentListener(new MultiChargesCallback(this));
		ChargeManager.restoreState(this, this);
		this.loadingShown = true;
	}

	/**
	 * Adds a full-width strip 2 pixels high that closes the table.
	 */
	private static void addDivider(Context context, LinearLayout contentLayout) {
		ImageView imgView = new ImageView(context.getApplicationContext());
		imgView.setBackgroundResource(R.drawable.monthly_payment_title);
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imgParams.height = 2;
		imgView.setLayoutParams(imgParams);
		contentLayout.addView(imgView);
	}

	/**
	 * Adds the table header: separators and two fixed-width captions pushed to the right edge,
	 * with the member caption to the left of the free one. Each caption column is half of (35% of
	 * the screen width minus 20 pixels), where the screen width already has a 20-pixel margin
	 * removed. On a 480-pixel-wide screen, (int)(460 * 0.35 - 20) = 141, so each column is 70
	 * pixels wide.
	 */
	private static void addHeaderRow(Context context,
			LinearLayout contentLayout, String scan_method, String freeFunc,
			String memberFunc) {
		LinearLayout tableRow =new LinearLayout(context.getApplicationContext());
		contentLayout.addView(tableRow);
		tableRow.setBackgroundResource(R.drawable.monthly_payment_title);

		tableRow.setPadding(0, 0, 0, 0);
		tableRow.setGravity(Gravity.RIGHT);
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		int screenWidth = dm.widthPixels - 20;

		int col1Width = (int) ((float) screenWidth * .35 - 20);

		ImageView img = new ImageView(context.getApplicationContext());
		img.setBackgroundResource(R.drawable.monthly_payment_title_line);
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(2, -1);
		img.setLayoutParams(imgParams);

		TextView col1 = new TextView(context.getApplicationContext());
		if (!TextUtils.isEmpty(freeFunc)) {
			col1.setText(freeFunc);
		}
		col1.setTextColor(resources.getColor(R.color.nq_color_medium_grey));
		col1.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.nq_textsize_20sp));
		col1.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams col1Params = new LinearLayout.LayoutParams(
				col1Width / 2, -1);
		col1Params.gravity = Gravity.CENTER;
		col1.setLayoutParams(col1Params);

		ImageView img2 = new ImageView(context.getApplicationContext());
		img2.setBackgroundResource(R.drawable.monthly_payment_title_line);
		LinearLayout.LayoutParams imgParams2 = new LinearLayout.LayoutParams(2, -1);
		img2.setLayoutParams(imgParams2);

		TextView col2 = new TextView(context.getApplicationContext());
		if (!TextUtils.isEmpty(memberFunc)) {
			col2.setText(memberFunc);
		}
		col2.setTextColor(resources.getColor(R.color.nq_color_medium_grey));
		col2.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.nq_textsize_20sp));
		col2.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams col2Params = new LinearLayout.LayoutParams(
				col1Width / 2, -1);
		col2Params.gravity = Gravity.CENTER;
		col2.setLayoutParams(col2Params);

		tableRow.addView(img);
		tableRow.addView(col2);
		tableRow.addView(img2);
		tableRow.addView(col1);
	}

	/**
	 * Adds one table row in the header's column order. The label takes all spare width through
	 * weight 1, followed by the member mark column and then the free mark column. Both mark
	 * columns have the same width as in addHeaderRow, so the marks sit under their captions. Rows
	 * alternate between a light translucent white and a translucent grey background.
	 */
	private static void addRow(Context context, LinearLayout contentLayout,
			String col0, String col1Mark, String col2Mark, boolean odd) {
		int bgColor = odd ? Color.argb(38, 255, 255, 255) : Color.argb(51, 180,
				180, 180);
		LinearLayout tableRow = new LinearLayout(context.getApplicationContext());
		tableRow.setBackgroundColor(bgColor);
		contentLayout.addView(tableRow);
		tableRow.setGravity(Gravity.RIGHT);
		tableRow.setPadding(0, 0, 0, 0);
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		int screenWidth = dm.widthPixels - 20;

		int col1Width = (int) ((float) screenWidth * .35 - 20);

		ImageView img = new ImageView(context.getApplicationContext());
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(1, -1);
		img.setBackgroundColor(Color.rgb(240, 233, 181));
		img.setLayoutParams(imgParams);

		TextView col0view = new TextView(context.getApplicationContext());
		if (!TextUtils.isEmpty(col0)) {
			col0view.setText(col0);
		}

		col0view.setTextColor(resources.getColor(R.color.nq_color_medium_grey));
		col0view.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.nq_textsize_18sp));
		col0view.setPadding(15, 2, 0, 2);
		LinearLayout.LayoutParams col0Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		col0Params.weight = 1.0F;
		col0view.setLayoutParams(col0Params);

		ImageView img2 = new ImageView(context.getApplicationContext());
		LinearLayout.LayoutParams img2Params = new LinearLayout.LayoutParams(2, -1);
		img2.setBackgroundColor(Color.WHITE);
		img2.setLayoutParams(img2Params);

		LinearLayout col1view = new LinearLayout(
				context.getApplicationContext());
		col1view.setGravity(Gravity.CENTER);
		// The free column shows a check only for "Y", in any letter case.
		if (!TextUtils.isEmpty(col1Mark) && col1Mark.equalsIgnoreCase("Y")) {
			ImageView img2View = new ImageView(context.getApplicationContext());
			col1view.addView(img2View);
			img2View.setImageResource(R.drawable.scan_safe_sign);
		}
		LinearLayout.LayoutParams col1Params = new LinearLayout.LayoutParams(
				col1Width / 2, -1);
		col1Params.gravity = Gravity.CENTER;
		col1view.setLayoutParams(col1Params);

		ImageView img3 = new ImageView(context.getApplicationContext());
		LinearLayout.LayoutParams img3Parmas = new LinearLayout.LayoutParams(2, -1);
		img3.setBackgroundColor(Color.WHITE);
		img3.setLayoutParams(img3Parmas);

		LinearLayout col2view = new LinearLayout(
				context.getApplicationContext());
		col2view.setGravity(Gravity.CENTER);
		// The member column shows a check for any non-empty value other than "N".
		if (TextUtils.isEmpty(col2Mark) || col2Mark.equalsIgnoreCase("N")) {
			ImageView img2View = new ImageView(context.getApplicationContext());
			col1view.addView(img2View);
		} else {
			ImageView img2View = new ImageView(context.getApplicationContext());
			col2view.addView(img2View);
			img2View.setImageResource(R.drawable.scan_safe_sign);
		}
		LinearLayout.LayoutParams col2Params = new LinearLayout.LayoutParams(
				col1Width / 2, -1);
		col2Params.gravity = Gravity.CENTER;
		col2view.setLayoutParams(col2Params);

		ImageView img4 = new ImageView(context.getApplicationContext());
		LinearLayout.LayoutParams img4Params = new LinearLayout.LayoutParams(1, -1);
		img4.setBackgroundColor(Color.rgb(240, 233, 181));
		img4.setLayoutParams(img4Params);

		tableRow.addView(img);
		tableRow.addView(col0view);
		tableRow.addView(img2);
		tableRow.addView(col2view);
		tableRow.addView(img3);
		tableRow.addView(col1view);
		tableRow.addView(img4);
	}

	/**
	 * Does nothing for a secret call or a null list. Each item must be an AccountInfo: its
	 * sessionId becomes the row label, account the free mark and password the member mark. Rows
	 * keep the input order, the shading alternates starting from the first row, and a divider
	 * closes the table.
	 */
	public static void showChargeOptions(boolean secretCall, Context context,
			LinearLayout featureList, ArrayList removeWM_items,
			String freeFunc, String memberFunc) {
		if (!secretCall && removeWM_items != null) {
			addHeaderRow(context, featureList, null, freeFunc,
					memberFunc);
			ArrayList<AccountInfo> sortedChargeList = new ArrayList();
			for (int i = 0; i < removeWM_items.size(); i++) {

				AccountInfo accountInfo = new AccountInfo();
				accountInfo.sessionId = ((AccountInfo) removeWM_items.get(i)).sessionId;
				accountInfo.password = ((AccountInfo) removeWM_items.get(i)).password;
				accountInfo.account = ((AccountInfo) removeWM_items.get(i)).account;
				sortedChargeList.add(accountInfo);
			}

			boolean odd = true;
			for (AccountInfo accountInfo : sortedChargeList) {
				addRow(context, featureList, accountInfo.sessionId,
						accountInfo.account, accountInfo.password, odd);
				if (odd) {
					odd = false;
				} else {
					odd = true;
				}
			}
			addDivider(context, featureList);
		}
	}

	/**
	 * Acts only while the wait view exists. The message text comes from currentInstance, so that
	 * field must still be set.
	 */
	final void showLoadFailed() {
		if (waitLayout != null) {
			ImageView progressBar = (ImageView) waitLayout
					.findViewById(R.id.progressBar);
			progressBar.clearAnimation();
			progressBar.setVisibility(View.GONE);
			TextView tipsView = (TextView) waitLayout.findViewById(R.id.tip);
			tipsView.setText(MultiChargesActivity.currentInstance.getString(R.string.load_fail));
			Button retryButton = (Button) waitLayout.findViewById(R.id.retry);
			retryButton.setVisibility(View.VISIBLE);
			retryButton.setOnClickListener(new ChargeButtonListener(this));
			Button cancelButton = (Button) waitLayout.findViewById(R.id.cancel);
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(new CloseButtonListener(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Feature 1 is Window.FEATURE_NO_TITLE and orientation 1 is portrait; the window feature
		// has to be requested before setContentView.
		requestWindowFeature(1);
		setRequestedOrientation(1);
		setContentView(R.layout.monthly_payment);
		allContent = (LinearLayout) findViewById(R.id.allcontent);
		monthlyLayout =  (LinearLayout) findViewById(R.id.monthly_layout);
		featureList = (LinearLayout) findViewById(R.id.payment_feturelist);
		// The launch intent goes through the same path as later intents, so both build the screen
		// in the same way.
		onNewIntent(getIntent());
	}

	@Override
	protected void onDestroy() {
		// ChargeManager is told to continue only if the wait view was shown. The statics are
		// cleared so later callbacks find no screen.
		if (loadingShown) {
			ChargeManager.continueProcessor();
			loadingShown = false;
		}

		waitLayout = null;
		currentInstance = null;
		reloadOnResume = false;
		activeActivity = null;
		ChargeManager.clearPaymentListener();
		super.onDestroy();
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // With the points mall enabled, a launch from a notification opens the mall and finishes
        // this screen before any static state points to it.
        boolean boo = intent.getBooleanExtra("notifcation", false);        
        if (PointsMall2.isPointsMallEnabled() && boo) {
        	Intent in = new Intent(this, PointsMall.class);
            in.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(in);
            finish();
            return;
		}
        
		currentInstance = this;	
		reloadOnResume = false;
		// isgetnewcharge selects the wait view; otherwise the screen is reset to the options
		// layout and any stale wait view is forgotten.
		boolean checkPayment = intent.getBooleanExtra("isgetnewcharge", false);
		inAppVisible = true;
		if (checkPayment) {
			checkPayment();
		} else {
			inAppVisible = true;
			allContent.setBackgroundResource(R.color.gray13);
			allContent.setGravity(Gravity.TOP);
			monthlyLayout.removeAllViews();
			featureList.removeAllViews();
			waitLayout = null;
			loadingShown = false;
		}
		int nextcmdyes = intent.getIntExtra("nextcmdyes", 0);
		boolean secretCall = intent.getBooleanExtra("secretcall", false);
		int clientScene = intent.getIntExtra("clientScene", 0);
		String pointspaymentdes = intent
				.getStringExtra("pointspaymentdescription");
		String multichargedes = intent.getStringExtra("chargeprompt");
		// A non-empty multichargedesc overrides chargeprompt. In single-payment mode the same text
		// also replaces the points description.
		if (!TextUtils.isEmpty(intent.getStringExtra("multichargedesc"))) {
			multichargedes = intent.getStringExtra("multichargedesc");
		}

		singlePayment = intent.getBooleanExtra("isSinglePayment", false);
		if (singlePayment) {
			pointspaymentdes = multichargedes;
		}
		ArrayList<FeatureItem> feature_items = (ArrayList<FeatureItem>) intent
				.getSerializableExtra("multichargeoptionlist");
		if (feature_items != null) {
			ArrayList<FeatureItem> removeWM_items = null;
			ArrayList<FeatureItem> pointPayList = null;

			// Items with index 3 go to the points view and all others to the payment view, and any
			// index other than 1 hides the all-in-app image. For indexes 1 and 1 the image shows
			// and both items go to the payment view; for 1 and 3 it is hidden and each view gets
			// one item.
			Iterator<FeatureItem> iter = feature_items.iterator();
			while (iter.hasNext()) {
				FeatureItem pi = iter.next();
				if (pi.index != 1) {
					inAppVisible = false;
				}
				if (pi.index == 3) {
					if (pointPayList == null) {
						pointPayList = new ArrayList<FeatureItem>();
					}
					pointPayList.add(pi);
				} else {
					if (removeWM_items == null) {
						removeWM_items = new ArrayList<FeatureItem>();
					}
					removeWM_items.add(pi);
				}
			}

			// Both views are appended to monthlyLayout, so the points view appears above the
			// payment view.
			if (pointPayList != null) {
				String entrancemsg = intent
						.getStringExtra("entrancebuttonmessage");
				PointsPaymentView pointsPayView = new PointsPaymentView(this,
						nextcmdyes, clientScene, singlePayment);
				pointsPayView.build(monthlyLayout, pointspaymentdes, entrancemsg,
						pointPayList);
				monthlyLayout.addView(pointsPayView);
			}
			if (removeWM_items != null) {
				PaymentView payView = new PaymentView(this, nextcmdyes,
						clientScene, singlePayment);
				payView.build(monthlyLayout, multichargedes, null,
						removeWM_items);
				monthlyLayout.addView(payView);
			}
		}
		ImageView allInAppImageView = (ImageView) findViewById(R.id.allInAPPImageView);
		if (inAppVisible) {
			allInAppImageView.setVisibility(View.VISIBLE);
		} else {
			allInAppImageView.setVisibility(View.GONE);
		}
		// The comparison table comes from a separate featureList extra and is built in either
		// mode.
		ArrayList removeWM_items = (ArrayList) intent
				.getSerializableExtra("featureList");
		String freeFunc = intent.getStringExtra("freefunc");
		String memberFunc = intent.getStringExtra("memberfunc");
		showChargeOptions(secretCall, this, featureList, removeWM_items,
				freeFunc, memberFunc);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The reload intent carries only isgetnewcharge, so the rebuilt screen shows the wait view
		// with no options and no table.
		if (reloadOnResume) {
			onNewIntent(new Intent()
					.putExtra("isgetnewcharge", true));
		}
	}

	@Override
	protected void onStop() {		
		reloadOnResume = true;
		super.onStop();
	}

}
