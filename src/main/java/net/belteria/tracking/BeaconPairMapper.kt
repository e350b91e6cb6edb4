/*
 * Pairs a vehicle's line name with its direction, keeping nulls, through one shared instance.
 */
package net.belteria.tracking

class BeaconPairMapper : (Event2.VehicleInfo) -> Pair<String?, String?> {
    override fun invoke(p1: Event2.VehicleInfo) = Pair(p1.lineName, p1.direction)

    companion object {
        val instance = BeaconPairMapper()
    }
}
