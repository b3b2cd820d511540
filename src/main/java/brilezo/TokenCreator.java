/*
 * Parcelable creator that rebuilds Token objects from a Parcel and allocates typed Token arrays.
 */
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

final class TokenCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new Token(in);
    }

	@Override
	public final Object[] newArray(int size) {
        return new Token[size];
    }
}
