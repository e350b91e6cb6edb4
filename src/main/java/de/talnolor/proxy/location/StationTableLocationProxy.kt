/*
 * Applies location results to a station table request held elsewhere, which it reads through
 * getRequestParams and writes back through setRequestParams. onLocationResult sorts each result by
 * its id. Some results open the station table at once or go to verification and return early. Ids
 * 600 and 700 edit the request and then reach the shared write-back.
 */
package de.talnolor.proxy.location

import de.talnolor.app.AppConfig
import de.talnolor.app.ViewNavigation
import de.talnolor.data.Location
import de.talnolor.data.request.stationtable.StationTableRequest
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.locationsearch.LocationResultTarget
import de.talnolor.positioning.CurrentLocationHandler
import de.talnolor.ui.history.listener.ConnectionRequestLauncher
import de.talnolor.ui.screen.LocationVerifyFragment
import de.talnolor.utils.ResetTimeUtils

internal class StationTableLocationProxy(
    private val screen: TalnolorViewFragment,
    private val viewNavigation: ViewNavigation,
    private val getRequestParams: () -> StationTableRequest?,
    private val setRequestParams: (StationTableRequest?) -> Unit
) : LocationResultListener {

    /**
     * Holds the pending position lookup so that a new lookup can cancel it.
     */
    private var locationPositioner: CurrentLocationHandler? = null
    private var resultListener: LocationResultCallback? = null

    fun setResultListener(listener: LocationResultCallback?) {
        resultListener = listener
    }

    private fun clearLocationsIfNeeded(
        request: StationTableRequest,
        location: Location?
    ) {
        // Destinations are cleared only when the config flag is on and the start changes to a
        // different non-null location; picking the current start again keeps them.
        if (AppConfig.getInstance().isStationTableDirectionResetOnNewStart && location != null && location != request.startLocation) {
            request.possibleDestinations = arrayOf()
        }
    }

    override fun onLocationResult(location: Location?, id: Int) {
        // Without a request nothing changes, and the result listener stays set.
        val request = getRequestParams() ?: return
        // Branch order matters. An id of 10000 with a null location, a type 1 location or multi
        // station tables enabled is taken at once. Any other non-null 10000 result and every
        // non-null 500 result goes to verification.
        when {
            //  take over the location and show the station table right away
            id == 10000 && (location == null || location.type == 1 || AppConfig.getInstance()
                    .isMultiStationTableEnabled) -> {
                clearLocationsIfNeeded(request, location)
                request.startLocation = location
                request.date = ResetTimeUtils.newResetTime(request.date)
                ConnectionRequestLauncher.requestStationTable(viewNavigation, request)
                return
            }

            //  let the location be verified first
            (id == 10000 || id == 500) && location != null -> {
                // 600 is the id that the branch below handles. The last flag is true only for id
                // 500.
                val integer = 600
                LocationVerifyFragment.showLocationVerify(
                    viewNavigation,
                    location,
                    LocationResultTarget("StationTableLocationProxyNearbyLocation", integer),
                    2,
                    id != 10000
                )
                return
            }

            id == 600 -> {
                clearLocationsIfNeeded(request, location)
                request.startLocation = location
                request.date = ResetTimeUtils.newResetTime(request.date)
                // resolve a location of type 98 right away, if configured
                if (location?.type == 98 && AppConfig.getInstance()
                        .getBoolean("REQUEST_RESOLVE_CURRENT_POS_INSTANTLY", true)
                ) {
                    // Cancels an earlier lookup so that only the newest one runs.
                    locationPositioner?.cancel()
                    locationPositioner = CurrentLocationHandler(
                        screen.requireContext(),
                        resultListener ?: this@StationTableLocationProxy,
                        id
                    )
                    locationPositioner?.getCurrentLocation()
                }
            }

            id == 700 -> {
                request.possibleDestinations = if (location == null) arrayOf() else arrayOf(location)
            }
        }
        // Results that returned early skip this step. Any other result, including id 500 with a
        // null location, clears the listener and writes the request back, whether it changed or
        // not.
        resultListener = null
        setRequestParams(request)
    }

    companion object
}
