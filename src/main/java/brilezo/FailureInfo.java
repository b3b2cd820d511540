/*
 * Error view for a failed order, adding the order id and whether the failure is fatal or a halt.
 */
package brilezo;

public interface FailureInfo {

	String getErrorCode();
	
	String getErrorLabel();
	
	String getOrderId();
	
	boolean isFatal();
	
	boolean isHalt();
}
