package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * @param fromLocIdx the 'from' location index [optional]
 * @param fromLocX the 'from' location x value [optional]
 * @param daysB the service days string B [optional]
 * @param daysI the service days string I [optional]
 * @param daysR the service days string R [optional]
 * @param toLocIdx the 'to' location index [optional]
 * @param toLocX the 'to' location x value [optional]
 */
@Serializable
public open class HCIServiceDays (

    @SerialName("fLocIdx")
    public var fromLocIdx: Int ? = null,

    @SerialName("fLocX")
    public var fromLocX: Int ? = null,

    @SerialName("sDaysB")
    public var daysB: String ? = null,

    @SerialName("sDaysI")
    public var daysI: String ? = null,

    @SerialName("sDaysR")
    public var daysR: String ? = null,

    @SerialName("tLocIdx")
    public var toLocIdx: Int ? = null,

    @SerialName("tLocX")
    public var toLocX: Int ? = null
)
