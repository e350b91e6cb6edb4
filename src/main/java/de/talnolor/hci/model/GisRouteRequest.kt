/*
 * Holds a serializable GIS route request between an optional departure and arrival location, with
 * flags for which result parts to return plus filters, date, time, mode and type, as a kind of
 * HCIServiceRequest.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_GisRoute")
public class GisRouteRequest @JvmOverloads constructor(
    public var getDescription: Boolean,
    public var getPolyline: Boolean,
    public var arrLoc: HCILocation? = null,
    public var depLoc: HCILocation? = null,
    public var gisFltrL: List<HCIGisFilter> = emptyList(),
    public var date: String? = null,
    public var frwd: Boolean = false,
    public var getEco: Boolean = false,
    public var getTrafficMsg: Boolean = true,
    public var gisCtx: String? = null,
    public var mode: HCIGisRouteMode = HCIGisRouteMode.U,
    public var time: String? = null,
    public var type: HCIGisType = HCIGisType.U
) : HCIServiceRequest()
