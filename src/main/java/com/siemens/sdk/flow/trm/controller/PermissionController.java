/*
 * Runs the runtime request flow for one permission at a time on behalf of an activity.
 * checkPermission stores the permission, then either requests it or calls the delegate at once if
 * it is already granted. The host activity must forward onRequestPermissionsResult and
 * onActivityResult to this class. After a denial with no rationale allowed, a dialog offers the
 * app settings screen; returning from it re-runs checkPermission. setDelegate must be called
 * before any check, because the delegate is called without a null test.
 */
package com.siemens.sdk.flow.trm.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionController {
    private Activity activity;
    private Delegate delegate;
    /**
     * These request codes tell the two flows apart when results are forwarded. They must not clash
     * with codes the host activity uses itself.
     */
    private static final int PERMISSION_REQUEST_CODE = 48;
    private static final int SETTINGS_REQUEST_CODE = 12;
    /**
     * Remembered so the return from the settings screen can check the same permission again.
     */
    private String permission;


    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public PermissionController(Activity activity) {
        this.activity = activity;
    }

    public void checkPermission(String permission) {
        this.permission = permission;
        if (ContextCompat.checkSelfPermission(activity,
                permission) != PackageManager.PERMISSION_GRANTED) {
            // Permission not granted yet: request it
            ActivityCompat.requestPermissions(activity, new
                    String[]{permission}, PERMISSION_REQUEST_CODE);

        } else {
            // Already granted: the delegate is called synchronously and no system dialog appears.
            delegate.onPermissionGranted();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored; the grant state is re-read through checkPermission
        // instead.
        if (SETTINGS_REQUEST_CODE == requestCode) {
            checkPermission(permission);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first entry is examined. Empty arrays, which mean an interrupted request, are
        // ignored.
        if (PERMISSION_REQUEST_CODE == requestCode && grantResults.length > 0 && permissions.length > 0) {
            int result = grantResults[0];
            String permission = permissions[0];
            if (result == PackageManager.PERMISSION_GRANTED) {
                delegate.onPermissionGranted();
            } else if (result == PackageManager.PERMISSION_DENIED) {
                // A false rationale after a denial means the system will no longer prompt, so the
                // user is sent to settings. The dialog text names location whatever permission was
                // requested.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    new AlertDialog.Builder(activity).
                            setTitle("Notice").
                            setMessage("Please enable the location permission in settings.").setCancelable(false).
                            setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                    // Starting it with SETTINGS_REQUEST_CODE routes the return
                                    // into onActivityResult, which checks again.
                                    activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                                }
                            }).
                            setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    delegate.onRequestPermissionDialogCanceled();

                                }
                            }).show();
                } else {
                    // The rationale is still allowed, so the request is made again at once.
                    // Repeated denials keep re-prompting until the user grants or chooses not to
                    // be asked again.
                    checkPermission(permission);
                }
            }
        }

    }


    public interface Delegate {
        void onRequestPermissionDialogCanceled();

        void onRequestPermissionGranted();

        void onPermissionGranted();

    }
}
