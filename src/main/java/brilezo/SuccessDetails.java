package brilezo;

/**
 * This interface represents the success details.
 */
public interface SuccessDetails {
    /**
     * Returns the title of the success message.
     */
    String getTitle();

    /**
     * Returns the sms of the success message.
     */
    String getSms();

    /**
     * Returns the help of the success message.
     */
    String getHelp();

    /**
     * Returns the description of the success message.
     */
    String getDescription();

    /**
     * Returns the charge of the success message.
     */
    String getCharge();

    /**
     * Returns true if payment mode is MMT.
     */
    boolean isMMT();

    /**
     * Returns true if payment mode is MMO.
     */
    boolean isMMO();

    /**
     * Returns true if the payment is one click.
     */
    boolean isOneClick();

    /**
     * Returns true if the payment is partial.
     */
    boolean isPartial();

    /**
     * Returns the MMT count.
     */
    int getNbMMT();

    /**
     * Returns the billed amount of the purchase.
     */
    float getBilledAmount();

    /**
     * Returns the price amount.
     */
    float getPriceAmount();

    /**
     * Returns the out pay amount in the preferred currency.
     */
    float getOutPayPref();

    /**
     * Returns the out pay amount in USD.
     */
    float getOutPayUSD();
}
