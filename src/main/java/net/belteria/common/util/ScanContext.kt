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
}
