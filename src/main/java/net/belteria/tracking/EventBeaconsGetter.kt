/*
 * Returns an event's vehicle info list, which may be null, through one shared instance.
 */
package net.belteria.tracking

class EventBeaconsGetter : (Event2) -> List<Event2.VehicleInfo>? {
    override fun invoke(p1: Event2) = p1.vehicleInfo
    companion object {
        val instance = EventBeaconsGetter()
    }
}
