package de.talnolor.app.permission;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;

/**
 * Shows the rationale for the location permission; run on the UI thread.
 */
class LocationRationaleRunnable implements Runnable {

    private final LocationPermissionRationalePresenter presenter;
    private final RationaleCompleteListener listener;

    LocationRationaleRunnable(LocationPermissionRationalePresenter presenter, RationaleCompleteListener listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    /**
     * @return the text that explains why the location is needed
     */
    int getMessage() {
        return R.string.haf_permission_location_rationale;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(presenter.context)
                .setTitle(R.string.haf_permission_location_rationale_title)
                .setMessage(getMessage())
                .setPositiveButton(R.string.haf_ok, null)
                .setOnDismissListener(new RationaleDismissListener(listener))
                .show();
    }
}
