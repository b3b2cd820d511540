package brilezo;

/** Stand-in for a part of the Zong payment SDK that is not available: told when the user cancels a choice. */
public interface ChoiceCancelListener {
    void onCancel();
}
