/*
 * Maps the configured search method to a connection controller. Online and offline each wrap one
 * request source in a SingleSourceConnectionRepository, while hybrid builds both sources and hands
 * them to HybridConnectionDataSource.
 */
package de.talnolor.data.request.connection

import android.content.Context
import de.talnolor.app.MainConfig

object ConnectionDataSourceFactory {
    @JvmStatic
    fun createDataSource(application: Context, searchMethod: MainConfig.SearchMethod): ConnectionRequestController {
        return when (searchMethod) {
            MainConfig.SearchMethod.ONLINE -> SingleSourceConnectionRepository(ConnectionRequestFactory.createOnline(application))
            MainConfig.SearchMethod.OFFLINE -> SingleSourceConnectionRepository(ConnectionRequestFactory.createOffline(application))
            // Both sources are created up front, so the hybrid controller can switch between them
            // later.
            MainConfig.SearchMethod.HYBRID -> HybridConnectionDataSource(
                ConnectionRequestFactory.createOnline(application),
                ConnectionRequestFactory.createOffline(application)
            )
        }
    }
}
