/*
 * Carries a payment outcome as a boxed success flag, a status code and a ContentValues map, and
 * converts it into an Intent for the caller. Five transient reader objects are built over this
 * instance. toIntent takes one of three branches: success, a failure whose source is the fb error
 * source, or any other failure, with the result source key deciding which extras are added.
 */
package brilezo;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class PaymentResult implements Parcelable {

	/**
	 * The readers are field initializers, so they are rebuilt by every constructor, including the
	 * Parcel one, and never written to the Parcel.
	 */
	private final transient ErrorInfo errorInfo = new ErrorDetailsReader(this);
	private final transient ResultInfo resultInfo = new ActionHandler(this);
	private final transient SuccessDetails flags = new SuccessDetailsReader(this);
	private final transient SuccessInfo successInfo = new SuccessResultReader(this);
	private final transient FailureInfo failureInfo = new ErrorResultReader(this);
	
	ContentValues values;
	/**
	 * Stays null after the ContentValues constructors until setSuccess is called; writeToParcel,
	 * isSuccess and toIntent unbox it, so it must be set first.
	 */
	private Boolean success;
	private int status;
	
	public PaymentResult() {
		this(new ContentValues());
	}
	
	public PaymentResult(ContentValues paramContentValues) {
		values = paramContentValues;
	}
	
	PaymentResult(Parcel in) {
		this(in, (byte) 0);
	}
	
	private PaymentResult(Parcel in, byte b) {
		// Reads mirror writeToParcel: success as a string, then status, then the map. parseBoolean
		// gives true only for the text true, ignoring case.
		success = Boolean.parseBoolean(in.readString());
		status = in.readInt();
		values = (ContentValues) in.readParcelable(getClass().getClassLoader());
	}
	
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(success.toString());
		dest.writeInt(status);
		dest.writeParcelable(values, flags);
	}

	@Override
	public final int describeContents() {
		return 0;
	}
	
	/**
	 * An absent key gives an empty string instead of null; toIntent calls equals on its constants,
	 * so a stored null is handled as well.
	 */
	private String getString(String key) {
		if (values.containsKey(key)) {
			return values.getAsString(key);
		}
		return "";
	}
	
	// Lookup helpers for the reader classes; a missing key yields a default value.
	static String readString(PaymentResult result, String key) {
		return result.getString(key);
	}
	
	static Boolean readBoolean(PaymentResult result, String key) {
		return result.values.containsKey(key) ? result.values.getAsBoolean(key) : Boolean.valueOf(false);
	}
	
	static Integer readInteger(PaymentResult result, String key) {
		return result.values.containsKey(key) ? result.values.getAsInteger(key) : Integer.valueOf(0);
	}
	
	static Float readFloat(PaymentResult result, String key) {
		return result.values.containsKey(key) ? result.values.getAsFloat(key) : Float.valueOf(0.0F);
	}
	
	public final void setStatus(int i) {
		status = i;
	}
	
	public final void setSuccess(Boolean b) {
		success = b;
	}
	
	/**
	 * Sets the source to cancel, so a result whose success is false reaches toIntent's last branch
	 * and gets errorType 2.
	 */
	public final void setCancelError(String code, String label) {
		values.put("com.telnerix.view.result.source", "com.telnerix.result.source.cancel");
		values.put("com.telnerix.view.result.error.param.code", code);
		values.put("com.telnerix.view.result.error.param.label", label);
	}
	
	public final boolean isSuccess() {
		return success.booleanValue();
	}
	
	public final int getStatus() {
		return status;
	}
	
	public final Intent toIntent() {
		Intent intent = new Intent();
		
		// On success the nine flag extras are always added; credits and orderId are added only
		// when the source is the fb success source.
		if (success) {
			if ("com.telnerix.result.source.fb.success".equals(getString("com.telnerix.view.result.source"))) {
				intent.putExtra("credits", successInfo.getCredits());
				intent.putExtra("orderId", successInfo.getOrderId());
			}
			
			intent.putExtra("isPartial", flags.isPartial());
			intent.putExtra("isMMT", flags.isMMT());
			intent.putExtra("isMMO", flags.isMMO());
			intent.putExtra("isOneClick", flags.isOneClick());
			intent.putExtra("nbMT", flags.getNbMMT());
			intent.putExtra("billedAmount", flags.getBilledAmount());
			intent.putExtra("priceAmount", flags.getPriceAmount());
			intent.putExtra("outPayPref", flags.getOutPayPref());
			intent.putExtra("outPayUSD", flags.getOutPayUSD());
		} else if ("com.telnerix.result.source.fb.error".equals(getString("com.telnerix.view.result.source"))) {
			intent.putExtra("orderId", failureInfo.getOrderId());
			intent.putExtra("errorCode", failureInfo.getErrorCode());
			intent.putExtra("errorLabel", failureInfo.getErrorLabel());
			// Fatal takes priority: a result that is both fatal and halted gets 100, and one that
			// is neither gets no errorType.
			if (failureInfo.isFatal()) {
				intent.putExtra("errorType", 100);
			} else if (failureInfo.isHalt()) {
				intent.putExtra("errorType", 101);
			}
		}
		else {
			// errorCode and errorLabel are added for every other failure; the error, halt and
			// cancel sources give errorType 0, 1 and 2, and any other source leaves errorType out.
			intent.putExtra("errorCode", errorInfo.getErrorCode());
			intent.putExtra("errorLabel", errorInfo.getErrorLabel());
			
			if ("com.telnerix.result.source.error".equals(getString("com.telnerix.view.result.source"))) {
				intent.putExtra("errorType", 0);
			}
			else if ("com.telnerix.result.source.halt".equals(getString("com.telnerix.view.result.source"))) {
				intent.putExtra("errorType", 1);
			}
			else if ("com.telnerix.result.source.cancel".equals(getString("com.telnerix.view.result.source"))) {
				intent.putExtra("errorType", 2);
			}
		}
		
		return intent;
	}
	
	public final SuccessDetails getFlags() {
		return flags;
	}
	
	public final ErrorInfo getErrorInfo() {
		return errorInfo;
	}
	
	public static final Creator CREATOR = new PaymentResultCreator();
}
