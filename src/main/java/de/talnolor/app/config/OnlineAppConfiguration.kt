/*
 * Gives the app one object for its online configuration, and most members pass straight through to
 * the ConfigStore held in hciConfig. Connection groups are the only flow with logic here:
 * ensureConGroupConfigurations calls needsServerInfoGroups and requests server info only when it
 * returns true. That request counts as a success only if it succeeds and the store holds group
 * configurations afterwards. The Java entry point runs the same check inside the owner's lifecycle
 * scope and reports the Result through a JavaResultCallback.
 */
package de.talnolor.app.config

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.data.MapConfigs
import de.talnolor.data.MapMarkerStyleProvider
import de.talnolor.data.NetworkMapConfigs
import de.talnolor.data.ProductFilter
import de.talnolor.data.hci.ConfigStore
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations
import de.talnolor.data.request.events.EventGroupConfiguration
import de.talnolor.data.request.information.InformationRequestOptions
import de.talnolor.net.TalnolorServerInfoRequest
import de.talnolor.utils.JavaResultCallback
import de.talnolor.utils.notifyJava
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow

object OnlineAppConfiguration {

    val hciConfig = ConfigStore

    /**
     * The one configuration, in the form its Java and Kotlin callers name it.
     */
    @JvmStatic
    fun getInstance(): OnlineAppConfiguration = this

    fun getEventGroupConfigurations(context: Context): LiveData<EventGroupConfiguration?> =
        hciConfig.loadEventGroupConfiguration(context)

    /**
     * Removes the fetched connection group configurations.
     */
    fun clearHciConfig() {
        // Once this is null, needsServerInfoGroups returns true again unless the mode is
        // UNGROUPED, so the next ensure call fetches again.
        hciConfig.connectionGroupConfigurations = null
    }

    /**
     * Read from the store on each access and not cached in this object.
     */
    val connectionGroupConfigurations: ConnectionGroupConfigurations
        get() = hciConfig.requireConnectionGroupConfigurations()

    fun getMapConfigs(context: Context): MapConfigs? {
        return hciConfig.loadMapConfigs(context)
    }

    val configFlow: StateFlow<MapMarkerStyleProvider?>
        get() = hciConfig.getStateFlow()

    fun getLiveConfig(context: Context): LiveData<NetworkMapConfigs?> {
        return hciConfig.loadNetworkMapConfig(context)
    }

    val productFilters: List<ProductFilter>
        get() = hciConfig.productFilters

    fun getConfigValue(key: String): String? {
        return hciConfig.getStringParam(key)
    }

    val configValues: Map<Int, String>
        get() = hciConfig.intStrings

    fun isAvailable(context: Context): Boolean {
        return hciConfig.hasProductFilterConfig(context)
    }

    fun setAvailable(context: Context, supported: Boolean) {
        hciConfig.loadProductFilters(context, supported)
    }

    @JvmName("launchEnsureConGroupConfigurations")
    fun ensureConGroupConfigurationsDoNotUseInKotlin(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        callback: JavaResultCallback<Unit>
    ): Job {
        // launchWhenStarted runs the block only while the owner is at least STARTED, so the
        // request waits if the owner is stopped. The returned Job lets Java callers cancel it.
        return lifecycleOwner.lifecycleScope.launchWhenStarted {
            val result = ensureConGroupConfigurations(context)
            result.notifyJava(callback)
        }
    }

    suspend fun ensureConGroupConfigurations(context: Context): Result<Unit> {
        return if (needsServerInfoGroups()) {
            requestServerInfoGroups(context)
        } else {
            Result.success(Unit)
        }
    }

    fun needsServerInfoGroups(): Boolean {
        // Both conditions must hold. In UNGROUPED mode this returns false even when no groups are
        // stored, so no request is made.
        return MainConfig.getInstance().connectionGroupMode != MainConfig.ConnectionGroupMode.UNGROUPED &&
                hciConfig.connectionGroupConfigurations == null
    }

    suspend fun requestServerInfoGroups(context: Context): Result<Unit> {
        val options = InformationRequestOptions()
        // Stops are requested along with the server info.
        options.includeStops = true
        val serverInfoResult = TalnolorServerInfoRequest.getServerInfo(context, options)
        return when {
            // Request failure is checked first, so it reports the unavailable message rather than
            // the empty one.
            serverInfoResult.isFailure ->
                Result.failure(Exception(context.getString(R.string.haf_error_serverinfo_unavailable)))
            // The request succeeded but the store still has no group configurations, so this is
            // reported as an empty answer.
            hciConfig.connectionGroupConfigurations == null ->
                Result.failure(Exception(context.getString(R.string.haf_error_serverinfo_empty)))
            else -> serverInfoResult
        }
    }
}
