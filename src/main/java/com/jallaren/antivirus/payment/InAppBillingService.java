/*
 * Runs as an Android service that receives billing intents and turns each into a billing request
 * or a purchase update. handleIntent dispatches on the action. Confirm and info actions create
 * request objects. A state-change action verifies the signed data, stores it in the payment
 * preferences, updates membership and confirms the notifications. A response-code action passes
 * the result to the request registered under its id. The pending queue, the id map and the
 * observer are static, so every instance shares them; queued requests are sent in order once the
 * market service connects.
 */
package com.jallaren.antivirus.payment;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.market.billing.aidl.MarketBillingService;
import com.market.billing.aidl.MarketBillingServiceStub;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.PaymentPref;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class InAppBillingService extends Service implements ServiceConnection {

	/**
	 * FIFO of requests waiting to be sent; processPendingRequests reads from the head and leaves a
	 * request that fails to send there for the next connection.
	 */
	static LinkedList pendingRequests = new LinkedList();

	/**
	 * Requests keyed by their Long request id, so a later RESPONSE_CODE intent can find the one it
	 * answers and then drop it.
	 */
	static HashMap requests = new HashMap();

	/**
	 * Binder interface of the market billing service; set on connect and cleared to null on
	 * disconnect or unbind.
	 */
	MarketBillingService marketService;

	/**
	 * Static, so the observer set by the two-argument constructor receives purchase intents, state
	 * changes and purchase results from every instance until it is replaced.
	 */
	static BillingIntentSender purchaseObserver;

	/**
	 * Attaches the given context so that getApplicationContext and preferences work when the
	 * service is built directly rather than started by the system.
	 */
	public InAppBillingService(Context context) {
		attachBaseContext(context);
	}

	public InAppBillingService(Context context, BillingIntentSender intentSender) {
		this(context);
		purchaseObserver = intentSender;
	}

	public InAppBillingService() {
	}

	public void restoreTransactions() {
		new CheckSupportedRequest(this, 1).enqueueIfFailed();
		new CheckSupportedRequest(this, 2).enqueueIfFailed();
	}

	// Appends a token to a '*'-separated list.
	private String joinTokens(String tokensList, String token) {
		// An empty list gives a leading '*' that is then trimmed: joining "" and "a" builds "*a",
		// which becomes "a"; joining "a" and "b" gives "a*b".
		String newTokensList = new StringBuilder(tokensList).append("*")
				.append(token).toString();
		if (newTokensList.startsWith("*")) {
			newTokensList = newTokensList.substring(1);
		}
		return newTokensList;
	}

	/**
	 * A null result from InAppSecurity.verifyPurchase is reported to the observer as CANCELED, and
	 * nothing is stored.
	 */
	private void processPurchaseData(int startId, String purchaseData,
			String signature) {
		ArrayList purchases = InAppSecurity.verifyPurchase(purchaseData,
				signature, this);
		if (purchases == null) {
			Logger.logDebug("InAppBilling", "purchases = " + purchases);
			notifyPurchaseState(PurchaseState.CANCELED);
		} else {

			// The signature, the raw purchase data and the current transactionRef each go onto
			// their own '*'-separated list in the payment preferences, so each list grows by one
			// token for every processed intent that carries that value.
			PreferenceStore payPrefs = PrefsManager.getInstance(
					getApplicationContext()).payPrefs;
			String oldSignatureList = payPrefs.getString(
					PaymentPref.signature, "");

			if (signature != "" && signature != null) {
				String newSignatureList = joinTokens(oldSignatureList,
						signature);
				Logger.logDebug("InAppBilling", "last Signature list："
						+ oldSignatureList + "   now Signature："
						+ signature + "    new Signature list："
						+ newSignatureList);
				payPrefs.putString(PaymentPref.signature, newSignatureList);
			}

			String oldJsonList = payPrefs.getString(
					PaymentPref.androidMarketJson, "");

			if (purchaseData != "" && purchaseData != null) {
				String newJsonList = joinTokens(oldJsonList, purchaseData);
				Logger.logDebug("InAppBilling", "last json list："
						+ oldJsonList + "   now json list："
						+ purchaseData + "    new json list："
						+ newJsonList);
				payPrefs.putString(PaymentPref.androidMarketJson, newJsonList);
			}

			String oldTransactionList = payPrefs.getString(
					PaymentPref.transactionList, "");
			String nowTransaction = payPrefs.getString(
					PaymentPref.transactionRef, "");
			if (!TextUtils.isEmpty(nowTransaction)) {
				String newTransactionList = joinTokens(oldTransactionList,
						nowTransaction);
				Logger.logDebug("InAppBilling", "last transaction list："
						+ oldTransactionList + "   now transaction："
						+ nowTransaction + "     new transaction list："
						+ newTransactionList);
				payPrefs.putString(PaymentPref.transactionList,
						newTransactionList);
			}
			ArrayList notificationIdsList = new ArrayList();
			Logger.logDebug("InAppBilling", "purchases.size() = "
					+ purchases.size());
			Iterator it = purchases.iterator();
			// Each purchase is reported separately. A PURCHASED one first marks the user as a
			// member, sets the member level name and runs the activation hook.
			do {
				if (!it.hasNext()) {
					break;
				}
				Purchase purchase = (Purchase) it.next();
				if (purchase.purchaseState.equals(PurchaseState.PURCHASED)) {
					MembershipUtil.setMember(getApplicationContext(), true);
					MembershipUtil
							.setLevelName(
									getApplicationContext(),
									getApplicationContext()
											.getString(
													R.string.lable_member_user_type_member));
					MembershipUtil.onMemberActivated(this);
				}
				if (purchase.notificationId != null) {
					notificationIdsList.add(purchase.notificationId);
				}
				notifyPurchaseState(purchase.purchaseState);
			} while (true);
			// Ids are collected over all purchases so they are confirmed in one request tied to
			// this intent's startId.
			if (!notificationIdsList.isEmpty()) {
				String notificationIds[] = new String[notificationIdsList
						.size()];
				notificationIds = (String[]) notificationIdsList
						.toArray(notificationIds);
				String as[];
				int j = (as = notificationIds).length;
				for (int i = 0; i < j; i++) {
					String notifyId = as[i];
					Logger.logDebug("InAppBilling",
							"confirmPurchase，notifyId:" + notifyId);
				}

				confirmPurchases(startId, notificationIds);
			}
		}
	}

	/**
	 * Passes the code to the request registered under requestId, then removes the entry. An
	 * unknown id, such as the -1 default used when the extra is missing, is only logged.
	 */
	private void checkResponseCode(long requestId, ResponseCode responseCode) {
		Logger.logDebug("InAppBilling", "checkResponseCode,requestId:"
				+ requestId + "     responseCode:" + responseCode);
		BillingRequest request = (BillingRequest) requests.get(Long
				.valueOf(requestId));
		if (request != null) {
			request.onResponse(responseCode);
		}
		requests.remove(Long.valueOf(requestId));
	}

	void notifyPurchaseIntent(PendingIntent pendingIntent,
			Intent purchaseIntent) {
		if (purchaseObserver != null) {
			purchaseObserver.startIntentSenderOrSend(pendingIntent,
					purchaseIntent);
		}
	}

	/**
	 * Each call starts a new thread running ServiceNotifyRunnable, so observers are told off the
	 * caller's thread and nothing here orders the notifications for several purchases.
	 */
	private void notifyPurchaseState(PurchaseState state) {
		Logger.logDebug("InAppBilling",
				"purchaseResponse， mPurchaseObserver=" + purchaseObserver);
		(new Thread(new ServiceNotifyRunnable(this, state))).start();
	}

	private boolean confirmPurchases(int startId, String notificationIds[]) {
		return (new ConfirmNotificationsRequest(this, startId, notificationIds)).enqueueIfFailed();
	}

	private boolean requestPurchaseInfo(int startId, String notificationIds[]) {
		return (new GetPurchaseInfoRequest(this, startId, notificationIds)).enqueueIfFailed();
	}

	/**
	 * The signature is trimmed before use, so it must not be null.
	 */
	public boolean checkSignature(String signature) {
		return (new PurchaseRequest(this, signature.trim())).enqueueIfFailed();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		handleIntent(intent, startId);
	}

	/**
	 * A null intent, which the system can deliver when it restarts a service, is reported as
	 * CANCELED.
	 */
	public void handleIntent(Intent intent, int startId) {
		if (intent == null) {
			notifyPurchaseState(PurchaseState.CANCELED);
		} else {
			String action = intent.getAction();
			if ("com.jallaren.billing.CONFIRM_NOTIFICATION".equals(action)) {
				String notificationIds[] = intent
						.getStringArrayExtra("notification_id");
				confirmPurchases(startId, notificationIds);
			} else if ("com.jallaren.billing.GET_PURCHASE_INFORMATION".equals(action)) {
				if (purchaseObserver != null
						&& purchaseObserver.getHandler() != null) {
					purchaseObserver.getHandler().sendEmptyMessage(209);
				}
				// The single notification_id extra is wrapped in a one-element array so it uses
				// the same request path as confirmations.
				String notificationId = intent.getStringExtra("notification_id");
				requestPurchaseInfo(startId, new String[] { notificationId });
			} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
				String signedData = intent
						.getStringExtra("inapp_signed_data");
				String signature = intent.getStringExtra("inapp_signature");
				processPurchaseData(startId, signedData, signature);
			} else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
				// A missing response_code defaults to RESULT_ERROR's ordinal, so an incomplete
				// intent is treated as an error.
				long requestId = intent.getLongExtra("request_id", -1L);
				int responseCodeIndex = intent.getIntExtra("response_code",
						ResponseCode.RESULT_ERROR.ordinal());
				ResponseCode responseCode = ResponseCode
						.fromIndex(responseCodeIndex);
				checkResponseCode(requestId, responseCode);
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		marketService = MarketBillingServiceStub.asInterface(service);
		processPendingRequests();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		marketService = null;
	}

	/**
	 * Binds through the application context with flag 1 (BIND_AUTO_CREATE). A false result means
	 * the bind was refused or threw SecurityException.
	 */
	final boolean bindToMarketService() {
		boolean isBoudSuccess = true;
		try {
			boolean result = getApplicationContext().bindService(
					new Intent("com.android.vending.billing.MarketBillingService.BIND")
							.setPackage("com.android.vending"), this, 1);
			Logger.logDebug("InAppBilling", (new StringBuilder("bindToMarketBillingService: "))
					.append(result).toString());
			isBoudSuccess = result;
		} catch (SecurityException e) {
			isBoudSuccess = false;
		}
		return isBoudSuccess;
	}

	/**
	 * A request is removed only after sendRequest succeeds. On failure it stays first, a new bind
	 * is attempted and the loop ends, so onServiceConnected resumes from the same request. After a
	 * full drain the service stops, using the largest getApiVersion seen as the stop id; an empty
	 * queue leaves startId at -1, and nothing is stopped.
	 */
	private void processPendingRequests() {
		int startId = -1;
		do {
			BillingRequest billingRequest = (BillingRequest) pendingRequests.peek();
			if (billingRequest == null) {
				break;
			}
			if (billingRequest.sendRequest()) {
				pendingRequests.remove();
				if (startId < billingRequest.getApiVersion()) {
					startId = billingRequest.getApiVersion();
				}
			} else {
				bindToMarketService();
				return;
			}
		} while (true);
		if (startId >= 0) {
			stopSelf(startId);
		}
	}

	/**
	 * If the service is not bound, unbindService throws IllegalArgumentException, which is logged;
	 * marketService is then left as it is and stopSelf is not called.
	 */
	public void unbindMarketServices() {
		Logger.logDebug("InAppBilling", "unbindMarketServices...");
		try {
			getApplicationContext().unbindService(this);
			marketService = null;
			stopSelf();
		} catch (IllegalArgumentException e) {
			Logger.logError("InAppBilling", (new StringBuilder()).append(e)
					.toString());
		}
	}

	public void onPurchaseResult(Context ctx,
			PurchaseRequest purchaseRequest, ResponseCode responseCode) {
		if (purchaseObserver != null) {
			purchaseObserver.onIntentResult(purchaseRequest, responseCode);
		}
	}

	// Drops the last token of a '*'-separated list.
	public static String removeLastToken(String tokens) {
		String result = "";
		if (tokens == null || tokens.equals("")) {
			return result;
		}
		// split drops trailing empty strings, so "a*" yields one token and returns "".
		String[] arrJson = tokens.split("\\*");
		if (arrJson == null || arrJson.length <= 0 || arrJson[0] == null) {
			return result;
		}
		if (arrJson.length == 1) {
			return "";
		}
		// The cut removes the last token and its separator: for "a*b*c" the last token has length
		// 1, so the substring ends at 5 - 1 - 1 = 3, giving "a*b".
		String lastJson = arrJson[arrJson.length - 1];
		result = tokens.substring(0,
				tokens.length() - lastJson.length() - 1);
		return result;
	}

}
