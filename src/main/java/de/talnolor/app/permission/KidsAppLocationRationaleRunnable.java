package de.talnolor.app.permission;

import de.talnolor.android.R;

/**
 * Shows the rationale for the location permission in the words of the kids app.
 */
final class KidsAppLocationRationaleRunnable extends LocationRationaleRunnable {

    KidsAppLocationRationaleRunnable(KidsAppLocationPermissionRationalePresenter presenter, RationaleCompleteListener listener) {
        super(presenter, listener);
    }

    @Override
    int getMessage() {
        return R.string.haf_kids_location_permission;
    }
}
