package com.jallaren.antivirus.charge;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.billing.PaymentSender;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.blocklist.FeatureItem;
import com.jallaren.antivirus.blocklist.PaymentDispatcher;
import com.jallaren.antivirus.blocklist.SmsRegisterManager;
import com.jallaren.antivirus.control.ActionListener;
import com.jallaren.antivirus.control.ProtectionManager;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.payment.HuafubaoInstaller;
import com.jallaren.antivirus.payment.InAppBillingService;
import com.jallaren.antivirus.payment.MessageHandler;
import com.jallaren.antivirus.payment.MultiChargesActivity;
import com.jallaren.antivirus.payment.PaymentOrder;
import com.jallaren.antivirus.payment.PurchaseResponseHandler;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.PaymentPref;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.SmsRegisterPref;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

/**
 * Drives one charge exchange: it reads the server response into transactionInfo, then picks the
 * next step (a dialog, a payment screen, SMS registration or a billing call) from operationType.
 */
public class ChargeFlow extends CardActivateTask {
    /**
     * Static, so it is shared by every instance. It is set elsewhere, and cleared in ResultHandler
     * once a 401 message carries a charge id.
     */
    public static boolean pendingPurchase = false;
    Intent pendingIntent;
    private MessageHandler paymentHandler;
    private ActionListener connectCallback;
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;

    public ChargeFlow(final BaseActivity activity,
                      final Context context) {
        super(activity, context);
        // The handler is bound to the main looper, so its results run on the UI thread and can
        // touch dialogs wherever the request finished.
        this.paymentHandler = new ResultHandler(this, Looper.getMainLooper());
        this.connectCallback = new ConnectCallback(this);
        this.positiveListener = new PositiveClickListener(this);
        this.negativeListener = new NegativeClickListener(this);
        // This returns the handler built above and changes no state, so it must stay after the
        // assignment.
        this.resetTransactionInfo();
    }

    /**
     * Notification is skipped if either a pending SMS registration dialog or a charge step took
     * over the screen. The || short-circuits, so when registration is handled,
     * migrateAvailableList and its progress-dialog dismissal never run.
     */
    @Override
    protected boolean shouldSkipNotification() {
        return this.handleNotification() || this.migrateAvailableList();
    }

    @Override
    protected void clearCache(final int key) {
        // Key 9 is the only key that also cancels the running payment service before the base
        // class clears its cache.
        if (key == 9 && this.paymentService != null) {
            this.paymentService.checkPayment();
        }
        super.clearCache(key);
    }

    /**
     * Clears the prompts and the per-charge lists so fields from an earlier response cannot leak
     * into the next one. operationType -1 matches no branch in migrateAvailableList.
     */
    @Override
    protected void onReset() {
        this.transactionInfo.prompt = "";
        this.transactionInfo.reconfirmPrompt = "";
        this.transactionInfo.operationType = -1;
        this.transactionInfo.multiChargeDescription = "";
        if (this.transactionInfo.reconfirmContents != null) {
            this.transactionInfo.reconfirmContents.clear();
            // The lists are nulled as well as cleared. Code that reads them must allow for null,
            // as the reconfirm-content builder does.
            this.transactionInfo.reconfirmContents = null;
        }
        if (this.transactionInfo.chargeOptions != null) {
            this.transactionInfo.chargeOptions.clear();
            this.transactionInfo.chargeOptions = null;
        }
        if (this.transactionInfo.optionItems != null) {
            this.transactionInfo.optionItems.clear();
            this.transactionInfo.optionItems = null;
        }
    }

    @Override
    protected void onResponseComplete() {
        this.transactionInfo.prompt = this.getStringValue(this.responseValues, "Prompt");
        this.transactionInfo.reconfirmPrompt = this.getStringValue(this.responseValues, "ReConfirmPrompt");
        // Falls back to a lowercase "prompt" key only when "Prompt" is missing or empty. "Prompt"
        // wins when both are present.
        if (TextUtils.isEmpty((CharSequence) this.transactionInfo.prompt)) {
            this.transactionInfo.prompt = this.getStringValue(this.responseValues, "prompt");
        }
        this.sendRequest();
    }

