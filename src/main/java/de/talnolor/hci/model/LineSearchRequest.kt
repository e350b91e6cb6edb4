/*
 * Serializable line search request carrying HIM and journey filters, a date, grouping settings and
 * HIM message flags; every property has a default, so decoding accepts input lacking any of them.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class serial name is its type name in serialized form; himPubDateBegin and himPubDateEnd are
 * encoded under the keys himPubDateB and himPubDateE.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_LineSearch")
class LineSearchRequest(
    @SerialName("himFltrL")
    var himFltrL: List<HCIHimFilter> = emptyList(),
    @SerialName("jnyFltrL")
    var jnyFltrL: List<JourneyFilter> = emptyList(),
    var date: String? = null,
    var getStatus: Boolean = false,
    @SerialName("grpCtx")
    var grpCtx: String? = null,
    @SerialName("grpMode")
    var grpMode: HCILineGroupMode = HCILineGroupMode.OFF,
    @SerialName("himPubDateB")
    var himPubDateBegin: String? = null,
    @SerialName("himPubDateE")
    var himPubDateEnd: String? = null,
    @SerialName("himValidToday")
    var himValidToday: Boolean = false,
    @SerialName("reqHimMsgs")
    var reqHimMsgs: Boolean = false,
    @SerialName("reslvHimMsgs")
    var reslvHimMsgs: Boolean = false,
) : HCIServiceRequest()
