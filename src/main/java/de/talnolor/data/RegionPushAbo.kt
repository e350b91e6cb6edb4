/*
 * Push subscription for one region id; the region name doubles as the start location name.
 */
package de.talnolor.data

data class RegionPushAbo(var regionId: Int) : PushAbo() {

    override var id: String = ""
    var regionName: String? = null

    override fun createCopy(): PushAbo =
            RegionPushAbo(regionId)
                    .let { copy ->
                        copy.regionName = regionName
                        // createCopy returns whatever copyInto gives back.
                        copyInto(copy)
                    }

    override val startLocationName: String?
        get() = regionName
}
