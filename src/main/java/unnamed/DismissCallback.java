package unnamed;

/**
 * Told when a dialog is closed.
 */
public interface DismissCallback {
    void onDismiss();
}
