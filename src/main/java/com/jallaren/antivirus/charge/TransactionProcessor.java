/*
 * Runs one request-and-reply exchange with the antivirus server and acts on the reply. start2
 * records the background flag and scene, then execute resets the PaymentConfig, fills
 * responseValues with device and version fields, and hands the encrypted XML built from them to
 * HttpTransfer. The transfer reports back through the TransferListener callbacks, which move to
 * the UI thread when a foreground activity exists. A good body is decrypted, parsed with a handler
 * given responseValues and the PaymentConfig, stored into settings and fields, and ends in
 * handleOthers2. Failures end in handleNetworkError. Subclasses hook in through the empty on*
 * methods and may override connectTo and handleBody.
 */
package com.jallaren.antivirus.charge;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Xml;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.blocklist.HttpTransfer;
import com.jallaren.antivirus.blocklist.PayloadCodec;
import com.jallaren.antivirus.blocklist.PaymentConfig;
import com.jallaren.antivirus.blocklist.RequestXmlBuilder;
import com.jallaren.antivirus.blocklist.TransferListener;
import com.jallaren.antivirus.blocklist.XmlResponseHandler;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.control.ProtectionManager;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.payment.ChargesListener;
import com.jallaren.antivirus.payment.InAppBillingService;
import com.jallaren.antivirus.payment.MultiChargesActivity;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PaymentPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.store.points.PointsMall2;
import com.jallaren.antivirus.virusdbupdate.UpdateDbActivity;
import com.jallaren.antivirus.services.NotificationHelper;
import com.jallaren.util.DeviceInfo;
import com.nqmobile.antivirus20.retail.R;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.SAXException;

public class TransactionProcessor implements TransferListener
{
  /**
   * The screen the transaction reports to, or null when it runs without one. When it is set and
   * background is not, callbacks are posted to its UI thread.
   */
  protected BaseActivity activity;
  protected HttpTransfer connection = null;
  protected Context context;
  /**
   * Holds the state of the transaction, and is kept across execute calls until finish empties it
   * and drops it. copyStateTo hands this same object to another processor.
   */
  protected PaymentConfig transactionInfo;
  public int transactionId;
  /**
   * Holds the request fields built in buildRequestValues, and later the reply fields that the
   * getters read. It is replaced on every execute.
   */
  protected ContentValues responseValues;
  /**
   * Volatile so that a cancel on one thread is seen by callbacks on another. Nothing in this class
   * clears it, so once it is set, retryPending and processResponse do nothing for this instance.
   */
  private volatile boolean stopped = false;
  protected int clientScene = 0;
  protected int maxRetries = 3;
  /**
   * The command to run again on retry. A value of zero or less disables both retryPending and
   * retryAfterDelay.
   */
  protected int pendingCommand = 0;
  protected boolean background;
  /**
   * Retries left for failed background requests. It starts at 3 and only onFinished lowers it;
   * nothing restores it, so one instance retries at most three times.
   */
  private int retryCount = 3;

  protected long contentLength = 0L;
  protected boolean cancelable = false;
  protected boolean subscribeReminder = false;
  protected boolean showDialogs = true;
  protected boolean forceUpgrade = false;
  protected boolean verifyMode = false;
  protected String selectedVersion = "";
  protected boolean aborted = false;
  protected boolean active = true;

  /**
   * A single runnable instance, so that scheduleRetry's removeCallbacks can find an earlier post
   * and drop it.
   */
  private Runnable retryTask = new RetryRunnable(this);

  /**
   * Static, so setPaymentService on any instance replaces the value for all of them.
   */
  protected static ChargesListener paymentService = null;

  public TransactionProcessor(BaseActivity paramBaseActivity, Context paramContext)
  {
    this.activity = paramBaseActivity;
    if (this.activity != null)
    {
      // With an activity, the processor registers itself as that activity's scan task and keeps
      // the application context, which outlives the screen. Without an activity, the given context
      // is used.
      this.activity.setScanTask(this);
      this.context = this.activity.getApplicationContext();
    } else {
      this.context = paramContext;
    }

    this.connection = new HttpTransfer(this.context, this);
  }

