package net.belteria.common.util

import android.content.Context
import net.belteria.common.io.ResourceLoader

/**
 * Bundles the Android context with the file store and preferences built from it
 */
class ScanContext(val ctx: Context) {
    val context: Context = ctx
    val fileStore: ResourceLoader = ResourceLoader(ctx)
    /**
     * Every ScanContext opens the same preferences store, named "belteria".
     */
    val preferences: Preferences = SharedPreferencesStore(ctx, "belteria")

    /**
     * User-Agent for the SDK's HTTP requests: app name and version, then platform, OS version and
     * device model.
     */
    val userAgent: String
        get() = DeviceInfo(this).let { "${it.appName}/${it.appVersion} (${it.platform} ${it.osVersion}; ${it.model})" }
}
