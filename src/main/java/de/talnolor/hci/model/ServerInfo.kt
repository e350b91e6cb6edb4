/*
 * Describes a server-info request as a serializable subtype of HCIServiceRequest, in which each
 * Boolean property switches on one category of server metadata and the three lists carry string
 * selectors. Each property is written under a wire key that differs from its Kotlin name, mostly
 * prefixed with "get". Four flags default to true (encoding, planrtTS, serverDateTime,
 * timeTablePeriod), operatorInfo defaults to HCIGetOperatorInfo.NONE, and the rest default to
 * false, empty or null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level SerialName is the type identifier kotlinx.serialization uses when this class is
 * handled polymorphically as HCIServiceRequest. Whether properties still holding their default
 * values are written out depends on the encoder's encodeDefaults setting.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_ServerInfo")
class ServerInfo(
    @SerialName("getJnyAttributes") var jnyAttributes: List<String> = emptyList(),
    @SerialName("getProperties") var properties: List<String> = emptyList(),
    @SerialName("getRealtimeSource") var realtimeSource: List<String>  = emptyList(),
    @SerialName("atReq") var atReq: String?  = null,
    @SerialName("getAppHint") var appHint: Boolean  = false,
    @SerialName("getClientFilter") var clientFilter: Boolean  = false,
    @SerialName("getConGroups") var conGroups: Boolean  = false,
    @SerialName("getContentStyleTpl") var contentStyleTpl: Boolean  = false,
    @SerialName("getEncoding") var encoding: Boolean  = true,
    @SerialName("getEnrichmentProxyInfo") var enrichmentProxyInfo: Boolean  = false,
    @SerialName("getEuSpiritRegions") var euSpiritRegions: Boolean  = false,
    @SerialName("getEventGroups") var eventGroups: Boolean  = false,
    @SerialName("getGroupLists") var groupLists: Boolean  = false,
    @SerialName("getInfotext") var infotext: String?  = null,
    @SerialName("getMapLayerConfig") var mapLayerConfig: Boolean  = false,
    @SerialName("getMsps") var msps: Boolean  = false,
    @SerialName("getNetworkMaps") var networkMaps: Boolean  = false,
    @SerialName("getNewsFeed") var newsFeed: Boolean  = false,
    @SerialName("getOperatorInfo") var operatorInfo: HCIGetOperatorInfo = HCIGetOperatorInfo.NONE,
    @SerialName("getPlanrtTS") var planrtTS: Boolean  = true,
    @SerialName("getPoolInfo") var poolInfo: Boolean  = false,
    @SerialName("getRAAInfo") var raaInfo: Boolean  = false,
    @SerialName("getRegions") var regions: Boolean  = false,
    @SerialName("getReqParams") var reqParams: Boolean  = false,
    @SerialName("getServerDateTime") var serverDateTime: Boolean  = true,
    @SerialName("getServerInfo") var serverInfo: Boolean  = false,
    @SerialName("getTariffInfo") var tariffInfo: Boolean  = false,
    @SerialName("getTimeTablePeriod") var timeTablePeriod: Boolean  = true,
    @SerialName("getVersionInfo") var versionInfo: Boolean  = false,
    @SerialName("getWeatherConfig") var weatherConfig: Boolean  = false

) : HCIServiceRequest()
