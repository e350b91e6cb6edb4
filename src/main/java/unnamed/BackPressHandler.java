/*
 * Dismissal callback that, when its dialog closes, asks the host fragment's main callback to go
 * back, and does nothing if that callback is null.
 */
package unnamed;

public class BackPressHandler extends NoOpCallback {
    private final AboManagementFragment2 host;

    public BackPressHandler(AboManagementFragment2 host) {
        this.host = host;
    }

    @Override
    public void onDismiss() {
        NavigationListener nl = AboManagementFragment2.hostForPrivateError(host);
        if (nl != null) {
            nl.onBackPressed();
        }
    }
}
