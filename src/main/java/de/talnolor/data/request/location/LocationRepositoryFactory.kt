/*
 * Chooses which LocationRepository to build, and each call returns a new instance.
 */
package de.talnolor.data.request.location

import android.content.Context
import de.talnolor.app.AppSettingsManager

object LocationRepositoryFactory {
    @JvmStatic
    fun createUrlRepository(context: Context): LocationRepository = KernelLocationRepository(context)
    @JvmStatic
    fun createHciRepository(context: Context): LocationRepository = HciLocationRepository(context)
    /**
     * Reads the offline flag on every call, so in offline mode you get the URL-based repository
     * and otherwise the HCI one.
     */
    @JvmStatic
    fun createRepository(context: Context): LocationRepository =
        if (AppSettingsManager.getInstance().isOffline()) createUrlRepository(context)
        else createHciRepository(context)
}
