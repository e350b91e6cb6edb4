package unnamed

import de.talnolor.booking.service.GeoLocation

/**
 * Start and end (time and place) of a booked trip, as the provider reports them in the usage
 * state.
 */
interface TripInfo {
    val startTime: String?
    val endTime: String?
    val startLocation: GeoLocation?
    val endLocation: GeoLocation?
}
