package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the Kotlin class name, identifies this type in serialized form.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIWeatherConfig")
public class WeatherConfig {
    /**
     * State (boolean)
     * - true: weather display
     * - false: no weather display
     *
     * **Default value:** false
     */
    public var enabled: Boolean = false

    /**
     * Minimum zoom factor for activation.
     *
     * **Default value:** - (not set!)
     */
    public var minZoom: Int? = null

    /**
     * Distance after which the weather information should be refreshed.
     *
     * **Default value:** -
     */
    public var refreshAfterDistance: Int? = null

    /**
     * Time after which the weather information should be refreshed.
     *
     * **Default value:** -
     */
    public var refreshAfterElapsed: Int? = null
    public constructor()

    /**
     * Argument defaults match the property initializers, so omitted arguments leave the same state
     * as the no-argument constructor.
     */
    public constructor(
        enabled: Boolean = false,
        minZoom: Int? = null,
        refreshAfterDistance: Int? = null,
        refreshAfterElapsed: Int? = null,
    ) : this() {
        this.enabled = enabled
        this.minZoom = minZoom
        this.refreshAfterDistance = refreshAfterDistance
        this.refreshAfterElapsed = refreshAfterElapsed
    }
}
