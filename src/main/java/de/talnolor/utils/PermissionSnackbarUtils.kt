/*
 * Shows a snackbar on the receiver view with the location permission message and an action that
 * opens the app's system permission settings; duration is passed through unchanged.
 */
@file:JvmName("PermissionSnackbarUtils")

package de.talnolor.utils

import de.talnolor.utils.material.showSnackbar
import android.content.Context
import android.view.View
import de.talnolor.common.R
@JvmOverloads
fun View.showLocationPermissionSnackbar(context: Context, duration: Int = 0) {
    this.showSnackbar(
            context.getString(R.string.haf_permission_location_snackbar),
            duration,
            context.getString(R.string.haf_permission_location_snackbar_action),
            {
                context.openSystemPermissionSettingsForApp()
            }
    )
}
