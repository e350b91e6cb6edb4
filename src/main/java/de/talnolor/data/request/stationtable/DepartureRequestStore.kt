/*
 * Holds the current station-table request as persisted state, restores it from storage when the
 * shared instance is created, and writes it back through persist. The companion's instance is the
 * entry point for reading and replacing the request. The onBeforeSet hook moves the departure or
 * arrival flag to a tab the config shows. Loading keeps the stored location and date even when the
 * other options are not persisted, and it always starts in departure mode.
 */
package de.talnolor.data.request.stationtable

import de.talnolor.data.DateTimeValue
import de.talnolor.data.request.BaseRequest
import de.talnolor.data.request.PersistentRequestState
import de.talnolor.proxy.datetime.DateTimeProvider
import de.talnolor.proxy.departure.DepartureToggle

class DepartureRequestStore :
    PersistentRequestState<StationTableRequest>(
        StationTableRequest(),
        { StationTableRequest(it) },
        "AbfahrtRequest",
    ), DepartureToggle, DateTimeProvider {

    companion object {
        /**
         * The single shared instance reads the stored request once, when the companion is first
         * used. View models observe it directly; other callers get and set copies through
         * getCurrentRequest and setCurrentRequest.
         */
        @JvmField
        val instance: DepartureRequestStore = DepartureRequestStore().apply {
            // Replaces the default request passed to the constructor with the loaded one; this
            // runs inside apply, so loadRequest can read this instance's config and stored value.
            update(loadRequest())
        }

        @JvmStatic
        fun getCurrentRequest(): StationTableRequest = instance.value

        @JvmStatic
        fun setCurrentRequest(stationTableRequest: StationTableRequest) {
            instance.update(stationTableRequest)
        }
    }

    override fun setDeparture(isDeparture: Boolean) = updateState { it.setDeparture(isDeparture) }

    override fun isDeparture() = value.isDeparture

    // Wraps the stored date in a new DateTimeValue, or returns null when the request has no date.
    override fun getDate(): DateTimeValue? = value.date?.let { DateTimeValue(it) }

    override fun setDate(date: DateTimeValue?) = updateState { it.setDate(date) }

    override fun onBeforeSet(request: StationTableRequest) {
        // ensure that the request corresponds to the config
        if (request.isDeparture && !config.showsDepartureTab()) {
            request.setDeparture(false)
        } else if (!request.isDeparture && !config.showsArrivalTab()) {
            request.setDeparture(true)
        }
    }

    private fun loadRequest(): StationTableRequest {
        val loadedRequest = getStoredValue()?.let { BaseRequest.parseTyped(StationTableRequest::class.java, it) }

        // With persistence disabled, a fresh request is used even when a stored one could be
        // parsed.
        val request = if (!config.shouldPersistStationTableRequestOptions()) {
            StationTableRequest()
        } else {
            loadedRequest ?: StationTableRequest()
        }

        // keep location and date of the stored request even if its options are not persisted
        if (loadedRequest !== request && loadedRequest != null) {
            request.startLocation = loadedRequest.startLocation
            request.setDate(loadedRequest.date)
        }

        // The stored departure flag is ignored, so every loaded request starts as a departure
        // request.
        request.setDeparture(true)
        clearDateIfNowMode(request)
        return request
    }

    // Builds a new request from only the start location, date and departure flag, so every other
    // option takes the constructor's defaults.
    fun resetRequest() {
        val oldRequest = value
        update(
            StationTableRequest(
                oldRequest.startLocation,
                oldRequest.date,
                oldRequest.isDeparture
            )
        )
    }

    override fun persist(value: StationTableRequest) {
        // When the config asks to persist everything, the full serialization is stored. Otherwise
        // the request is serialized with the flag value passed here.
        val persistedOptions = when {
            config.isStationTableRequestOptionsPersistedAll -> value.serialize2()
            else -> value.serializeWithFlags(1024)
        }
        setStoredValue(persistedOptions)
    }

}
