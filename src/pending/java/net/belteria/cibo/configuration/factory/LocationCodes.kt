package net.belteria.cibo.configuration.factory

import net.belteria.common.geo.Polygon
import net.belteria.cibo.util.parseGeoJson

internal class LocationCodes {
    /**
     * A function object so it can be passed straight to map.
     */
    object LocationParser : (String) -> Polygon {
        override fun invoke(it: String): Polygon = Polygon.parseGeoJson(it)
    }

    companion object {
        /**
         * Each call loads and parses the resources again; nothing is cached here.
         */
        fun easyConnectCodes() = loadResources("easyconnect_areas").map(LocationParser).toList()
        fun additionalCodes() = loadResources("additional_areas").map(LocationParser).toList()
        fun defaultCodes() = loadResources("default_areas").map(LocationParser).toList()
    }
}
