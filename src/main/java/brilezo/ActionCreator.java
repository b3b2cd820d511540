/*
 * Parcelable creator that rebuilds ResultEntry objects from a Parcel and allocates typed
 * ResultEntry arrays when unparceling.
 */
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

final class ActionCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
        return new ResultEntry(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new ResultEntry[size];
    }
}
