package unnamed;

/**
 * Receives a text entered in a dialog, e.g. a PIN.
 */
public interface StringCallback {
    void onResult(String text);
}
