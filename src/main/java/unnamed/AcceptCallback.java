package unnamed;

/**
 * Told when the user accepts a dialog.
 */
public interface AcceptCallback {
    void onAccept();
}
