package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only date and type are required. Messages and icon use the keys msgL and icoX. A missing list
 * decodes as empty and other missing fields as null. Date, time and temperature stay unparsed
 * strings.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIWeatherInformation")
public open class WeatherInformation(
    /** The date of the weather information object as string. */
    public var date: String,
    /** The type of the weather information object. */
    public var type: WeatherInformationType,
    /** List of messages. */
    @SerialName("msgL")
    public var messages: List<HciMessage> = emptyList(),
    /** Forecast weather icon. */
    @SerialName("icoX")
    public var icon: Int? = null,
    /** The text string summarising the weather information object. */
    public var summary: String? = null,
    /** The forecast weather temperature. */
    public var temp: String? = null,
    /** The text string describing the weather information object. */
    public var text: String? = null,
    /** The start time of the validity of the weather information object as string. */
    public var time: String? = null
)
