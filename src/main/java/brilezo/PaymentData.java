/*
 * Parcelable holder for a payment request with its order id and token, so the three can be passed
 * between Android components together.
 */
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnerix.android.engine.activities.ZongPaymentRequest;

public final class PaymentData implements Parcelable {
	private ZongPaymentRequest paymentRequest;
	private String orderId;
	private String token;

	public final ZongPaymentRequest getPaymentRequest() {
		return paymentRequest;
	}

	public final void setPaymentRequest(ZongPaymentRequest param) {
		paymentRequest = param;
	}

	public PaymentData() {}
	
	public final void setOrderId(String param) {
		orderId = param;
	}

	public final String getOrderId() {
		return orderId;
	}
	
	public final void setToken(String param) {
		token = param;
	}

	public final String getToken() {
		return token;
	}
	
	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel out, int flags) {
		// Fields are written as request, order id, token, and the Parcel constructor must read
		// them back in exactly this order.
		out.writeParcelable(paymentRequest, flags);
		out.writeString(orderId);
		out.writeString(token);
	}
	
	/**
	 * Package constructor for unparceling; the byte argument of the private overload is unused and
	 * only keeps the two signatures apart.
	 */
	PaymentData(Parcel in) {
		this(in, (byte) 0);
	}
	
	private PaymentData(Parcel in, byte b) {
		// The class loader of this class is supplied so the nested request type can be resolved.
		paymentRequest = (ZongPaymentRequest) in.readParcelable(getClass().getClassLoader());
		orderId = in.readString();
		token = in.readString();
	}
	
	public static final Creator<PaymentData> CREATOR = new PaymentDataCreator();
}
