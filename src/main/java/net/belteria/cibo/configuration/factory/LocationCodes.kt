package net.belteria.cibo.configuration.factory

import net.belteria.common.geo.Polygon
import net.belteria.cibo.util.parseGeoJson
import kotlinx.serialization.json.JsonArray
import net.belteria.common.util.JsonConfig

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

        /**
         * Reads the bundled class-path resource net/belteria/cibo/<name>.json, a JSON array of
         * GeoJSON polygons, and yields each polygon as its own GeoJSON text. A missing resource
         * yields nothing.
         */
        private fun loadResources(name: String): Sequence<String> {
            val text = LocationCodes::class.java.classLoader
                ?.getResourceAsStream("net/belteria/cibo/$name.json")
                ?.use { it.readBytes().decodeToString() }
                ?: return emptySequence()
            return JsonConfig.json.parseToJsonElement(text).let { it as JsonArray }
                .asSequence().map { it.toString() }
        }
    }
}
