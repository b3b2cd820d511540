package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class represents a parameter.
 */
public final class ResultParam implements Parcelable {
    public static final Creator CREATOR = new ParamCreator();
    /**
     * Name of the parameter.
     */
    private String name;

    /**
     * Additional string to identify whether a parameter is android only.
     */
    private String isAndroidParam;

    /**
     * Value of the parameter.
     */
    private String value;

    /**
     * Constructor.
     */
    public ResultParam() {
        super();
    }

    /**
     * Parcel constructor.
     *
     * @param parcel containing the data.
     */
    public ResultParam(final Parcel parcel) {
        // Value is read before isAndroidParam, in the same order writeToParcel uses.
        this.name = parcel.readString();
        this.value = parcel.readString();
        this.isAndroidParam = parcel.readString();
    }

    /**
     * Returns name of the parameter.
     *
     * @return name of the parameter.
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Sets name of the parameter.
     *
     * @param name of the parameter.
     */
    public final void setName(final String name) {
        this.name = name;
    }

    /**
     * Returns value of the parameter.
     *
     * @return value of the parameter.
     */
    public final String getValue() {
        return this.value;
    }

    /**
     * Sets value of the parameter.
     *
     * @param value of the parameter.
     */
    public final void setValue(final String value) {
        this.value = value;
    }

    /**
     * Sets whether the parameter is android only.
     *
     * @param isAndroidOnly additional parameter to differentiate whether it only
     *                      applies for android.
     */
    public final void setAndroidParam(final String isAndroidOnly) {
        this.isAndroidParam = isAndroidOnly;
    }

    /**
     * Returns true if this param is only applicable for android.
     */
    public final boolean isAndroidParam() {
        // Only the text "true", ignoring case, gives true, so null or any other text reads as
        // false.
        return Boolean.valueOf(this.isAndroidParam);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("name").append(":").append(this.name).append(" | ");
        sb.append("value").append(":").append(this.value).append(" | ");
        // The flag is shown as its raw string, which may be null.
        sb.append("isAndroidParam").append(":").append(this.isAndroidParam);

        return sb.toString();
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flag) {
        out.writeString(this.name);
        out.writeString(this.value);
        out.writeString(this.isAndroidParam);
    }
}
