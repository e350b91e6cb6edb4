/*
 * When the user allows tracking, reports the grant state of a few requested permissions as
 * tracking events, then completes the task. It reads the app's own package info to list the
 * permissions it requests. It sends one event each for calendar, camera, contacts and location,
 * and the two location permissions share a single event.
 */
package de.talnolor.app.startup.tasks;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.app.Settings;
import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.tracking.Webbug;

public class PermissionTrackingTask extends StartupTask {

    public PermissionTrackingTask(StartupTaskExecutedCallback callback) {
        super(StartupPriority.NORMAL, callback);
    }

    @Override
    public void run() {
        if (Settings.getInstance().isTrackingAllowed()) {
            trackPermissions();
        }
        // Completion happens whether or not anything was tracked.
        notifyTaskComplete();
    }

    private void trackPermissions() {
        Activity activity = getActivity();
        // Without an activity there is no package manager, so nothing is reported.
        if (activity == null) {
            return;
        }
        PackageManager manager = activity.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = info.requestedPermissions;
            boolean locationRequested = false;
            for (String permission : permissions) {
                switch (permission) {
                    case Manifest.permission.READ_CALENDAR:
                        Webbug.trackEvent("permission-calendar", new Webbug.Param("state", getPermissionState(permission)));
                        break;
                    case Manifest.permission.CAMERA:
                        Webbug.trackEvent("permission-camera", new Webbug.Param("state", getPermissionState(permission)));
                        break;
                    case Manifest.permission.READ_CONTACTS:
                        // Before Android 6.0 permissions are granted at install time, so the app's
                        // own contacts setting is reported instead of the runtime state.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Webbug.trackEvent("permission-contacts", new Webbug.Param("state", getPermissionState(permission)));
                        } else {
                            Webbug.trackEvent("permission-contacts", new Webbug.Param("state", Settings.getInstance().isContactsAccessAllowed() ? "on" : "off"));
                        }
                        break;
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        // Whichever location permission comes first in the list decides the
                        // reported state; e.g. if fine is listed first and denied while coarse is
                        // granted, "off" is sent once.
                        if (!locationRequested) {
                            Webbug.trackEvent("permission-location", new Webbug.Param("state", getPermissionState(permission)));
                            locationRequested = true;
                        }
                        break;
                    default:
                        // unknown permission or no need to track
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // nop
        }
    }

    @NonNull
    private String getPermissionState(String permission) {
        AppCompatActivity activity = getActivity();
        // Reports "off" when the activity is gone, so a missing activity never reads as granted.
        return (activity != null && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) ? "on" : "off";
    }
}
