package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Color given by its red, green, blue and alpha values.
 */
@Serializable
public class HCIColor public constructor(
    /**
     * blue: as integer value.
     */
    @SerialName(value = "b")
    public var blue: Int,
    /**
     * green: as integer value.
     */
    @SerialName(value = "g")
    public var green: Int,
    /**
     * red: as integer value.
     */
    @SerialName(value = "r")
    public var red: Int,
    /**
     * alpha: as integer value, 100 if not set.
     */
    @SerialName(value = "a")
    public var alpha: Int = 100,
)
