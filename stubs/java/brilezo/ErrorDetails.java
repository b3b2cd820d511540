package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for a part of the Zong payment SDK that is not available: the SDK's server address holder. It builds action URLs under one base URL.
 */
public class ErrorDetails implements Parcelable {
    public static final Creator CREATOR = new ErrorDetailsCreator();
    private final String baseUrl;

    public ErrorDetails(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public ErrorDetails(Parcel in) {
        this.baseUrl = in.readString();
    }

    public String getDefaultUrl() {
        return baseUrl;
    }

    public String buildUrl(String action) {
        return baseUrl + "/" + action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baseUrl);
    }
}
