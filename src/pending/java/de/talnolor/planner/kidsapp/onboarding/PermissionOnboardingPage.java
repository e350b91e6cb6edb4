package de.talnolor.planner.kidsapp.onboarding;

import android.app.AlertDialog;
import androidx.annotation.NonNull;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.app.permission.PermissionRequest;

/**
 * Onboarding page that handles the permission check, e.g. location services.
 */
public class PermissionOnboardingPage extends DefaultOnboardingPage {

    private final PermissionRequest permissionRequest;

    /**
     * Reuses DefaultOnboardingPage's cached view and view model; only completion differs.
     */
    public PermissionOnboardingPage(TalnolorContext talnolorContext) {
        super(talnolorContext.getContext(), R.layout.haf_view_kidsapp_onboarding_page_permission);

        permissionRequest = new PermissionRequest(talnolorContext.getPermissionCheckObservable(), new LocationPermissionChecker(talnolorContext.getContext()), null, null);
    }

    @Override
    public void tryToComplete(@NonNull Runnable completionCallback) {
        // The callback is not run here; PermissionResultCallback receives it together with this
        // page.
        permissionRequest.requestPermissionIfNecessary(new PermissionResultCallback(this, completionCallback));
    }

    final void showLocationSettingsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // Not cancelable: back or a tap outside cannot dismiss it, so only the settings button
        // closes it.
        AlertDialog alert = alertDialog.setMessage(de.talnolor.common.R.string.haf_kids_onboarding_allow_locations_in_settings)
                .setPositiveButton(de.talnolor.common.R.string.haf_settings, new SettingsClickListener(this))
                .setCancelable(false)
                .create();
        alert.show();
    }

}
