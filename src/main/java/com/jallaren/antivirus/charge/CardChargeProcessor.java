/*
 * Turns a card charge response into a message for the user. sendRequest reads IsCardChargeSuccess,
 * records the outcome in the cardchargesuccess preference and picks a text. addMessage then places
 * that text in transactionInfo.historyList before calling handleOthers2. onPrepared adds the saved
 * card number to responseValues as CardNumber.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.blocklist.TokenHolder;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

public class CardChargeProcessor extends ChargeFlow {
    public CardChargeProcessor(BaseActivity _act, Context _ctx) {
        super(_act, _ctx);
    }

    /**
     * The message is added only when historyList is null. If a list already exists, it is kept and
     * this text is dropped, while handleOthers2 runs in both cases.
     */
    private void addMessage(String message) {
        if (transactionInfo.historyList == null) {
            transactionInfo.historyList = new ArrayList();
            TokenHolder tokenHolder = new TokenHolder();
            tokenHolder.token = message;
            transactionInfo.historyList.add(tokenHolder);
        }
        handleOthers2();
    }

    private String sendRequest() {
        String resp;
        if (responseValues.containsKey("IsCardChargeSuccess")) {
            String responsecontent = responseValues.getAsString("IsCardChargeSuccess");
            // Only an exact, case-sensitive "Y" counts as success, which also clears the
            // service-expired stop flag. Any other value, such as "y" or "N", stores false.
            if (responsecontent.equals("Y")) {
                resp = context.getString(R.string.pc_ac_ok);
                PrefsManager.getInstance(context).jallarenPrefs.setBoolean(GeneralPref.cardchargesuccess,
                        true);
                AppSettings.setServiceExpiredStopMainService(context, false);
            } else {
                resp = context.getString(R.string.pc_ac_error);
                PrefsManager.getInstance(context).jallarenPrefs.setBoolean(GeneralPref.cardchargesuccess,
                        false);
            }
        } else {
            // A response without the key leaves the preference unchanged.
            resp = context.getString(R.string.payment_service_unavailable);
        }
        return resp;
    }

    @Override
    protected void dispatchResponse() {
        if (responseValues == null) {
            Logger.logError("test", "appcardchargeprocessor onprehandlereponse ");
        }
        addMessage(sendRequest());
    }


    @Override
    protected void onPrepared(boolean tunnel, int error) {
        String number = PrefsManager.getInstance(context).jallarenPrefs.getString(GeneralPref.cardchargenumber);
        if (number != "") {
            responseValues.put("CardNumber", number);
        }
    }
}
