/*
 * Parcelable creator that rebuilds PaymentData through its Parcel constructor and allocates typed
 * PaymentData arrays for parcel array reads.
 */
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator callback.
 */
final class PaymentDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel source) {
        return new PaymentData(source);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new PaymentData[size];
    }
}
