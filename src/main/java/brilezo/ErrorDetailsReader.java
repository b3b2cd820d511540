/*
 * Exposes an error code and label by looking up two fixed keys on the owning PaymentResult through
 * its static readString helper; nothing is cached, so each getter call does a fresh lookup.
 */
package brilezo;

/**
 * This implements the error details specification.
 */
final class ErrorDetailsReader implements ErrorInfo {
    /**
     * Owner object.
     */
    private PaymentResult source;

    /**
     * Constructor.
     *
     * @param owner object.
     */
    ErrorDetailsReader(final PaymentResult owner) {
        this.source = owner;
    }

    @Override
    public final String getErrorCode() {
        return PaymentResult.readString(this.source, "com.telnerix.view.result.error.param.code");
    }

    @Override
    public final String getErrorLabel() {
        return PaymentResult.readString(this.source,
                "com.telnerix.view.result.error.param.label");
    }
}
