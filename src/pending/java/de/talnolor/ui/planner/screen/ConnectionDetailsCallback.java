/*
 * Drives a loading dialog through one push request made from a connection details screen. On
 * start, the dialog shows the delete-connection alert text. On success, it is dismissed, a
 * tracking event is recorded for the PushAbo, the screen's PushAbo is cleared and its push views
 * are refreshed. On error, it is dismissed and the message is shown as a toast. Each callback
 * passes its work to a static ConnectionDetailsScreen helper together with the screen.
 */
package de.talnolor.ui.planner.screen;

import de.talnolor.android.R;
import de.talnolor.data.PushAbo;
import de.talnolor.notification.net.RequestListener;
import de.talnolor.ui.view.LoadingDialog;
import de.talnolor.utils.TrackingUtils;
import de.talnolor.utils.UiUtils;

public class ConnectionDetailsCallback implements RequestListener {

    private final ConnectionDetailsScreen screen;
    private final LoadingDialog dialog;
    private final PushAbo pushAbo;

    public ConnectionDetailsCallback(ConnectionDetailsScreen screen, LoadingDialog dialog, PushAbo pushAbo) {
        this.screen = screen;
        this.dialog = dialog;
        this.pushAbo = pushAbo;
    }

    @Override
    public void onStart() {
        ConnectionDetailsScreen.runOnStart(screen, () -> showDeleteAlert(dialog));
    }

    @Override
    public void onSuccess2() {
        ConnectionDetailsScreen.runOnSuccess(screen, () -> dismissAndDelete(dialog, pushAbo));
    }

    @Override
    public void onError(final CharSequence errorMessage) {
        ConnectionDetailsScreen.runOnError(screen, () -> dismissAndShowError(dialog, errorMessage));
    }

    private void dismissAndDelete(LoadingDialog dialog, PushAbo pushAbo) {
        dialog.dismiss();
        TrackingUtils.trackPushEvent(4, pushAbo);
        // setPushAbo runs before updatePushViews, so the refresh sees the PushAbo as null.
        ConnectionDetailsScreen.setPushAbo(screen, null);
        ConnectionDetailsScreen.updatePushViews(screen);
    }

    private void dismissAndShowError(LoadingDialog dialog, CharSequence errorMessage) {
        dialog.dismiss();
        UiUtils.showToast(screen.requireContext(), errorMessage);
    }

    private void showDeleteAlert(LoadingDialog dialog) {
        dialog.setMessage(screen.requireContext().getString(R.string.haf_pushdialog_delete_connection_alert));
        dialog.show();
    }

}
