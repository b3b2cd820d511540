package brilezo;

/**
 * Result info bound to its owner.
 */

final class ActionHandler implements ResultInfo {
    /**
     * Reference to the result set.
     */
    private PaymentResult source;

    /**
     * Constructor.
     *
     * @param owner reference.
     */
    ActionHandler(final PaymentResult owner) {
        // The reference to the owning result is kept.
        this.source = owner;
    }
}
