package unnamed;

/**
 * Receives the PIN confirmed in a PIN or fingerprint setting dialog.
 */
public interface CheckboxBinder extends StringCallback {
}
