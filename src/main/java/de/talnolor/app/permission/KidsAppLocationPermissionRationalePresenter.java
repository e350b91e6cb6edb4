package de.talnolor.app.permission;

import android.content.Context;

import de.talnolor.utils.AppUtils;

/**
 * Presenter to show a permission rationale for location access in a kids app configuration.
 */
public class KidsAppLocationPermissionRationalePresenter extends LocationPermissionRationalePresenter {

    Context context;

    public KidsAppLocationPermissionRationalePresenter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only the dialog differs from the parent; the should-show check is inherited. It is posted to
     * the UI thread so callers may be on any thread.
     */
    @Override
    public void showRequestPermissionRationale(PermissionCheckResultMap failedPermissions, final RationaleCompleteListener listener) {
        AppUtils.runOnUiThread(new KidsAppLocationRationaleRunnable(this, listener));
    }
}
