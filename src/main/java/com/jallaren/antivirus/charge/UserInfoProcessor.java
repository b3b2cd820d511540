/*
 * Compares the user info in the response with a snapshot taken in onStart, to decide what to
 * report. sendRequest sets smsEnabled, mmsEnabled and callEnabled on transactionInfo for changes
 * in membership, user type or balance, and stores the balance gain in maxLength. Depending on
 * clientScene, those flags, the pending list and the subscribeReminder, cancelable and
 * forceUpgrade flags, it then retries, chains a charge with flag 11, or fills historyList.
 * shouldSkipNotification drives it, except for subType 1.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.blocklist.PaymentConfig;
import com.jallaren.antivirus.blocklist.TokenHolder;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.payment.MultiChargesActivity;
import com.jallaren.antivirus.settings.Logger;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

public class UserInfoProcessor extends ChargeFlow {
    /**
     * Snapshot taken in onStart and compared in sendRequest; lastUserType holds the user type as a
     * string.
     */
    private String lastBalance;
    private boolean wasMember;
    private boolean wasSecretCallUser;

    private String lastUserType;

    public UserInfoProcessor(BaseActivity _act, Context _ctx) {
        super(_act, _ctx);
    }

    /**
     * Uses up one of maxRetries by scheduling a retry on a main-looper Handler, then returns true.
     * Once no retries are left, it drops any history and, only when pendingList is null, stores
     * one text: updated_successfully in verifyMode, otherwise payment_service_unavailable. For
     * example, with maxRetries at 2, the first two calls retry and the third reports.
     */
    private boolean checkAndNotify(PaymentConfig config) {
        if (maxRetries > 0) {
            maxRetries--;
            scheduleRetry(new Handler(Looper.getMainLooper()));
            return true;
        }
        if (config.historyList != null) {
            config.historyList.clear();
            config.historyList = null;
        }
        if (config.pendingList == null) {
            config.historyList = new ArrayList();
            TokenHolder token = new TokenHolder();
            if (verifyMode) {
                token.token = context.getString(R.string.updated_successfully);
            } else {
                token.token = context.getString(R.string.payment_service_unavailable);
            }
            config.historyList.add(token);
        }
        return false;
    }

    /**
     * Returns true when a retry or a chained charge has taken over, which makes the caller skip.
     * Returning false leaves the decision to the ChargeFlow check.
     */
    private boolean sendRequest() {
        String balance;
        if (responseValues.containsKey("isMember")) {
            // A value of "Y" in any letter case means member; smsEnabled marks a change from the
            // snapshot.
            boolean isMember = responseValues.getAsString("isMember").compareToIgnoreCase("Y") == 0;
            if (wasMember != isMember) {
                Logger.logDebug("AVService", "AppProcessor handleupdateuserinfo member changed.");
                transactionInfo.smsEnabled = true;
            } else {
                transactionInfo.smsEnabled = false;
            }
            // UserType is read only when isMember is present. mmsEnabled is true when it differs
            // from the snapshot, ignoring case; for example, "2" against "2" gives false.
            if (responseValues.getAsString("UserType").equalsIgnoreCase(lastUserType)) {
                transactionInfo.mmsEnabled = false;
            } else {
                transactionInfo.mmsEnabled = true;
            }
        }
        if (responseValues.containsKey("Balance")) {
            balance = responseValues.getAsString("Balance");
            if (balance.equals(lastBalance)) {
                transactionInfo.callEnabled = false;
            } else {
                transactionInfo.callEnabled = true;
                int current = 0;
                int old = 0;
                // For example, a lastBalance of 50 and a Balance of 80 give 30. If either value
                // fails to parse, the catch sets current to 200 while old stays 0, so the result
                // is 200. A drop, such as 80 to 50, gives -30, and the check below replaces it
                // with 200.
                try {
                    current = Integer.parseInt(balance);
                    old = Integer.parseInt(lastBalance);
                } catch(Exception e) {
                    current = 200;
                }
                transactionInfo.maxLength = current - old;
                if (transactionInfo.maxLength < 0) {
                    transactionInfo.maxLength = 200;
                }
            }
        }
        boolean changed = false;
        if (responseValues.containsKey("IsSecretCallUser")) {
            boolean secretCallUser = responseValues.getAsString("IsSecretCallUser").compareToIgnoreCase("Y") == 0;
            changed = (wasSecretCallUser != secretCallUser);
        }
        // Scenes 150 and 151 only retry or store the default text, and only when the secret-call
        // status did not change. A change skips checkAndNotify and returns false.
        if (clientScene == 150 || clientScene == 151) {
            if (!changed && checkAndNotify(transactionInfo)) {
                return true;
            }
        } else {
            // A "Y" in any letter case chains a charge only when subscribeReminder is set, first
            // closing the charge activity when showDialogs is on. Without subscribeReminder, it
            // falls through to return false.
            String pointsUpdate = responseValues.getAsString("IsPointsUpdate");
            if (pointsUpdate.equalsIgnoreCase("Y")) {
                if (subscribeReminder) {
                    if (showDialogs) {
                        activity = MultiChargesActivity.activeActivity;
                        closeChargeActivity();
                    }
                    startCharge();
                    return true;
                }
            } else if (!transactionInfo.smsEnabled && !transactionInfo.callEnabled
                    && (!transactionInfo.mmsEnabled || !wasMember)
                    && (transactionInfo.pendingList == null || transactionInfo.pendingList.size() < 1)) {
                // nothing changed: retry or report the default result
                if (checkAndNotify(transactionInfo)) {
                    return true;
                }
            } else if (!transactionInfo.smsEnabled || wasMember) {
                // Former member whose membership and user type are unchanged: pending entries move
                // into a new history in order and pendingList becomes null. With nothing pending,
                // the history is payment_service_unavailable.
                if (wasMember && !transactionInfo.smsEnabled && !transactionInfo.mmsEnabled) {
                    if (transactionInfo.historyList != null) {
                        transactionInfo.historyList.clear();
                        transactionInfo.historyList = null;
                    }
                    if (transactionInfo.pendingList != null && transactionInfo.pendingList.size() > 0) {
                        transactionInfo.historyList = new ArrayList();
                        transactionInfo.historyList.clear();
                        for (int i = 0; i < transactionInfo.pendingList.size(); i++) {
                            transactionInfo.historyList.add(transactionInfo.pendingList.get(i));
                        }
                        transactionInfo.pendingList.clear();
                        transactionInfo.pendingList = null;
                    } else {
                        transactionInfo.historyList = new ArrayList();
                        TokenHolder token = new TokenHolder();
                        token.token = context.getString(R.string.payment_service_unavailable);
                        transactionInfo.historyList.add(token);
                    }
                } else if (wasMember && !transactionInfo.smsEnabled && transactionInfo.mmsEnabled
                        && transactionInfo.pendingList != null && transactionInfo.pendingList.size() > 0) {

                    // Same as above, but the user type changed and entries are pending. With none
                    // pending, the callEnabled branch is tried instead.
                    if (transactionInfo.historyList != null) {
                        transactionInfo.historyList.clear();
                        transactionInfo.historyList = null;
                    }

                    transactionInfo.historyList = new ArrayList<TokenHolder>();
                    transactionInfo.historyList.clear();
                    for (int i = 0; i < transactionInfo.pendingList.size(); i++) {
                        transactionInfo.historyList.add(transactionInfo.pendingList.get(i));
                    }
                    transactionInfo.pendingList.clear();
                    transactionInfo.pendingList = null;

                } else if (transactionInfo.callEnabled) {
                    // The balance changed. With cancelable set, the result is built as in the
                    // first member branch.
                    if (cancelable) {
                        if (transactionInfo.historyList != null) {
                            transactionInfo.historyList.clear();
                            transactionInfo.historyList = null;
                        }
                        if (transactionInfo.pendingList != null && transactionInfo.pendingList.size() > 0) {
                            transactionInfo.historyList = new ArrayList<TokenHolder>();
                            transactionInfo.historyList.clear();
                            for (int i = 0; i < transactionInfo.pendingList.size(); i++) {
                                transactionInfo.historyList.add(transactionInfo.pendingList.get(i));
                            }
                            transactionInfo.pendingList.clear();
                            transactionInfo.pendingList = null;
                        } else {
                            transactionInfo.historyList = new ArrayList();
                            TokenHolder token = new TokenHolder();
                            token.token = context.getString(R.string.payment_service_unavailable);
                            transactionInfo.historyList.add(token);
                        }
                    } else {

                        // forceUpgrade returns true without touching either list.
                        if (subscribeReminder) {
                            startCharge();
                            return true;
                        }
                        if (forceUpgrade) {
                            return true;
                        }
                        if (transactionInfo.historyList != null) {
                            transactionInfo.historyList.clear();
                            transactionInfo.historyList = null;
                        }
                        if (transactionInfo.pendingList != null) {
                            transactionInfo.pendingList.clear();
                            transactionInfo.pendingList = null;
                        }

                        // Everything else is dropped, and one payment_service_chargeok text is
                        // formatted with maxLength, for example 30 for a rise from 50 to 80.
                        transactionInfo.historyList = new ArrayList();
                        TokenHolder token = new TokenHolder();
                        token.token = context.getString(R.string.payment_service_chargeok, transactionInfo.maxLength);
                        transactionInfo.historyList.add(token);
                    }
                }
            }
        }// end if

        Logger.logDebug("AVService", "AppProcessor handleupdateuserinfo return false.");
        return false;
    }

    @Override
    protected void onStart(int count) {
        // Appending "" turns the user type into a string, so it can be compared with the UserType
        // text in the response.
        lastUserType = MembershipUtil.getUserType(context) + "";
        lastBalance = MembershipUtil.getBalance(context);
        wasMember = MembershipUtil.isMember(context);
        wasSecretCallUser = MembershipUtil.isSecretCallUser(context);
    }

    @Override
    protected void showStartProgress(int protocol) {
        // A count of 401 shows the points exchange texts through showProgressDialog; any other
        // count shows the charge-waiting text.
        if (transactionInfo.count == 401) {
            activity.showProgressDialog(context.getString(R.string.points_exchangeing),
                    context.getString(R.string.exchange_points), false);
        } else {
            activity.showProgress(context.getString(R.string.connect_waiting_charge_effect),
                    context.getString(R.string.app_name));
        }
    }

    protected void startCharge() {
        ChargeManager.runProcessorWithFlag(this, activity, context, 11,
                background, clientScene);
    }

    @Override
    protected boolean shouldSkipNotification() {
        // With subType 1, sendRequest never runs, so no flags, retries or history changes happen.
        if (transactionInfo.subType == 1) {
            return false;
        } else if (sendRequest()) {
            return true;
        }
        return super.shouldSkipNotification();
    }
}
