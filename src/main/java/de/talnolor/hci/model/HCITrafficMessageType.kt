/*
 * Twenty-seven traffic message kinds, used as the type of HCITrafficMessage and serialized under
 * their own constant names. Short codes and full words are mixed in one alphabetical list. Because
 * HCITrafficMessage.type is nullable with a null default, a message without a type key decodes
 * with type null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCITrafficMessageType in the HCI backend's JSON, in the order of HCITrafficMessageTypeSerializerLambda.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITrafficMessageType")
enum class HCITrafficMessageType {
    @SerialName("AC")
    AC,
    @SerialName("ACCESS_RESTRICTION")
    ACCESS_RESTRICTION,
    @SerialName("ACCIDENT")
    ACCIDENT,
    @SerialName("AT")
    AT,
    @SerialName("BURNING_VEHICLE")
    BURNING_VEHICLE,
    @SerialName("CO")
    CO,
    @SerialName("CONSTRUCTION_SITE")
    CONSTRUCTION_SITE,
    @SerialName("DANGER")
    DANGER,
    @SerialName("DELAY")
    DELAY,
    @SerialName("GENERIC")
    GENERIC,
    @SerialName("JUNCTION_CLOSED")
    JUNCTION_CLOSED,
    @SerialName("LANE_CLOSED")
    LANE_CLOSED,
    @SerialName("OBSTRUCTION")
    OBSTRUCTION,
    @SerialName("RAIL_ROAD_CROSSING")
    RAIL_ROAD_CROSSING,
    @SerialName("RCLM")
    RCLM,
    @SerialName("REROUTING")
    REROUTING,
    @SerialName("ROAD_CLOSED")
    ROAD_CLOSED,
    @SerialName("RW")
    RW,
    @SerialName("TRAFFIC_JAM")
    TRAFFIC_JAM,
    @SerialName("TRAFFIC_LIGHTS_DEFECT")
    TRAFFIC_LIGHTS_DEFECT,
    @SerialName("U")
    U,
    /**
     * WEATHER and the five WEATHER_ constants after it are six distinct values, so a check for any
     * weather message has to name all six.
     */
    @SerialName("WEATHER")
    WEATHER,
    @SerialName("WEATHER_HAIL")
    WEATHER_HAIL,
    @SerialName("WEATHER_ICE")
    WEATHER_ICE,
    @SerialName("WEATHER_POOR_VISIBILITY")
    WEATHER_POOR_VISIBILITY,
    @SerialName("WEATHER_SNOW")
    WEATHER_SNOW,
    @SerialName("WEATHER_WIND")
    WEATHER_WIND
}
