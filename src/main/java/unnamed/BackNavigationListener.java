/*
 * Dialog callback that, when dismissed, asks the fragment's main navigation callback to go back,
 * and does nothing when there is none.
 */
package unnamed;

public class BackNavigationListener extends NoOpCallback {
    public final AboWebViewFragment host;

    public BackNavigationListener(AboWebViewFragment host) {
        this.host = host;
    }

    @Override
    public void onDismiss() {
        NavigationListener backNavigationListener = AboWebViewFragment.getBackNavigationHost(host);
        if(backNavigationListener != null)
            backNavigationListener.onBackPressed();
    }
}
