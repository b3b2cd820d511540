/*
 * Parcelable creator that rebuilds ResultParam objects from a Parcel and allocates typed
 * ResultParam arrays.
 */
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

final class ParamCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new ResultParam(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ResultParam[size];
	}
}