    /**
     * Copies the response fields for the current operationType into transactionInfo. Fields for
     * other operation types keep their earlier values.
     */
    private void sendRequest() {
        this.transactionInfo.sendCount = this.getIntValue(this.responseValues, "NextStepCmd-YES");
        this.transactionInfo.sendDelay = this.getIntValue(this.responseValues, "NextStepCmd-NO");
        this.transactionInfo.retryDelay = this.getIntValue(this.responseValues, "times");
        // chargeId is overwritten only by a non-empty value, so an earlier id survives a response
        // that omits it.
        if (!TextUtils.isEmpty((CharSequence) this.getStringValue(this.responseValues, "chargeId"))) {
            this.transactionInfo.chargeId = this.getStringValue(this.responseValues, "chargeId");
        }
        // Without an "OperationType" key, the type from onReset or the previous response stays in
        // place.
        if (this.responseValues.containsKey("OperationType")) {
            this.transactionInfo.operationType = this.responseValues.getAsInteger("OperationType");
        }
        if (this.transactionInfo.operationType == 81) {
            this.transactionInfo.paymentUrl = this.getStringValue(this.responseValues, "PaymentUrl");
            this.transactionInfo.appName = this.getStringValue(this.responseValues, "AppName");
            this.transactionInfo.customerKey = this.getStringValue(this.responseValues, "CustomerKey");
            this.transactionInfo.country = this.getStringValue(this.responseValues, "Country");
            this.transactionInfo.currency = this.getStringValue(this.responseValues, "Currency");
            this.transactionInfo.transactionRef = this.getStringValue(this.responseValues, "TransactionRef");
        } else if (this.transactionInfo.operationType == 11 || this.transactionInfo.operationType == 21 || this.transactionInfo.operationType == 31 || this.transactionInfo.operationType == 41) {
            if (this.transactionInfo.operationType == 11) {
                // The sms-sent flag is true only for transaction 19. handleNotification shows the
                // registration dialog only while this flag is false.
                if (this.transactionId == 19) {
                    SmsRegisterManager.getInstance((Context) this.context).setSmsSent(true);
                } else {
                    SmsRegisterManager.getInstance((Context) this.context).setSmsSent(false);
                }
                final PreferenceStore guideRegisterPrefs = PrefsManager.getInstance((Context) this.context).guideRegisterPrefs;
                guideRegisterPrefs.putBoolean(SmsRegisterPref.sms_register_is_need_to_register, true);
                guideRegisterPrefs.putString(SmsRegisterPref.sms_register_prompt, this.getStringValue(this.responseValues, "Prompt"));
                guideRegisterPrefs.putString(SmsRegisterPref.sms_register_reconfirm_prompt, this.getStringValue(this.responseValues, "ReConfirmPrompt"));
                guideRegisterPrefs.putBoolean(SmsRegisterPref.sms_register_is_send_visible, this.getBooleanValue(this.responseValues, "IsSendVisible"));
                guideRegisterPrefs.putString(SmsRegisterPref.sms_register_number, this.getStringValue(this.responseValues, "Number"));
                guideRegisterPrefs.putString(SmsRegisterPref.sms_register_content, this.getStringValue(this.responseValues, "Content"));
                guideRegisterPrefs.putInt(SmsRegisterPref.sms_register_count, this.getIntValue(this.responseValues, "Count"));
                guideRegisterPrefs.putBoolean(SmsRegisterPref.sms_register_is_need_reconfirm, this.getBooleanValue(this.responseValues, "IsNeedReConfirm"));
                guideRegisterPrefs.putBoolean(SmsRegisterPref.sms_register_is_receive_reconfirm_visible, this.getBooleanValue(this.responseValues, "IsReceiveReconfirmVisible"));
                guideRegisterPrefs.putBoolean(SmsRegisterPref.sms_register_is_send_reconfirm_visible, this.getBooleanValue(this.responseValues, "IsSendReconfirmVisible"));
                guideRegisterPrefs.putInt(SmsRegisterPref.sms_register_reconfirm_wait_time, this.getIntValue(this.responseValues, "ReconfirmWaitTime"));
                // The reconfirm contents are joined with a trailing "*" after each item, e.g.
                // ["A","B"] becomes "A*B*". A null list stores "NQMS" instead.
                final StringBuilder sb = new StringBuilder();
                if (this.transactionInfo.reconfirmContents != null) {
                    for (int i = 0; i < this.transactionInfo.reconfirmContents.size(); ++i) {
                        sb.append((String) this.transactionInfo.reconfirmContents.get(i) + "*");
                    }
                } else {
                    sb.append("NQMS");
                }
                guideRegisterPrefs.putString(SmsRegisterPref.sms_register_reconfirm_content, sb.toString());
                guideRegisterPrefs.putString(SmsRegisterPref.sms_register_reconfirm_match, this.getStringValue(this.responseValues, "ReconfirmMatch"));
                guideRegisterPrefs.putInt(SmsRegisterPref.sms_register_next_cmd_yes, this.getIntValue(this.responseValues, "NextStepCmd-YES"));
                guideRegisterPrefs.putInt(SmsRegisterPref.sms_register_next_cmd_no, this.getIntValue(this.responseValues, "NextStepCmd-NO"));
                final int intValue = this.getIntValue(this.responseValues, "times");
                // A missing or non-positive "times" value is stored as 3, e.g. 0 gives 3 and 5
                // stays 5. transactionInfo.retryDelay keeps the raw value.
                guideRegisterPrefs.putInt(SmsRegisterPref.sms_register_times, (intValue <= 0) ? 3 : intValue);
            }
            this.transactionInfo.sendVisible = this.getBooleanValue(this.responseValues, "IsSendVisible");
            this.transactionInfo.smsNumber = this.getStringValue(this.responseValues, "Number");
            this.transactionInfo.smsContent = this.getStringValue(this.responseValues, "Content");
            this.transactionInfo.smsCount = this.getIntValue(this.responseValues, "Count");
            this.transactionInfo.needReconfirm = this.getBooleanValue(this.responseValues, "IsNeedReConfirm");
            this.transactionInfo.receiveReconfirmVisible = this.getBooleanValue(this.responseValues, "IsReceiveReconfirmVisible");
            this.transactionInfo.sendReconfirmVisible = this.getBooleanValue(this.responseValues, "IsSendReconfirmVisible");
            this.transactionInfo.reconfirmWaitTime = this.getIntValue(this.responseValues, "ReconfirmWaitTime");
            this.transactionInfo.reconfirmNumber = this.getStringValue(this.responseValues, "ReconfirmNumber");
            this.transactionInfo.reconfirmMatch = this.getStringValue(this.responseValues, "ReconfirmMatch");
        } else if (this.transactionInfo.operationType == 12 || this.transactionInfo.operationType == 22 || this.transactionInfo.operationType == 32 || this.transactionInfo.operationType == 42 || this.transactionInfo.operationType == 61 || this.transactionInfo.operationType == 62 || this.transactionInfo.operationType == 63) {
            this.transactionInfo.clickVisible = this.getBooleanValue(this.responseValues, "IsClickVisible");
            this.transactionInfo.url = this.getStringValue(this.responseValues, "URL");
            this.transactionInfo.internal = this.getIntValue(this.responseValues, "Internal");
            this.transactionInfo.clickCount = this.getIntValue(this.responseValues, "Count");
            this.transactionInfo.rule = this.getStringValue(this.responseValues, "Rule");
            this.transactionInfo.postData = this.getStringValue(this.responseValues, "PostData");
            this.transactionInfo.msgVisible = this.getBooleanValue(this.responseValues, "IsMsgVisible");
            this.transactionInfo.pageIndex = this.getIntValue(this.responseValues, "PageIndex");
            this.transactionInfo.confirmMatch = this.getStringValue(this.responseValues, "ConfirmMatch");
            this.transactionInfo.successSign = this.getStringValue(this.responseValues, "SuccessSign");
            this.transactionInfo.checkTime = this.getIntValue(this.responseValues, "CheckTime");
        } else if (this.transactionInfo.operationType == 82 || this.transactionInfo.operationType == 51) {
            this.transactionInfo.paymentCentreUrl = this.getStringValue(this.responseValues, "PaymentCentreUrl");
            this.transactionInfo.openType = this.getIntValue(this.responseValues, "openType");
        }
    }

