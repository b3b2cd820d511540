/*
 * Reads failure fields of a PaymentResult by fixed keys through PaymentResult.readString, and
 * derives the halt and fatal flags from the error code getter.
 */
package brilezo;

/**
 * This implements the error result specification.
 */
final class ErrorResultReader implements FailureInfo {
    /**
     * Owner object.
     */
    private PaymentResult source;

    /**
     * Constructor.
     *
     * @param owner object.
     */
    ErrorResultReader(final PaymentResult owner) {
        this.source = owner;
    }

    @Override
    public final String getErrorCode() {
        return PaymentResult.readString(this.source,
                "com.telnerix.view.result.error.param.errorCode");
    }

    @Override
    public final String getErrorLabel() {
        // The label is read from the fbErrorCode key, not from the errorCode key that getErrorCode
        // uses.
        return PaymentResult.readString(this.source,
                "com.telnerix.view.result.error.param.fbErrorCode");
    }

    @Override
    public final String getOrderId() {
        return PaymentResult.readString(this.source,
                "com.telnerix.view.result.error.param.orderId");
    }

    @Override
    public final boolean isHalt() {
        // A constant-first equals gives false on a null code; "1" means halt, "0" means fatal, and
        // any other code leaves both flags false.
        return "1".equals(this.getErrorCode());
    }

    @Override
    public final boolean isFatal() {
        return "0".equals(this.getErrorCode());
    }
}
