package de.talnolor.data.request.stationtable

import android.content.Context
import de.talnolor.app.MainConfig

/**
 * Builds the station table repository for the configured search method: the HCI server online,
 * the offline kernel, or both with the online one active first.
 */
object SearchMethodFactory {

    @JvmStatic
    fun createRepository(context: Context): StationTableRepository =
        when (MainConfig.getInstance().searchMethod) {
            MainConfig.SearchMethod.ONLINE -> HciStationTableRepository(context)
            MainConfig.SearchMethod.OFFLINE -> KernelStationTableRepository(context)
            MainConfig.SearchMethod.HYBRID -> HybridStationTableRepository(HciStationTableRepository(context), KernelStationTableRepository(context))
        }

    /** The same repository, for callers that ask for the search method. */
    @JvmStatic
    fun createSearchMethod(context: Context): StationTableRepository = createRepository(context)
}
