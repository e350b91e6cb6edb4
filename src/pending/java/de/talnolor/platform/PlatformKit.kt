/*
 * Defines the store, location and services-version values that each platform variant must supply,
 * and builds shared helpers from them. A subclass gives the store URL prefixes and the error
 * message resource. The concrete methods append an app id to those prefixes, check whether any
 * activity handles the store prefix, and show a location-error dialog with the subclass's message.
 */
package de.talnolor.platform

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.provider.Settings
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import de.talnolor.common.R
import de.talnolor.positioning.LocationService
import de.talnolor.utils.AppUtils
import java.util.Locale

abstract class PlatformKit {

    abstract val platform: Platform

    protected abstract val storeAppUrl: String

    protected abstract val storeWebUrl: String

    @get:StringRes
    abstract val locationServiceErrorMessageId: Int

    abstract fun getServicesVersion(context: Context): String

    abstract fun getLocationService(context: Context): LocationService?

    abstract fun getServicesVersionPrefix(
        context: Context,
        useSystemLocale: Boolean
    ): String

    abstract fun openStoreReview(activity: Activity)

    protected fun Context.getLocalizedString(
        @StringRes stringTag: Int,
        useSystemLocale: Boolean
    ): String {
        // Picks the device locale or English, then resolves the string from a context built on a
        // modified copy, so the receiver's own configuration is left untouched.
        val locale =
            if (useSystemLocale) resources.configuration.locale else Locale.ENGLISH
        val configuration = Configuration(resources.configuration).apply {
            setLocale(locale)
        }
        return createConfigurationContext(configuration).getString(stringTag)
    }

    fun isStoreAvailable(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(storeAppUrl))
        // Only the bare prefix is resolved, so this reports whether some store client is
        // installed, not whether a particular app is listed.
        return context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null
    }

    open fun openStoreForApp(
        context: Context,
        appId: String,
        openWebBrowser: Boolean = false,
        flags: Int = 0
    ): Boolean {
        val opened = AppUtils.viewUrl(context, "$storeAppUrl$appId", flags)
        // The web link is tried only when the app-store link failed and the caller asked for a
        // fallback; for example, a failed first try with openWebBrowser false returns false at
        // once.
        return if (opened || !openWebBrowser) {
            opened
        } else {
            AppUtils.viewUrl(context, storeWebUrl + appId, flags)
        }
    }

    fun showLocationServiceErrorDialog(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(R.string.haf_gps_off_title)
            .setMessage(locationServiceErrorMessageId)
            .setPositiveButton(R.string.haf_yes) { _, _ ->
                val locationSettingsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                // If starting the settings screen throws, the exception is swallowed and the
                // dialog simply closes.
                try {
                    context.startActivity(locationSettingsIntent)
                } catch (ignored: Exception) {
                }
            }
            .setNegativeButton(R.string.haf_no, null)
            .show()
    }
}
