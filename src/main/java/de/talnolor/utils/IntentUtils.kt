package de.talnolor.utils

import android.content.Context
import android.content.Intent

object IntentUtils {

    /** Starts [intent]; false when no activity takes it. */
    @JvmStatic
    fun startActivityIfAvailable(context: Context, intent: Intent?): Boolean =
        context.startActivityIfAvailable(intent)

    /**
     * Starts the installed app with the package name [appId]. When it isn't installed and
     * [openStoreIfMissing] is set, its store page is opened instead (in the browser if no store app
     * takes it). False when nothing was started.
     */
    @JvmStatic
    fun openAppById(context: Context, appId: String, openStoreIfMissing: Boolean): Boolean {
        val launchIntent = context.packageManager.getLaunchIntentForPackage(appId)
        return when {
            launchIntent != null -> context.startActivityIfAvailable(launchIntent)
            openStoreIfMissing -> context.openPlayStoreForApp(appId, fallback = true)
            else -> false
        }
    }
}
