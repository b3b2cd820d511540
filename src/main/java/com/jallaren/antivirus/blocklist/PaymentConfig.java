package com.jallaren.antivirus.blocklist;

import com.jallaren.antivirus.payment.PaymentItem;
import com.jallaren.antivirus.store.billing.AppInfo;
import com.jallaren.antivirus.store.points.PointsProduct;

import java.util.ArrayList;

/**
 * What one server exchange carries: the command and its sub-type, the reply's charge, reconfirm and
 * update fields, and the lists that XmlResponseHandler and the sub-parsers fill. Processors read
 * it after the reply is parsed.
 */
public class PaymentConfig {
    /**
     * Reply fields stay the strings received; values such as amount, ratio or timestamp are not
     * parsed here.
     */
    public String ack;
    public String amount;
    public String appName;
    public String bwLibUrl;
    public String bwLibVersion;
    public String callText;
    public String chargeId;
    public String confirm;
    public String confirmMatch;
    public String confirmMessage;
    public String country;
    public String currency;
    public String customerKey;
    public String errorText;
    public String extra;
    public String extraText;
    public String footer;
    public String forward;
    public String freeFunc;
    public String linkText;
    public String memberFunc;
    public String merchantKey;
    public String message;
    public String multiChargeDescription;
    public String nextUpdateTime;
    public String orderExtra;
    public String paymentCentreUrl;
    public String paymentUrl;
    public String pointsPaymentDescription;
    public String postData;
    public String prefix;
    public String productDescription;
    public String productId;
    public String productName;
    public String prompt;
    public String reconfirmMatch;
    public String reconfirmNumber;
    public String reconfirmPrompt;
    public String reply;
    public String rule;
    public String senderName;
    public String separator;
    public String smsContent;
    public String smsLibUrl;
    public String smsLibVersion;
    public String smsNumber;
    public String successSign;
    public String suffix;
    public String title;
    public String transactionRef;
    public String url;
    public String numberText;
    public String dialogTitle;
    public String yesButtonMessage;
    public String ratio;
    public String timestamp;
    public String noButtonMessage;
    public int type;
    /** The request's command, status and result, reset before each status check. */
    public int command;
    public int status;
    public int resultCode;
    public String detail;
    public String extraInfo;
    public int subType;
    public int operationType;
    /**
     * Counts and delays are 0 until the parser sets them.
     */
    public int sendCount;
    public int sendDelay;
    public int retryDelay;
    public int count;
    public int clickCount;
    public int checkTime;
    public int internal;
    public int maxLength;
    public int mode;
    public int openType;
    public int pageIndex;
    public int reconfirmWaitTime;
    public int requestType;
    public int smsCount;
    /**
     * Every boolean starts false, so a flag that is never set reads as off.
     */
    public boolean autoRetry;
    public boolean autoStart;
    public boolean callEnabled;
    public boolean clickVisible;
    public boolean enabled;
    public boolean isLatest;
    public boolean mmsEnabled;
    public boolean msgVisible;
    public boolean needReconfirm;
    public boolean receiveReconfirmVisible;
    public boolean sendReconfirmVisible;
    public boolean sendVisible;
    public boolean smsEnabled;
    /**
     * Each list is null until a parser creates it, and clear() sets it back to null, so readers
     * must check for null.
     */
    public ArrayList<TokenHolder> pendingList;
    public ArrayList<TokenHolder> availableList;
    public ArrayList<TokenHolder> historyList;
    public ArrayList<TokenHolder> tokenList;
    public ArrayList<StatusInfo> statusList;
    /**
     * Rows of the membership comparison, stored as AccountInfo.
     */
    public ArrayList<AccountInfo> featureList;
    public ArrayList<FeatureItem> chargeOptions;
    /**
     * Holds mixed element types, so readers must check each item's class before using it.
     */
    public ArrayList<Object> optionItems;
    public ArrayList<AppInfo> extraList;
    public ArrayList<PointsProduct> pointsProductList;
    /**
     * Plain strings rather than TokenHolder objects.
     */
    public ArrayList<String> reconfirmContents;
    /**
     * Items for the Zong channel. PaymentDispatcher copies each item's key, price, quantity,
     * description and label into parallel arrays.
     */
    public ArrayList<PaymentItem> sendList;
    /**
     * Holds the ConfigEntry rows, which are the dialog boxes of the reply.
     */
    public ArrayList<ConfigEntry> resultList;

    /** Empties and drops every list; the processor calls it when it is finished. */
    public void clear() {
        // Each list is emptied before it is dropped. A reference a processor still holds therefore
        // ends up empty instead of keeping the old items.
        if (pendingList != null) {
            pendingList.clear();
            pendingList = null;
        }
        if (availableList != null) {
            availableList.clear();
            availableList = null;
        }
        if (historyList != null) {
            historyList.clear();
            historyList = null;
        }
        if (tokenList != null) {
            tokenList.clear();
            tokenList = null;
        }
        if (statusList != null) {
            statusList.clear();
            statusList = null;
        }
        if (featureList != null) {
            featureList.clear();
            featureList = null;
        }
        if (chargeOptions != null) {
            chargeOptions.clear();
            chargeOptions = null;
        }
        if (optionItems != null) {
            optionItems.clear();
            optionItems = null;
        }
        if (extraList != null) {
            extraList.clear();
            extraList = null;
        }
        if (pointsProductList != null) {
            pointsProductList.clear();
            pointsProductList = null;
        }
        if (reconfirmContents != null) {
            reconfirmContents.clear();
            reconfirmContents = null;
        }
        if (sendList != null) {
            sendList.clear();
            sendList = null;
        }
        if (resultList != null) {
            resultList.clear();
            resultList = null;
        }
    }
}
