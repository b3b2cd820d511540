/*
 * Parcelable creator that rebuilds ErrorDetails objects from a Parcel and allocates typed
 * ErrorDetails arrays.
 */
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

final class ErrorDetailsCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new ErrorDetails(in);
    }

	@Override
	public final Object[] newArray(int size) {
        return new ErrorDetails[size];
    }
}