    /**
     * Returns true only when registration is still needed and the SMS has not been sent. With a
     * null activity it still returns true but shows nothing.
     */
    private boolean handleNotification() {
        boolean b = false;
        if (PrefsManager.getInstance((Context) this.context).guideRegisterPrefs.getBoolean(SmsRegisterPref.sms_register_is_need_to_register, false)
                && !SmsRegisterManager.getInstance((Context) this.context).isSmsSent()) {
            if (this.activity != null) {
                this.activity.dismissProgressDialog();
                SmsRegisterManager.getInstance((Context) this.activity).showConfirmDialog(this, this.activity, this.resetTransactionInfo());
            }
            b = true;
        }
        return b;
    }

    /**
     * Acts on the parsed response and returns true when a follow-up screen, payment or retry has
     * taken over. The first matching branch wins.
     */
    private boolean migrateAvailableList() {
        boolean b = false;
        if (this.activity != null && !this.activity.isFinishing()) {
            this.activity.dismissProgressDialog();
        }
        // Sub-types 21 and 9 both log the event. Only 21 goes on to the retry path, and only when
        // the operation is not 81.
        if (this.transactionInfo.subType == 21 || this.transactionInfo.subType == 9) {
            LogEvents.record(LogEvents.eventCn);
            if (this.activity != null) {
                ActivityHolder.showMessage(this.activity.getApplicationContext(), "1902");
            }
            LogUtil.log(LogEvents.eventCn);
        }
        if (this.transactionInfo.subType == 21 && this.transactionInfo.operationType != 81) {
            this.showChargeOptions();
            b = true;
        } else if (this.transactionInfo.operationType == 0) {
            if (this.activity != null && !TextUtils.isEmpty((CharSequence) this.transactionInfo.prompt)) {
                this.activity.dismissProgressDialog();
                this.activity.showWebDialog(this.context.getString(R.string.app_name), this.transactionInfo.prompt, this.context.getString(R.string.label_yes), this.positiveListener, this.context.getString(R.string.label_no), this.negativeListener, false);
                b = true;
            }
        } else if (this.transactionInfo.operationType == 90) {
            // Type 90 hands the purchase to in-app billing and records that a purchase was
            // requested, so the result can be matched later.
            final InAppBillingService inAppBillingService = new InAppBillingService((Context) this.context, new PurchaseResponseHandler(this.activity, this.resetTransactionInfo()));
            Logger.logDebug("InAppBilling", "purchase chargeId：" + this.transactionInfo.chargeId);
            Logger.logDebug("InAppBilling", inAppBillingService.checkSignature(this.transactionInfo.chargeId) ? "Connect to google play success。" : "Connect to google play fail。");
            final PreferenceStore payPrefs = PrefsManager.getInstance((Context) this.context).payPrefs;
            payPrefs.putBoolean(PaymentPref.isrequestpurchase, true);
            if (this.activity != null) {
                this.activity.dismissProgressDialog();
            }
            closeChargeActivity();
            b = true;
        } else if (this.transactionInfo.operationType == 113) {
            b = true;
            if (pendingPurchase) {
                this.resetTransactionInfo().obtainMessage(401, (Object) this.responseValues.getAsString("chargeId")).sendToTarget();
            } else {
                final Intent receipts = this.saveReceipts();
                receipts.putExtra("isSinglePayment", true);
                receipts.putExtra("chargeprompt", this.responseValues.getAsString("Prompt"));
                final ArrayList<FeatureItem> list = new ArrayList<FeatureItem>();
                final FeatureItem featureItem = new FeatureItem();
                String asString = this.responseValues.getAsString("Name");
                // An empty "Name" becomes "", so the label never shows "null" for it. The three
                // parts are joined with newlines.
                if (TextUtils.isEmpty((CharSequence) asString)) {
                    asString = "";
                }
                featureItem.value = this.responseValues.getAsString("Desc") + "\n" + asString + "\n" + this.responseValues.getAsString("Count");
                // getAsInteger returns null for a missing "Count", and unboxing that into kind
                // would throw.
                featureItem.kind = this.responseValues.getAsInteger("Count");
                featureItem.index = 3;
                list.add(featureItem);
                receipts.putExtra("multichargeoptionlist", list);
                // The screen is started here only if deferIntent did not keep it to start later
                // from ConnectCallback.
                if (!this.deferIntent(receipts)) {
                    if (this.activity != null) {
                        this.activity.startActivity(receipts);
                        this.activity.dismissProgressDialog();
                    } else {
                        this.context.startActivity(receipts);
                    }
                }
            }
        } else if (this.transactionInfo.operationType == 111) {
            final PaymentOrder paymentOrder = new PaymentOrder(this.transactionInfo.productId, this.transactionInfo.chargeId, this.transactionInfo.orderExtra, this.transactionInfo.amount, this.transactionInfo.productName, this.transactionInfo.productDescription, this.transactionInfo.merchantKey);
            if (HuafubaoInstaller.isHuafubaoInstalled((Context) this.context)) {
                new PaymentSender(this.activity, new ProgressCallbackOnline(this)).send(paymentOrder.getParams(), false);
                LogEvents.record(LogEvents.eventEw);
            } else {
                new PaymentSender(this.activity, new ProgressCallbackOffline(this)).send(paymentOrder.getParams(), false);
            }
            b = true;
            // aborted is set after the asynchronous payment send starts.
            this.aborted = true;
        } else if (this.transactionInfo.operationType > 0 && this.transactionInfo.operationType != 11) {
            // Only types 31, 32 and 62 are marked cancelable.
            this.cancelable = (this.transactionInfo.operationType == 31 || this.transactionInfo.operationType == 32 || this.transactionInfo.operationType == 62);
            if (this.activity != null) {
                this.activity.dismissProgressDialog();
            }
            this.aborted = true;
            // The browser is opened directly only for type 51 with a zong.com URL and a live
            // activity. Every other case goes through PaymentDispatcher. paymentCentreUrl must not
            // be null for type 51.
            if (this.transactionInfo.operationType != 51 || !this.transactionInfo.paymentCentreUrl.contains("telnerix.com") || this.activity == null) {
                final PaymentDispatcher paymentDispatcher = new PaymentDispatcher((Context) this.context, this.resetTransactionInfo(), this.transactionInfo);
                // Scenes 150 and 151 are passed as the flag. They also mark the intent
                // "secretcall" in saveReceipts.
                if (!paymentDispatcher.dispatch(this.clientScene == 150 || this.clientScene == 151)) {
                    if (this.activity != null) {
                        this.activity.dismissProgressDialog();
                    }
                    this.finish();
                }
            } else {
                try {
                    this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.transactionInfo.paymentCentreUrl)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                this.finish();
            }
            b = true;
            closeChargeActivity();
        }
        return b;
    }

