/*
 * Supplies a constant message about storage.currentTrip being unset; the object has no state.
 */
package net.belteria.cibo

internal object CurrentTripNotSetMessage: () -> String {
    override fun invoke() = "storage.currentTrip is not set!"
}
