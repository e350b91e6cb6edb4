/*
 * Supplies the concrete values for the platform kit: store URL prefixes, message resources, an
 * installed-version string read from the package manager, and a location service that is returned
 * only when the availability check reports 0. The review action reuses the shared store opener
 * with the app's own package id and the browser fallback turned on.
 */
package de.talnolor.platform

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import de.talnolor.positioning.LocationService
import unnamed.ServicesAvailability

class PlatformKitImpl : PlatformKit() {

    override val platform = Platform.GOOGLE

    override val storeAppUrl = "market://details?id="

    override val storeWebUrl = "https://play.google.com/store/apps/details?id="

    override fun getServicesVersionPrefix(
        context: Context,
        useSystemLocale: Boolean
    ): String {
        return context.getLocalizedString(
            R.string.haf_settings_info_play_services,
            useSystemLocale
        )
    }

    override val locationServiceErrorMessageId =
        R.string.haf_error_current_position_show_settings

    override fun getServicesVersion(context: Context): String {
        // Stays "missing" when the package is not installed, because the lookup then throws and
        // the catch keeps this default.
        var servicesVersion = "missing"
        try {
            val servicePackage = context.packageManager.getPackageInfo(
                "com.google.android.gms", 0
            )
            // For example, version name 21.0 with code 210 gives "21.0 (Code: 210)".
            servicesVersion = servicePackage.versionName + " (Code: " +
                    servicePackage.versionCode + ")"
        } catch (ignored: PackageManager.NameNotFoundException) {
        }

        return servicesVersion
    }

    override fun getLocationService(context: Context): LocationService? {
        // 0 means the services are available on this device
        return if (ServicesAvailability.getInstance().isAvailable(context) == 0
        ) FusedGoogleLocationService.getInstance(context)
        else null
    }

    override fun openStoreReview(activity: Activity) {
        openStoreForApp(activity, activity.packageName, true)
    }
}
