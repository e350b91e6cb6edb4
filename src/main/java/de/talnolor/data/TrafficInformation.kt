/*
 * Serializable holder of route segments and marker locations, filled through a Builder that
 * ignores null inputs. Builder calls may come in any order, and build returns null when both the
 * segments and the markers are empty.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
class TrafficInformation internal constructor(
    val segments: List<GisRouteSegment> = emptyList(),
    val marker: List<Location> = emptyList()
) {

    class Builder {
        private var segments: List<GisRouteSegment> = emptyList()
        private val markers = mutableListOf<Location>()

        /**
         * A later non-null call replaces the earlier segments, while addMarker appends each
         * location to the list.
         */
        fun setSegments(segments: List<GisRouteSegment>?) = apply {
            if (segments != null) {
                this.segments = segments
            }
        }

        fun addMarker(location: Location?) = apply {
            if (location != null) {
                markers.add(location)
            }
        }

        fun build(): TrafficInformation? {
            if (markers.isEmpty() && segments.isEmpty()) {
                return null
            }
            return TrafficInformation(segments, markers)
        }
    }
}
