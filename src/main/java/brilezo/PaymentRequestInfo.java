package brilezo;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents the payment information.
 */
public final class PaymentRequestInfo implements Parcelable {
    public static final Creator CREATOR = new LinkCreator();
    /**
     * Reference of the payment.
     */
    private String reference;
    /**
     * Description of the payment.
     */
    private String description;
    /**
     * Additional values of the payment.
     */
    private ContentValues values;
    private ErrorDetails extra;
    /**
     * Payment request flag.
     */
    private Boolean flag;
    /**
     * Order ID of the purchase request.
     */
    private String orderId;

    /**
     * Constructor.
     */
    public PaymentRequestInfo() {
        super();
    }

    /**
     * Parcel constructor.
     *
     * @param in parcel.
     */
    PaymentRequestInfo(final Parcel in) {
        // The flag is sent as text, so a parcel holding null text reads back as false and never as
        // null.
        this.flag = Boolean.parseBoolean(in.readString());
        this.orderId = in.readString();
        this.reference = in.readString();
        this.description = in.readString();
        // Values and extra are read with this class's loader, in the same order as they are
        // written.
        this.values = in.readParcelable(getClass().getClassLoader());
        this.extra = in.readParcelable(getClass().getClassLoader());
    }

    /**
     * Gets the payment request flag.
     *
     * @return flag.
     */
    public final Boolean getFlag() {
        return this.flag;
    }

    /**
     * Sets content values for the payment.
     *
     * @param cv content values.
     */
    public final void setValues(final ContentValues cv) {
        this.values = cv;
    }

    /**
     * Sets the payment request flag.
     *
     * @param f payment request flag.
     */
    public final void setFlag(final Boolean f) {
        this.flag = f;
    }

    /**
     * Sets the payment order ID.
     *
     * @param oID of the payment.
     */
    public final void setOrderId(final String oID) {
        this.orderId = oID;
    }

    /**
     * Sets the extra information.
     *
     * @param ed details.
     */
    public final void setExtra(final ErrorDetails ed) {
        this.extra = ed;
    }

    /**
     * Gets the content values of the payment.
     *
     * @return content values of the payment.
     */
    public final ContentValues getValues() {
        return this.values;
    }

    /**
     * Sets the reference of the payment.
     *
     * @param ref reference of the payment.
     */
    public final void setReference(final String ref) {
        this.reference = ref;
    }

    /**
     * Sets the description of the payment.
     *
     * @param description of the payment.
     */
    public final void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // The flag must be set before writing, since toString on a null flag throws.
        dest.writeString(this.flag.toString());
        dest.writeString(this.orderId);
        dest.writeString(this.reference);
        dest.writeString(this.description);
        // Null values or extra are written and read back as null.
        dest.writeParcelable(this.values, flags);
        dest.writeParcelable(this.extra, flags);
    }
}
