/*
 * Pin code generator on top of BasePinCode that passes the message count and destination number to
 * it and supplies the rule for producing the pin code.
 */
package brilezo;

import com.telnerix.android.engine.util.Logger;

public class PinCodeGenerator extends BasePinCode {
    private static final String TAG = PinCodeGenerator.class.getSimpleName();

    public PinCodeGenerator(Integer nbMT, String destPhoneNb) {
        super(nbMT, destPhoneNb);
    }

    /**
     * Simulation mode builds the pin code from the last digits of the given
     * destination number; live mode parses it.
     */
    @Override
    public final String generatePinCode(boolean simulation, String destPhoneNb) {
        String pinCode;

        if (simulation) {
            // The number needs at least three characters or substring throws. Example: a number
            // ending 678 gives 999678, and one ending 100 contains 00, so it gives 9999 plus the
            // last two digits, 999900.
            String lastPart = destPhoneNb.substring(destPhoneNb.length() - 3);

            if (lastPart.contains("00")) {
                pinCode = "9999" + destPhoneNb.substring(destPhoneNb.length() - 2);
            } else {
                pinCode = "999" + lastPart;
            }
            Logger.debug(TAG, "FlowFR::Simulation mode pinCode generator");
        } else {
            pinCode = parsePinCode();
            Logger.debug(TAG, "FlowFR::Live mode pinCode parsing");
        }

        return pinCode;
    }
}
