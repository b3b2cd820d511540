/*
 * Read-only view of an error's code and display label, read by PaymentResult.toIntent.
 */
package brilezo;

public interface ErrorInfo {
	String getErrorCode();
	String getErrorLabel();
}
