package net.belteria.tracking

/**
 * The !! rely on callers dropping vehicles without a line name or direction first.
 */
class BeaconIdentifierMapper : (Event2.VehicleInfo) -> Bundle2.Line {
    override fun invoke(p1: Event2.VehicleInfo) = Bundle2.Line(p1.lineName!!, p1.direction!!, p1.getId())

    companion object {
        val instance = BeaconIdentifierMapper()
    }
}
