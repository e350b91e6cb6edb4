/*
 * Permission step with a fixed layout. On completion it finishes at once if every managed location
 * permission is already granted. Otherwise it registers a PermissionResultCallback holding this
 * page and the callback, then requests the permissions. showLocationSettingsDialog shows a dialog
 * that cannot be cancelled, whose single button goes through SettingsClickListener.
 */
package de.talnolor.planner.kidsapp.onboarding;

import android.app.AlertDialog;
import androidx.annotation.NonNull;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.app.permission.PermissionRequestHandler;

/**
 * Onboarding page that handles the permission check, e.g. location services.
 */
public class PermissionOnboardingPage extends DefaultOnboardingPage {

    final PermissionRequestHandler permissionRequest;
    private final LocationPermissionChecker permissionChecker;

    public PermissionOnboardingPage(TalnolorContext talnolorContext) {
        super(talnolorContext.getContext(), R.layout.haf_view_kidsapp_onboarding_page_permission);

        permissionRequest = talnolorContext.getPermissionCheckObservable();
        permissionChecker = new LocationPermissionChecker(talnolorContext.getContext());
    }

    @Override
    public void tryToComplete(@NonNull Runnable completionCallback) {
        // With the permissions granted the page completes at once; otherwise the callback is not
        // run here, PermissionResultCallback receives it together with this page.
        if (permissionChecker.areAllPermissionsGranted()) {
            completionCallback.run();
            return;
        }
        // Registered before the request is sent, so the listener is already in place when the
        // result is delivered.
        permissionRequest.addPermissionCheckListener(new PermissionResultCallback(this, completionCallback));
        // The request code is taken from the callback class, so request and listener use one
        // constant.
        permissionRequest.requestPermissionsCompat(permissionChecker.getManagedPermissions(), PermissionResultCallback.REQUEST_CODE);
    }

    final void showLocationSettingsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        AlertDialog alert = alertDialog.setMessage(de.talnolor.common.R.string.haf_kids_onboarding_allow_locations_in_settings)
                .setPositiveButton(de.talnolor.common.R.string.haf_settings, new SettingsClickListener(this))
                .setCancelable(false)
                .create();
        alert.show();
    }

}
