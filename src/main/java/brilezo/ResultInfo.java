/*
 * Marker interface with no methods; PaymentResult holds an ActionHandler through this type.
 */
package brilezo;

public interface ResultInfo {
}
