/*
 * Invoking the object yields the HCITrafficMessageType serializer from a library-internal enum
 * factory, which the file-wide suppression lets this code call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

public object HCITrafficMessageTypeSerializerLambda : () -> KSerializer<HCITrafficMessageType> {
    /**
     * Both lists pair with HCITrafficMessageType.values() by index, so adding or reordering a
     * constant needs matching edits to each; the final null gives no class annotations.
     */
    override fun invoke(): KSerializer<HCITrafficMessageType> = createAnnotatedEnumSerializer("de.talnolor.hci.model.HCITrafficMessageType", HCITrafficMessageType.values(), arrayOf<String?>("AC", "ACCESS_RESTRICTION", "ACCIDENT", "AT", "BURNING_VEHICLE", "CO", "CONSTRUCTION_SITE", "DANGER", "DELAY", "GENERIC", "JUNCTION_CLOSED", "LANE_CLOSED", "OBSTRUCTION", "RAIL_ROAD_CROSSING", "RCLM", "REROUTING", "ROAD_CLOSED", "RW", "TRAFFIC_JAM", "TRAFFIC_LIGHTS_DEFECT", "U", "WEATHER", "WEATHER_HAIL", "WEATHER_ICE", "WEATHER_POOR_VISIBILITY", "WEATHER_SNOW", "WEATHER_WIND"), arrayOf<Array<Annotation>?>(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null), null)
}
