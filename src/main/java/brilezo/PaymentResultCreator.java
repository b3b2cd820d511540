/*
 * Parcelable creator for PaymentResult: createFromParcel calls the Parcel constructor, and
 * newArray returns a PaymentResult array so typed reads can fill it.
 */
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator callback for payment result objects.
 */
final class PaymentResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel source) {
        return new PaymentResult(source);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new PaymentResult[size];
    }
}