    /**
     * Returns true when the listener was accepted. The intent is then stored and started in
     * ConnectCallback.onFinish instead of now.
     */
    private boolean deferIntent(final Intent pendingIntent) {
        boolean b = false;
        if (ProtectionManager.getInstance(this.context).setListener(this.connectCallback)) {
            this.pendingIntent = pendingIntent;
            ChargeManager.startProcessor44(this.activity, this.context);
            b = true;
        }
        return b;
    }

    private void showChargeOptions() {
        final Intent receipts = this.saveReceipts();
        receipts.putExtra("pointspaymentdescription", this.transactionInfo.pointsPaymentDescription);
        receipts.putExtra("multichargeoptionlist", this.transactionInfo.chargeOptions);
        receipts.putExtra("clientScene", this.clientScene);
        receipts.putExtra("chargeprompt", this.transactionInfo.prompt);
        // Deferral is tried only when an entrance button message exists. With no activity, the
        // screen starts only if MultiChargesActivity.waitLayout is set.
        if (this.responseValues.getAsString("EntranceButtonMessage") == null || !this.deferIntent(receipts)) {
            if (this.activity != null) {
                this.activity.startActivity(receipts);
                this.activity.dismissProgressDialog();
            } else if (MultiChargesActivity.waitLayout != null) {
                this.context.startActivity(receipts);
            }
        }
    }

