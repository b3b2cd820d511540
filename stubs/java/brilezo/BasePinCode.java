package brilezo;

/**
 * Stand-in for a part of the Zong payment SDK that is not available: base of the PIN code readers. With no SDK there is no incoming PIN to parse, so parsing
 * finds none (null).
 */
public abstract class BasePinCode {
    protected final Integer count;
    protected final String reference;

    protected BasePinCode(Integer count, String reference) {
        this.count = count;
        this.reference = reference;
    }

    public String getPincode(boolean isSimulation, String sms) {
        return null;
    }

    public String generatePinCode(boolean simulation, String destPhoneNb) {
        return null;
    }

    protected String parsePincode() {
        return null;
    }

    protected String parsePinCode() {
        return null;
    }
}
