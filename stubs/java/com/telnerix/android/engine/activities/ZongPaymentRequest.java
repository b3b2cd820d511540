package com.telnerix.android.engine.activities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Stand-in for a part of the Zong payment SDK that is not available: the payment request handed to ZongUI (setter names as the app calls them).
 */
public class ZongPaymentRequest implements Parcelable {
    public static final Creator<ZongPaymentRequest> CREATOR = new Creator<ZongPaymentRequest>() {
        @Override
        public ZongPaymentRequest createFromParcel(Parcel in) {
            ZongPaymentRequest r = new ZongPaymentRequest();
            r.appName = in.readString();
            r.customerKey = in.readString();
            r.transactionRef = in.readString();
            r.code = in.readString();
            return r;
        }

        @Override
        public ZongPaymentRequest[] newArray(int size) {
            return new ZongPaymentRequest[size];
        }
    };

    private boolean simulation;
    private boolean debug;
    private String appName;
    private String customerKey;
    private String url;
    private String language;
    private String country;
    private String currency;
    private String serviceUrl;
    private String sdkVersion;
    private String transactionRef;
    private String code;
    private final ArrayList<String> itemKeys = new ArrayList<String>();

    public void a(boolean simulation) { this.simulation = simulation; }
    public void b(boolean debug) { this.debug = debug; }
    public void a(String appName) { this.appName = appName; }
    public void b(String customerKey) { this.customerKey = customerKey; }
    public void c(String url) { this.url = url; }
    public void d(String language) { this.language = language; }
    public void e(String country) { this.country = country; }
    public void f(String currency) { this.currency = currency; }
    public void g(String serviceUrl) { this.serviceUrl = serviceUrl; }
    public void h(String sdkVersion) { this.sdkVersion = sdkVersion; }
    public void i(String transactionRef) { this.transactionRef = transactionRef; }

    /** Adds one price point. */
    public void a(String purchaseKey, float price, int quantity, String description, String label) {
        itemKeys.add(purchaseKey);
    }

    public boolean isRawCode() { return true; }
    public String getCodeFormat() { return null; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(customerKey);
        dest.writeString(transactionRef);
        dest.writeString(code);
    }
}
