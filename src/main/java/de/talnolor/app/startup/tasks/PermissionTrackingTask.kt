/*
 * Reports whether the app currently holds the camera, fine location and contacts permissions, but
 * only when tracking is enabled in the app settings. The permissions the app declares are read
 * from its package info. Each of the three that appears produces one tracking event carrying an on
 * or off state.
 */
package de.talnolor.app.startup.tasks

import android.Manifest
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.app.AppSettingsManager
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import de.talnolor.tracking.Webbug
import de.talnolor.utils.hasPermission

class PermissionTrackingTask : StartupTask(StartupPhase.NORMAL) {
    override suspend fun run(activity: AppCompatActivity) {
        if (AppSettingsManager.getInstance().isTrackingEnabled) {
            trackPermissions(activity)
        }
    }

    /**
     * Maps a granted permission to "on" and anything else to "off"; these are the state values
     * sent with each event.
     */
    private fun permissionState(activity: AppCompatActivity, permission: String): String {
        // on/off
        return if (activity.hasPermission(permission)) "on" else "off"
    }

    private fun trackPermissions(activity: AppCompatActivity) {
        try {
            val pi = activity.packageManager.getPackageInfo(
                activity.packageName,
                PackageManager.GET_PERMISSIONS
            )
            // Guards the location event so it is sent at most once, even if the permission appears
            // more than once in the list.
            var trackedLocation = false
            // Declared permissions other than the three matched below are skipped without sending
            // an event.
            for (permission in pi.requestedPermissions!!) {
                when (permission) {
                    Manifest.permission.CAMERA -> Webbug.trackEvent(
                        "permission-camera",
                        Webbug.Param("state", permissionState(activity, permission))
                    )

                    Manifest.permission.ACCESS_FINE_LOCATION -> if (!trackedLocation) {
                        trackedLocation = true
                        Webbug.trackEvent(
                            "permission-location",
                            Webbug.Param("state", permissionState(activity, permission))
                        )
                    }

                    Manifest.permission.READ_CONTACTS -> Webbug.trackEvent(
                        "permission-contacts",
                        Webbug.Param("state", permissionState(activity, permission))
                    )
                }
            }
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
    }
}
