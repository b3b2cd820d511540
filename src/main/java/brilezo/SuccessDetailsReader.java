/*
 * Implements SuccessDetails as a read-only view over a PaymentResult: every getter passes a fixed
 * success key to one of PaymentResult's static typed readers (readString, readBoolean, readInteger
 * or readFloat) and returns the result directly. No values are stored here, so every call looks
 * the key up again on the owner. The key strings match those used by SuccessResultReader, so both
 * views report the same values for one owner.
 */
package brilezo;

/**
 * This implements the success details specification.
 */
final class SuccessDetailsReader implements SuccessDetails {
    /**
     * Owner object.
     */
    private PaymentResult source;

    /**
     * Constructor.
     *
     * @param owner object.
     */
    SuccessDetailsReader(final PaymentResult owner) {
        // The owner is the only state, and no getter checks it; a null owner is passed on to the
        // static readers as is.
        this.source = owner;
    }

    @Override
    public final String getTitle() {
        return PaymentResult.readString(this.source,
                "com.telnerix.view.result.success.param.title");
    }

    @Override
    public final String getSms() {
        return PaymentResult.readString(this.source,
                "com.telnerix.view.result.success.param.sms");
    }

    @Override
    public final String getHelp() {
        return PaymentResult.readString(this.source,
                "com.telnerix.view.result.success.param.help");
    }

    @Override
    public final String getDescription() {
        return PaymentResult.readString(this.source,
                "com.telnerix.view.result.success.param.description");
    }

    @Override
    public final String getCharge() {
        return PaymentResult.readString(this.source,
                "com.telnerix.view.result.success.param.charge");
    }

    @Override
    public final boolean isMMT() {
        // The four is* getters differ only in key; whatever conversion the stored value needs to
        // become a boolean happens inside readBoolean.
        return PaymentResult.readBoolean(this.source,
                "com.telnerix.view.result.success.param.isMMT");
    }

    @Override
    public final boolean isMMO() {
        return PaymentResult.readBoolean(this.source,
                "com.telnerix.view.result.success.param.isMMO");
    }

    @Override
    public final boolean isOneClick() {
        return PaymentResult.readBoolean(this.source,
                "com.telnerix.view.result.success.param.isOneClick");
    }

    @Override
    public final boolean isPartial() {
        return PaymentResult.readBoolean(this.source,
                "com.telnerix.view.result.success.param.isPartial");
    }

    @Override
    public final int getNbMMT() {
        // The MMT count comes from readInteger and is returned as a primitive int.
        return PaymentResult.readInteger(this.source,
                "com.telnerix.view.result.success.param.nbMMT");
    }

    @Override
    public final float getBilledAmount() {
        // The four amount getters use readFloat and return primitive floats, so any parsing of the
        // stored value happens in PaymentResult.
        return PaymentResult.readFloat(this.source,
                "com.telnerix.view.result.success.param.billedAmount");
    }

    @Override
    public final float getPriceAmount() {
        return PaymentResult.readFloat(this.source,
                "com.telnerix.view.result.success.param.priceAmount");
    }

    @Override
    public final float getOutPayPref() {
        return PaymentResult.readFloat(this.source,
                "com.telnerix.view.result.success.param.outPayPref");
    }

    @Override
    public final float getOutPayUSD() {
        return PaymentResult.readFloat(this.source,
                "com.telnerix.view.result.success.param.outPayUSD");
    }
}
