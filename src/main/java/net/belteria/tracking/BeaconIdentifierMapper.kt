/*
 * Builds a Bundle.Line from vehicle info through one shared function instance.
 */
package net.belteria.tracking

class BeaconIdentifierMapper : (Event2.VehicleInfo) -> Bundle.Line {
    /**
     * A null line name or direction throws NullPointerException here.
     */
    override fun invoke(p1: Event2.VehicleInfo) = Bundle.Line(p1.lineName!!, p1.direction!!, p1.id)

    companion object {
        val instance = BeaconIdentifierMapper()
    }
}