    /**
     * Builds the MultiChargesActivity intent and updates multiChargeDescription as a side effect.
     * Callers add extras for their own case.
     */
    private Intent saveReceipts() {
        ChargeManager.saveState();
        this.transactionInfo.multiChargeDescription = this.getStringValue(this.responseValues, "Description");
        final Intent intent = new Intent(this.context, (Class) MultiChargesActivity.class);
        if (transactionId == 11) {
            intent.putExtra("isneedfinish", true);
        }
        if (clientScene == 150 || clientScene == 151) {
            intent.putExtra("secretcall", true);
        }
        intent.putExtra("nextcmdyes", this.transactionInfo.sendCount);
        intent.putExtra("nextcmdno", this.transactionInfo.sendDelay);
        intent.putExtra("multichargedesc", this.transactionInfo.multiChargeDescription);
        intent.putExtra("pointspaymentdescription", this.transactionInfo.pointsPaymentDescription);
        intent.putExtra("entrancebuttonmessage", this.responseValues.getAsString("EntranceButtonMessage"));
        intent.putExtra("featureList", this.transactionInfo.featureList);
        intent.putExtra("freefunc", this.transactionInfo.freeFunc);
        intent.putExtra("memberfunc", this.transactionInfo.memberFunc);
        return intent;
    }

    /**
     * Despite the name, this only returns the shared result handler and resets nothing.
     */
    public MessageHandler resetTransactionInfo() {
        return this.paymentHandler;
    }
}
