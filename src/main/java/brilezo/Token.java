/*
 * Parcelable wrapper around a single token string that can be passed between Android components.
 */
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

public final class Token implements Parcelable {
	
    private String token;
    
	public final String getToken() {
		return token;
	}
	
	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel out, int flags) {
		out.writeString(token);
	}
	
	public Token(String param) {
		token = param;
	}
	
	Token(Parcel in) {
		this(in, (byte) 0);
	}

	/**
	 * Reads back the one string that writeToParcel writes; the byte argument only keeps the
	 * overloads apart.
	 */
	private Token(Parcel in, byte b) {
		token = in.readString();
	}
	
    public static final Creator<Token> CREATOR = new TokenCreator();
}
