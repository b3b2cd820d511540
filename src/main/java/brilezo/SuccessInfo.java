/*
 * Success view that adds the order id and credits to the success flags; toIntent reads both only
 * for the fb success source.
 */
package brilezo;

public interface SuccessInfo extends SuccessDetails {
	String getOrderId();
	String getCredits();
}
