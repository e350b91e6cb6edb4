package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Matched location with its planned arrival and departure date and time.
 */
@Serializable
public class HCIMatchLocation(
    public var loc: HCILocation,

    /**
     * Planned arrival date [serialName = aDateS]
     */
    @SerialName("aDateS")
    public var arrivalDate: String? = null,

    /**
     * Planned arrival time [serialName = aTimeS]
     */
    @SerialName("aTimeS")
    public var arrivalTime: String? = null,

    /**
     * Planned departure date [serialName = dDateS]
     */
    @SerialName("dDateS")
    public var departureDate: String? = null,

    /**
     * Planned departure time [serialName = dTimeS]
     */
    @SerialName("dTimeS")
    public var departureTime: String? = null,
)
