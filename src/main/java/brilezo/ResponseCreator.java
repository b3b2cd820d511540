/*
 * Parcelable creator that rebuilds ResultGroup objects from a Parcel and allocates typed
 * ResultGroup arrays.
 */
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

final class ResponseCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
        return new ResultGroup(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ResultGroup[size];
    }
}
