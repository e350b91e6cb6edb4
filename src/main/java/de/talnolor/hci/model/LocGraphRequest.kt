/*
 * Defines a serializable location graph request. locL is the only parameter without a default, so
 * callers must supply it. The filters, date, flags and type fall back to the defaults shown.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because these properties have defaults, kotlinx.serialization leaves out values still at their
 * default (for example getInAndOut = true or type = RT_GRAPH) unless encodeDefaults is enabled.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_LocGraph")
public open class LocGraphRequest(
public var jnyFltrL: List<JourneyFilter> = emptyList(),
public var locFltrL: List<LocationFilter> = emptyList(),
public var locL: List<HCILocation>,
public var date: String? = null,
public var findAequivalent: Boolean = false,
public var getInAndOut: Boolean = true,
public var getPasslist: Boolean = false,
public var getProductStartEndInfo: Boolean = true,
public var type: GraphType = GraphType.RT_GRAPH,
) : HCIServiceRequest()
