/*
 * Parcelable creator that rebuilds PaymentRequestInfo objects from a Parcel and allocates typed
 * PaymentRequestInfo arrays.
 */
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

final class LinkCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new PaymentRequestInfo(in);
    }

	@Override
	public final Object[] newArray(int size) {
        return new PaymentRequestInfo[size];
    }
}