  private void execute(int paramInt)
  {
    // Each run starts fresh. The command becomes both the pending and the current id, and the
    // hooks run in the order onStart, onReset, onPrepared. Any exception while building or sending
    // the request is only printed.
    this.pendingCommand = paramInt;
    this.transactionId = paramInt;

    onStart(paramInt);
    resetTransactionInfo();
    buildRequestValues(this.background, this.clientScene);

    try {
      sendRequest();
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  void handleNetworkError(int paramInt)
  {
    // Ends the transaction's ProtectionManager event, stops the transfer, informs the user and the
    // activity, then releases all state with finish.
    ProtectionManager.getInstance(this.context).finishEvent(this.transactionId);

    cancel();

    showFailure(paramInt);
    showError(2, this.context.getString(R.string.network_connect_fail));

    finish();
  }

  private boolean parseResponse(byte[] paramArrayOfByte) throws SAXException {
    // Returns true only when a body longer than 16 bytes was parsed and the server did not flag
    // the data as ignored. Both false outcomes have already called finish.
    boolean bool = false;

    if ((paramArrayOfByte != null) && (paramArrayOfByte.length > 16))
    {
      String responseString = PayloadCodec.decrypt(paramArrayOfByte);
      Logger.logDebug("AVService", responseString);

      // The handler is given the same responseValues that held the request fields. The
      // IsDataIgnore check below reads the parsed reply from that map.
      XmlResponseHandler xmlResponseHandler = new XmlResponseHandler(this.responseValues, this.transactionInfo);
      Xml.parse(responseString, xmlResponseHandler);

      xmlResponseHandler.release();

      // When IsDataIgnore is set and an activity exists, the dialogs close, pending items move to
      // the available list, the activity advances to its next item and the reply's ErrorCode is
      // shown, before the state is released.
      if (getBooleanValue(this.responseValues, "IsDataIgnore")) {
        if (this.activity != null) {
          this.activity.dismissProgressDialog();
          this.activity.dismissDownloadDialog();
          migrateAvailableList();
          this.activity.scanNextItem();
          showError(3, this.responseValues.getAsString("ErrorCode"));
        }

        finish();
      } else {
        bool = true;
      }
    } else {
      Logger.logError("AVService", "responseString = " + new String(paramArrayOfByte));
      if (this.activity != null) {
        this.activity.dismissProgressDialog();
        this.activity.dismissDownloadDialog();
      }

      finish();
    }

    return bool;
  }

  void retryPending()
  {
    // Skipped when no command is pending or the processor was cancelled. If transactionId still
    // equals pendingCommand, this same instance runs the command again. Otherwise the command goes
    // through ChargeManager with this processor, its background flag and its scene.
    if ((this.pendingCommand <= 0) || (this.stopped))
      return;
    try
    {
      if (this.transactionId == this.pendingCommand) {
        execute(this.transactionId);
      } else {
        ChargeManager.runProcessorWithFlag(this, this.activity, this.context, this.pendingCommand, this.background, this.clientScene);
      }
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  /**
   * The hooks below do nothing here and subclasses override them. onStart runs before the reset,
   * onReset runs after the PaymentConfig is reset, and onPrepared runs after the request fields
   * are filled.
   */
  protected void onStart(int paramInt)
  {
  }

  protected void onReset()
  {
  }

  protected void onPrepared(boolean paramBoolean1, int paramInt)
  {
  }

  /**
   * Runs in processResponse after the reply fields are copied and before the receipts are saved.
   */
  protected void onResponseComplete()
  {
  }

  protected void onDownloadData(long paramLong)
  {
  }

  protected void onDownloadProgress(long paramLong)
  {
  }

  /**
   * Returning true skips both the notification handling and handleOthers2 in processResponse, so
   * the transaction is not finished there.
   */
  protected boolean shouldSkipNotification()
  {
    return false;
  }

  /**
   * Returning false stops background retries in onFinished, so the failure is reported at once.
   */
  protected boolean canRetry()
  {
    return true;
  }

  protected void onCopyState(TransactionProcessor paramBaseTransactionProcessor)
  {
  }

  /**
   * Posts the retry 15 seconds later on the given handler. It removes any earlier post first, so
   * at most one retry is queued on that handler.
   */
  protected void scheduleRetry(Handler paramHandler)
  {
    paramHandler.removeCallbacks(this.retryTask);
    paramHandler.postDelayed(this.retryTask, 15000L);
  }

  private void resetTransactionInfo()
  {
    // The same PaymentConfig is kept between runs, so availableList and the other fields not reset
    // here carry over into the next request.
    if (this.transactionInfo == null) {
      this.transactionInfo = new PaymentConfig();
    }

    this.transactionInfo.type = this.transactionId;
    this.transactionInfo.subType = 0;
    this.transactionInfo.sendCount = 0;
    this.transactionInfo.sendDelay = 0;
    if (this.transactionInfo.pendingList != null) {
      this.transactionInfo.pendingList.clear();
      this.transactionInfo.pendingList = null;
    }
    if (this.transactionInfo.featureList != null) {
      this.transactionInfo.featureList.clear();
      this.transactionInfo.featureList = null;
    }

    onReset();
  }

  private void sendRequest()
    throws IOException
  {
    Logger.logDebug("AVService", "startTransaction()");

    String url = AntivirusHelper.getPrimaryServerUrl();
    // The request XML is built from responseValues, the PaymentConfig and the command. It is then
    // encrypted with PayloadCodec before connectTo sends it to the primary server.
    RequestXmlBuilder builder = new RequestXmlBuilder(this.responseValues, this.context, this.transactionInfo, this.transactionId);
    String xml = builder.build();
    byte[] requestData = PayloadCodec.encrypt(xml);
    LogUtil.log(LogUtil.code9001, this.transactionId);
    connectTo(url, requestData);
  }

  protected void buildRequestValues(boolean paramBoolean, int paramInt)
  {
    // A new map replaces the previous run's map, so reply fields from an earlier exchange never
    // leak into this request.
    this.responseValues = new ContentValues();
    this.responseValues.clear();

    this.responseValues.put("APN", DeviceInfo.getApn(this.context));
    this.responseValues.put("UID", MembershipUtil.getUid(this.context));
    this.responseValues.put("IMEI", AntivirusHelper.getImei(this.context));
    this.responseValues.put("IMSI", AntivirusHelper.getImsi(this.context));
    this.responseValues.put("IsBackground", Boolean.valueOf(paramBoolean));
    this.responseValues.put("LocalVirusVersion", PrefsAccessor.getStringWithDefault(this.context, MainPref.virusDBVer, "2014042401"));
    this.responseValues.put("ClientScene", Integer.valueOf(paramInt));
    this.responseValues.put("WIFIMAC", AntivirusHelper.getWifiMac(this.context));

    onPrepared(paramBoolean, paramInt);
  }

  public static void closeChargeActivity()
  {
    // Finishes the open MultiChargesActivity, if there is one, and clears the static reference, so
    // a second call does nothing.
    if (MultiChargesActivity.currentInstance != null) {
      MultiChargesActivity.currentInstance.finish();
      MultiChargesActivity.currentInstance = null;
    }
  }

  protected void showFailure(int paramInt)
  {
    if (this.activity != null) {
      this.activity.dismissProgressDialog();
      this.activity.dismissDownloadDialog();

      // Code 0 shows the cancel toast. Any other code also closes the charge screen and shows the
      // send/receive error. Nothing is shown without an activity.
      if (paramInt == 0) {
        this.activity.showToast(R.string.general_operation_cancel);
      } else {
        closeChargeActivity();
        this.activity.showToast(R.string.SEND_RECEIVE_ERROR);
      }
    }
  }

  protected void clearCache(int paramInt)
  {
    ProtectionManager.getInstance(this.context).finishEvent(paramInt);
  }

  private void saveReceipts()
  {
    // TransactionRef is stored only when it is non-empty, so a reply without one keeps the
    // previous value.
    String str = getStringValue(this.responseValues, "TransactionRef");
    PreferenceStore localPreferenceStore = PrefsManager.getInstance(this.context).payPrefs;
    if (!TextUtils.isEmpty(str))
    {
      localPreferenceStore.put(PaymentPref.transactionRef, str);
    }

    String temp = this.responseValues.getAsString("IsGoogleInAppChargeSuccess");
    // When the reply reports a successful in-app charge ("Y" in any case), the last token is
    // dropped from each of the three stored purchase strings.
    if ((temp != null) && (temp.equalsIgnoreCase("Y"))) {
      str = InAppBillingService.removeLastToken(localPreferenceStore.getString(PaymentPref.androidMarketJson, ""));
      localPreferenceStore.put(PaymentPref.androidMarketJson, str);
      str = localPreferenceStore.getString(PaymentPref.signature, "");
      localPreferenceStore.put(PaymentPref.signature, InAppBillingService.removeLastToken(str));
      str = localPreferenceStore.getString(PaymentPref.transactionList, "");
      localPreferenceStore.put(PaymentPref.transactionList, InAppBillingService.removeLastToken(str));
    }
  }

  private void handleNotification() {
    showNotification();
  }

  private void migrateAvailableList()
  {
    // Moves pendingList into availableList, replacing its contents, and then drops pendingList.
    // When there is no pendingList, the available list is left as it was.
    if (this.transactionInfo.pendingList != null) {
      if (this.transactionInfo.availableList == null)
      {
        this.transactionInfo.availableList = new ArrayList();
      }
      this.transactionInfo.availableList.clear();
      this.transactionInfo.availableList.addAll(this.transactionInfo.pendingList);
      this.transactionInfo.pendingList.clear();
      this.transactionInfo.pendingList = null;
    }
  }

  public void copyStateTo(TransactionProcessor paramBaseTransactionProcessor)
  {
    // The PaymentConfig and responseValues objects are shared, not duplicated, so a later change
    // through either processor shows in both. background, clientScene, transactionId and the retry
    // counters are not carried over.
    paramBaseTransactionProcessor.setTransactionInfo(this.transactionInfo);
    paramBaseTransactionProcessor.setResponseValues(this.responseValues);

    paramBaseTransactionProcessor.cancelable = this.cancelable;
    paramBaseTransactionProcessor.subscribeReminder = this.subscribeReminder;
    paramBaseTransactionProcessor.forceUpgrade = this.forceUpgrade;
    paramBaseTransactionProcessor.verifyMode = this.verifyMode;
    paramBaseTransactionProcessor.selectedVersion = this.selectedVersion;
    paramBaseTransactionProcessor.aborted = this.aborted;
    paramBaseTransactionProcessor.maxRetries = this.maxRetries;

    onCopyState(paramBaseTransactionProcessor);
  }

  protected String getStringValue(ContentValues paramContentValues, String paramString)
  {
    return paramContentValues.containsKey(paramString) ? paramContentValues.getAsString(paramString) : "";
  }

  protected int getIntValue(ContentValues paramContentValues, String paramString) {
    return paramContentValues.containsKey(paramString) ? paramContentValues.getAsInteger(paramString).intValue() : 0;
  }

  protected boolean getBooleanValue(ContentValues paramContentValues, String paramString) {
    String str = getStringValue(paramContentValues, paramString);

    // Missing keys read as "", so only "1" or "Y"/"y" count as true. For example, "y" gives true,
    // while "N", "true" or a missing key give false. getIntValue likewise turns a missing key into
    // 0.
    return (str.equals("1")) || (str.equalsIgnoreCase("Y"));
  }

  protected void dispatchResponse() {
    Logger.logDebug("AVService", "AppProcessor handleresponse handleothers.");
    // The base version ends like the Command 1 path of processResponse, but without the
    // notification step.
    handleOthers2();
  }

  public void start2(int paramInt1, boolean paramBoolean, int paramInt2) {
    // The flag and scene must be stored before execute, because buildRequestValues and the later
    // callbacks read them from these fields.
    this.background = paramBoolean;
    this.clientScene = paramInt2;

    execute(paramInt1);
  }

  @Override
  public void onFinished(int paramInt, byte[] paramArrayOfByte) {
    Logger.logDebug("AVService", "connection return, error code is " + paramInt);

    // Code 0 means a reply arrived. With a foreground activity the body is handled on its UI
    // thread; otherwise it is handled on the thread that delivers this callback.
    if (paramInt == 0) {
      if ((this.activity != null) && (!this.background)) {
        this.activity.runOnUiThread(new ResponseBodyRunnable(this, paramArrayOfByte, paramInt));
      }
      else
        try {
          handleBody(paramArrayOfByte);
        }
        catch (Exception localException)
        {
          // This path calls handleNetworkError with code 0, so showFailure shows the cancel toast
          // rather than the send/receive error.
          handleNetworkError(paramInt);

          localException.printStackTrace();
        }
    }
    else
    {
      // background requests retry after a delay before reporting the failure
      if ((this.background) && (this.retryCount > 0) && (canRetry())) {
        // Example: failures at retryCount 3, 2 and 1 each retry after 30 seconds, and the fourth
        // failure, at 0, is reported. retryAfterDelay sleeps on this callback's thread, and the
        // return skips the code9002 log.
        this.retryCount -= 1;
        retryAfterDelay(30000L);

        return;
      }

      // Foreground failures are reported on the UI thread, using the same two steps that the else
      // branch runs directly.
      if ((this.activity != null) && (!this.background))
        this.activity.runOnUiThread(new NetworkErrorRunnable(this, paramInt));
      else {
        clearCache(this.transactionId);
        handleNetworkError(paramInt);
      }

    }

    LogUtil.log(LogUtil.code9002, this.transactionId, paramInt);
  }

  @Override
  public void onProgress(long paramLong)
  {
    // The three progress callbacks follow the same rule: post to the UI thread when a foreground
    // activity exists, otherwise call the hook directly on the transfer's thread.
    if ((this.activity != null) && (!this.background))
      this.activity.runOnUiThread(new DownloadDataRunnable(this, paramLong));
    else
      onDownloadData(paramLong);
  }

  @Override
  public void onBytesReceived(long paramLong)
  {
    if ((this.activity != null) && (!this.background))
      this.activity.runOnUiThread(new DownloadProgressRunnable(this, paramLong));
    else
      onDownloadProgress(paramLong);
  }

  @Override
  public void onContentLength(long paramLong)
  {
    if ((this.activity != null) && (!this.background))
      this.activity.runOnUiThread(new ContentLengthRunnable(this, paramLong));
    else
      setContentLength(paramLong);
  }

  protected void connectTo(String url, byte[] requestData)
    throws IOException
  {
    Logger.logDebug("AVService", "connect to: " + url);
    this.connection.startRequest(url, requestData);
  }

  protected void setContentLength(long paramLong) {
    Logger.logDebug("AVService", "Download content length is " + paramLong);
    this.contentLength = paramLong;
  }

  protected void handleBody(byte[] paramArrayOfByte)
    throws IOException, SAXException
  {
    // The ProtectionManager event is handled even when parsing returns false, but not when parsing
    // throws.
    if (parseResponse(paramArrayOfByte)) {
      processResponse();
    }

    ProtectionManager.getInstance(this.context).handleEvent(this.transactionId);
  }

  protected void processResponse() {
    // A cancelled processor ignores the reply. A finished one, whose responseValues or
    // PaymentConfig is already null, only closes the dialogs and calls finish again.
    if (this.stopped) {
      return;
    }

    if ((this.responseValues == null) || (this.transactionInfo == null)) {
      if (this.activity != null) {
        this.activity.dismissDownloadDialog();
        this.activity.dismissProgressDialog();
      }

      finish();
    } else {
      if (this.transactionInfo != null) {
        // Each reply clears the message, the enabled flag and the stored charge selection before
        // the new values are applied.
        this.transactionInfo.message = "";
        this.transactionInfo.enabled = false;

        PreferenceStore localPreferenceStore = PrefsManager.getInstance(this.context).payPrefs;
        localPreferenceStore.put(PaymentPref.selectedChargeId, "");
        localPreferenceStore.put(PaymentPref.isMandatory, "N");
      }

      Logger.logDebug("AVService", "AppProcessor handleresponse() save useravinfo");
      MembershipUtil.saveUserInfo(this.context, this.responseValues);
      // The next scheduled connection time is saved only when the guide is not due to be shown.
      if(!AntivirusHelper.shouldShowGuide(context)){
	      	Logger.logError("test", " baseprocess  保存下次定期联网时间");
	    	AntivirusHelper.saveNextConnectSchedule(context, responseValues, transactionInfo);
	      }
      // The traffic adjust defaults are saved only when the reply carries both QueryCode and
      // QueryContent.
      if ((this.responseValues.containsKey("QueryCode")) && (this.responseValues.containsKey("QueryContent")))
      {
        AntivirusHelper.saveTrafficAdjustDefaults(this.context, this.responseValues);
      }

      this.transactionInfo.title = getStringValue(this.responseValues, "SessionInfo");

      // Absent reply fields become "", 0 or false through the getters, and these overwrite values
      // from any earlier reply.
      this.transactionInfo.subType = getIntValue(this.responseValues, "Command");
      this.transactionInfo.forward = getStringValue(this.responseValues, "PurchasedVirusVersion");
      this.transactionInfo.reply = getStringValue(this.responseValues, "LatestVirusVersion");
      this.transactionInfo.confirm = getStringValue(this.responseValues, "lvfName");
      this.transactionInfo.mode = getIntValue(this.responseValues, "size");
      this.transactionInfo.ack = getStringValue(this.responseValues, "version");
      this.transactionInfo.senderName = getStringValue(this.responseValues, "md5");
      this.transactionInfo.autoStart = getBooleanValue(this.responseValues, "IsBalanceAdequate");
      this.transactionInfo.footer = getStringValue(this.responseValues, "MerId");
      this.transactionInfo.errorText = getStringValue(this.responseValues, "OrderId");
      this.transactionInfo.extra = getStringValue(this.responseValues, "MerDate");
      this.transactionInfo.prefix = getStringValue(this.responseValues, "Amount");
      this.transactionInfo.suffix = getStringValue(this.responseValues, "MerPriv");
      this.transactionInfo.separator = getStringValue(this.responseValues, "Expand");

      // The points mall switch changes only when the reply includes that field, so a reply without
      // it keeps the current setting.
      if (!TextUtils.isEmpty(getStringValue(this.responseValues, "IsNQPointsMallEnable"))) {
        this.transactionInfo.autoRetry = getBooleanValue(this.responseValues, "IsNQPointsMallEnable");
        PointsMall2.setPointsMallEnabled(this.transactionInfo.autoRetry);
      }

      migrateAvailableList();
      onResponseComplete();
      saveReceipts();

      this.transactionInfo.sendCount = getIntValue(this.responseValues, "NextStepCmd-YES");

      if (!shouldSkipNotification()) {
        // Command 1 shows any notification and then ends through handleOthers2. Every other
        // command goes through dispatchResponse instead.
        if (this.transactionInfo.subType == 1)
        {
          handleNotification();
          handleOthers2();
        } else {
          dispatchResponse();
        }
      }
    }
  }

  protected void showNotification() {
    if (this.background) {
      LogUtil.setLogDir(this.context);
      LogUtil.uploadLog();
    }

    if (this.responseValues.containsKey("Notification")) {
      String message = this.responseValues.getAsString("Notification");
      String event = this.responseValues.getAsString("event");
      int userType = MembershipUtil.getUserType(this.context);
      String mainTitle = this.responseValues.getAsString("MainTitle");
      String subTitle = this.responseValues.getAsString("SubTitle");
      if (event != null) {
        // Event "1" builds an UpdateDbActivity notification, but only for users of the default
        // type. Missing titles fall back to resource strings, and only the main title is also put
        // into the intent.
        if ((event.equals("1")) && (userType == MembershipUtil.USER_TYPE_DEFAULT))
        {
          Intent localIntent = new Intent();
          localIntent.setClass(this.context, UpdateDbActivity.class);
          localIntent.putExtra("showdialog", message);

          if (TextUtils.isEmpty(mainTitle)) {
            mainTitle = this.context.getString(R.string.home_db_expire);
          }
          if (TextUtils.isEmpty(subTitle)) {
            subTitle = this.context.getString(R.string.notification_desc_updatedbnow);
          }

          localIntent.putExtra("mainTitle", mainTitle);
          NotificationHelper.notifyWithIntent(this.context, localIntent, mainTitle, subTitle, R.drawable.icon_alert_notemsg, 3);

          LogUtil.setLogDir(this.context);
          LogUtil.log(LogEvents.NOTIFY_UPDATE_DB);

        }

      }

      // Event "3" with non-empty text shows a dialog notification. It is titled with the app name
      // when the reply gives no main title.
      if ((!TextUtils.isEmpty(message)) && ("3".equals(event))) {
        String title = TextUtils.isEmpty(mainTitle) ? this.context.getString(R.string.app_name) : mainTitle;
        TrafficNotifier.showDialogNotification(this.context, title, subTitle, message, R.drawable.icon_alert_notemsg, 8, AppConstants2.notificationId);
      }
    }
  }

  protected void retryAfterDelay(long paramLong)
  {
    // Blocks the calling thread for the whole delay before calling retryPending. An interrupt
    // lands in the catch, and the retry is skipped.
    if (this.pendingCommand <= 0) {
      return;
    }
    try {
      Thread.sleep(paramLong);
      retryPending();
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  protected void handleOthers2() {
    Logger.logDebug("AVService", "AppProcessor handleOthers()");
    boolean bool = true;
    // With an activity, its scanNextItem result decides whether the transaction may end. Without
    // an activity, that answer stays true.
    if (this.activity != null) {
      this.activity.dismissProgressDialog();
      this.activity.dismissDownloadDialog();

      bool = this.activity.scanNextItem();
    }

    showError(3, this.responseValues.getAsString("ErrorCode"));
    // When the subscription reminder is shown, finish is left to the dialog buttons, because their
    // listeners still use this processor's context, activity and scene.
    if ((bool) && (!promptSubscribe()))
      finish();
  }

  public boolean promptSubscribe()
  {
    boolean bool = true;

    // The reminder needs all four conditions: no abort, subscribeReminder set, a PaymentConfig of
    // type 13, and a user who is not a member. The method returns true only when the reminder was
    // shown.
    if ((!this.aborted) && (this.subscribeReminder) && (getTransactionInfo() != null) && (getTransactionInfo().type == 13) && (!MembershipUtil.isMember(this.context)))
    {
      // Setting clientScene before the dialog makes ChargeClickListener send this scene with its
      // new request.
      this.clientScene = 116;
      this.activity.showWebDialog(this.context.getString(R.string.title_warm_reminder), this.context.getString(R.string.subscribe_after_updatedb), this.context.getString(R.string.label_view_detail), this.chargeListener, this.context.getString(R.string.label_cancel), this.cancelListener, true);

      LogUtil.log(LogEvents.SUBSCRIBE_PROMPT);
      ActivityHolder.showMessage(this.context, "1225");
    }
    else {
      bool = false;
    }
    return bool;
  }

  DialogInterface.OnClickListener chargeListener = new ChargeClickListener(this);

  DialogInterface.OnClickListener cancelListener = new CancelClickListener(this);

  protected void showError(int paramInt, String paramString)
  {
    // Kind 3 posts the text to the activity's refresh on the UI thread. Kind 2 calls onSyncDone on
    // the current thread and ignores the text. Other kinds do nothing.
    if (paramInt == 3) {
      if (this.activity != null)
        this.activity.runOnUiThread(new ErrorMessageRunnable(this, paramString));
    }
    else if ((paramInt == 2) && (this.activity != null)) {
      this.activity.onSyncDone();

      return;
    }
  }

  public void finish() { this.aborted = false;
    // handleNetworkError, parseResponse and the cancel button rely on this method to release
    // state. Because stopped stays set and the transfer is created only in the constructor,
    // retryPending will not run again on this instance.
    this.responseValues = null;
    if (this.transactionInfo != null) {
      this.transactionInfo.clear();
      this.transactionInfo = null;
    }

    cancel();
    this.connection = null;
  }

  /** Cancels on the user's request; the subscription reminder then stays away. */
  public void abort() {
    this.aborted = true;
    cancel();
  }

  public void cancel() {
    // stopped is set before the transfer is cancelled, so a reply that still arrives finds
    // processResponse disabled.
    this.stopped = true;

    if (this.connection != null)
      this.connection.cancel3();
  }

  public void setPaymentService(ChargesListener paramInAppBillingService)
  {
    paymentService = paramInAppBillingService;
  }

  public void clearChargeSelection() {
    // Resets the same two charge settings that processResponse clears on each reply.
    PreferenceStore localPreferenceStore = PrefsManager.getInstance(this.context).payPrefs;
    localPreferenceStore.put(PaymentPref.selectedChargeId, "");
    localPreferenceStore.put(PaymentPref.isMandatory, "N");
  }

  public PaymentConfig getTransactionInfo()
  {
    return this.transactionInfo;
  }

  public void setTransactionInfo(PaymentConfig paramPaymentConfig) {
    this.transactionInfo = paramPaymentConfig;
  }

  public void setResponseValues(ContentValues paramContentValues) {
    this.responseValues = paramContentValues;
  }

  public void setActive(boolean paramBoolean) {
    this.active = paramBoolean;
  }
}
