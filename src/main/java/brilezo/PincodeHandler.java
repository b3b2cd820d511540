package brilezo;

/**
 * This interface represents the system capable of receiving
 * pin codes.
 */
public interface PincodeHandler {
    /**
     * Gets the pincode.
     */
    String getPincode(boolean isSim, String orderId);

    /**
     * Sets a callback notifying user interaction.
     */
    void setCallback(ChoiceCancelListener ccl);
}
