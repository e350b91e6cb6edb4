/*
 * Holds the decoded result of a server-info request as a kotlinx.serialization model whose
 * constructor properties are bound to wire keys through @SerialName. Decoding fills the mutable
 * properties. Every property has a default, so a key missing from the payload leaves an empty
 * list, null, or Encoding.UNKNOWN instead of failing the decode. The class is open and extends
 * HCIServiceResult, so callers can handle it through that base type.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class HCIServiceResult_ServerInfo(
    @SerialName("cFilterActionL")
    var cFilterActionL: List<ClientFilterAction> = emptyList(),
    @SerialName("cFltrRefL")
    var cFltrRefL: List<Int> = emptyList(),
    @SerialName("common")
    var common: CommonData? = null,
    @SerialName("conGrpSettings")
    var conGrpSettings: HCIConnectionScoreGroupSettings? = null,
    @SerialName("contentStyleTplL")
    var contentStyleTplL: List<HciContentStyleTemplate> = emptyList(),
    @SerialName("euspRegL")
    var euspRegL: List<HCIEuSpiritRegion> = emptyList(),
    @SerialName("eventGroupL")
    var eventGroupL: List<HCIEventGroup> = emptyList(),
    @SerialName("groupL")
    var group: HCIGroupInfo? = null,
    @SerialName("it")
    var it: List<String> = emptyList(),
    @SerialName("jnyRemarkL")
    var jnyRemarkL: List<Int> = emptyList(),
    @SerialName("mapLayerConfL")
    var mapLayerConfL: List<MapConfigItem> = emptyList(),
    @SerialName("msps")
    var msps: List<MobilityServiceProvider> = emptyList(),
    @SerialName("netMapGrpL")
    var netMapGrpL: List<HCINetworkMapGroup> = emptyList(),
    @SerialName("newsFeed")
    var newsFeed: HCINewsFeed? = null,
    @SerialName("opL")
    var opL: List<HCIOperator> = emptyList(),
    @SerialName("poolInfoL")
    var poolInfoL: List<HCIPoolInfo> = emptyList(),
    @SerialName("propL")
    var propL: List<HCIPropertyPair> = emptyList(),
    @SerialName("regL")
    var regL: List<HCIRegion> = emptyList(),
    @SerialName("reqParamGrpL")
    var reqParamGrpL: List<HciRequestParameterGroup> = emptyList(),
    @SerialName("rtSources")
    var rtSources: List<HCIRealtimeDataSource> = emptyList(),
    @SerialName("serverInfo")
    var serverInfo: HCIServerInformation? = null,
    @SerialName("techMsgL")
    var techMsgL: List<String> = emptyList(),
    @SerialName("weatherConfig")
    var weatherConfig: WeatherConfig? = null,
    @SerialName("appHintFtr")
    var appHintFtr: String? = null,
    @SerialName("atRes")
    var atRes: String? = null,
    @SerialName("clientVersion")
    var clientVersion: String? = null,
    @SerialName("enc")
    var enc: Encoding = Encoding.UNKNOWN,
    @SerialName("enrichmentProxyInfo")
    var enrichmentProxyInfo: String? = null,
    @SerialName("fpB")
    var fpB: String? = null,
    @SerialName("fpE")
    var fpE: String? = null,
    @SerialName("hciVersion")
    var hciVersion: String? = null,
    @SerialName("planrtTS")
    var planrtTS: String? = null,
    @SerialName("raaInfo")
    var raaInfo: String? = null,
    @SerialName("sD")
    var startDate: String? = null,
    @SerialName("sT")
    var startTime: String? = null,
    @SerialName("serverVersion")
    var serverVersion: String? = null
) : HCIServiceResult()
