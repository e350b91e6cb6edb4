package de.talnolor.planner.kidsapp.onboarding;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.app.BooleanMapListener;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.app.permission.PermissionRequest;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.utils.AppUtils;

import java.util.Map;

/**
 * Onboarding page that requests location permission before it advances. It receives the request
 * result as a map of granted flags.
 */
public class PermissionPage extends DoneOnboardingPage implements BooleanMapListener {

    public final LocationPermissionChecker permissionChecker = new LocationPermissionChecker(getContext());
    public final PermissionRequest permissionRequester;

    public Runnable permissionCallback;

    public PermissionPage(TalnolorViewFragment fragment) {
        super(fragment, R.layout.haf_view_kidsapp_onboarding_page_permission);
        permissionRequester = new PermissionRequest(fragment.getPermissionsRequest(), permissionChecker, null, null);
    }

    /**
     * Handles the result of the request started in proceed. One denied entry sends the user to the
     * settings dialog instead of advancing, and so does an empty map, as an interrupted request gives.
     */
    @Override
    public void onBooleansChanged(Map<String, Boolean> map) {
        boolean anyNotGranted = map.isEmpty();
        for (boolean value : map.values()) {
            if (!value) {
                anyNotGranted = true;
                break;
            }
        }
        if (anyNotGranted) {
            showSettingsDialog();
        } else {
            // Holds the callback that proceed stored just before it launched the request.
            permissionCallback.run();
        }
    }

    /**
     * If permissions are already granted, the page advances at once without a request. Otherwise
     * the callback is kept until onBooleansChanged reports the result.
     */
    @Override
    public void proceed(Runnable callback) {
        if (permissionChecker.areAllPermissionsGranted()) {
            callback.run();
        } else {
            // Stored before launching so that it is set when the result arrives.
            permissionCallback = callback;
            permissionRequester.requestPermissionIfNecessaryJVM(fragment.getViewLifecycleOwner());
        }
    }

    /**
     * Show a settings dialog to tell the user to grant permissions in the system's permission settings.
     */
    public final void showSettingsDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.haf_kids_onboarding_allow_locations_in_settings)
                .setPositiveButton(R.string.haf_settings, this::openSettings)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Button handler for the dialog. Neither argument is used.
     */
    private void openSettings(DialogInterface dialogInterface, int i) {
        AppUtils.openSystemPermissionSettingsForApp(getContext());
    }

}
