/*
 * Rewrites GeoJSON position arrays into GeoPointSurrogate objects, but only on decoding: encoding
 * is not overridden, so it writes named fields.
 */
package de.talnolor.haconmap.api.geojson

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer
import kotlinx.serialization.json.buildJsonObject

// Unwraps a [longitude, latitude] array into an object with named fields
object GeoPointArraySerializer :
    JsonTransformingSerializer<GeoPointSurrogate>(GeoPointSurrogate.serializer()) {
    /**
     * Elements that are not arrays pass through unchanged; arrays with fewer than two entries
     * throw, and entries past the second, such as altitude, are dropped.
     */
    override fun transformDeserialize(element: JsonElement): JsonElement =
        when (element) {
            is JsonArray ->
                if (element.size >= 2) {
                    buildJsonObject {
                        put("longitude", element[0])
                        put("latitude", element[1])
                    }
                } else throw IllegalArgumentException("Array size must be at least 2 to unwrap it")

            else -> element
        }
}
