package brilezo;

import com.telnerix.android.engine.util.Logger;

/**
 * This class supports the PinCode process.
 */
public class PincodeFlow extends BasePinCode {

    /**
     * Tag of this class.
     */
    private static final String TAG = PincodeFlow.class.getSimpleName();

    /**
     * Constructor.
     *
     * @param phoneNumberStart given.
     * @param orderId          of the payment.
     */
    public PincodeFlow(final Integer phoneNumberStart, final String orderId) {
        super(phoneNumberStart, orderId);
    }

    /**
     * Returns a fixed pincode in simulation mode, else the parsed one.
     *
     * @param isSimulation flag if simulation needed.
     * @param sms          incoming sms.
     * @return pincode
     */
    @Override
    public final String getPincode(final boolean isSimulation,
                                   final String sms) {
        String pinCode;

        // Simulation always yields the same fixed pin, so the incoming sms is not used.
        if (isSimulation) {
            // simulation mode
            pinCode = "9999";
            Logger.log(TAG, "FlowPincode::Simulation mode pinCode generator");
        } else {
            // live mode
            pinCode = parsePincode();
            Logger.log(TAG, "FlowPincode::Live mode pinCode parsing");
        }

        return pinCode;
    }
}
