/*
 * Picks the JourneyRequestSource implementation that matches the configured search method. ONLINE
 * maps to the HCI repository and OFFLINE to the kernel repository. @JvmStatic lets Java callers
 * reach these factories without INSTANCE.
 */
package de.talnolor.data.request.journey

import android.content.Context
import de.talnolor.app.MainConfig

object JourneyDetailsProviderFactory {

    @JvmStatic
    fun createOfflineProvider(context: Context): JourneyRequestSource {
        return KernelJourneyRepository(context)
    }

    @JvmStatic
    fun createOnlineProvider(context: Context): JourneyRequestSource {
        return HciJourneyRepository(context)
    }

    @JvmStatic
    fun createForConfig(context: Context): JourneyRequestSource {
        return when (MainConfig.getInstance().searchMethod) {
            MainConfig.SearchMethod.ONLINE -> createOnlineProvider(context)
            MainConfig.SearchMethod.OFFLINE -> createOfflineProvider(context)
            // HYBRID falls back to the online provider when offline search is unavailable.
            MainConfig.SearchMethod.HYBRID -> {
                if (MainConfig.getInstance().isOfflineSearchAvailable) {
                    HybridJourneyRepository(context)
                } else {
                    createOnlineProvider(context)
                }
            }
        }
    }
}
