package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The "common" block of a HCI service result: the lookup tables that the other result items
 * point into by index (locX, prodX, icoX, remX, himX, polyX, oprX, ...). The fare entities come
 * from HCIFareCommon (FEL). A missing list decodes as empty.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCICommon")
open class HCICommon(
    var locL: List<HCILocation> = emptyList(),
    var prodL: List<HCIProduct> = emptyList(),
    var polyL: List<HCIPolyline> = emptyList(),
    var opL: List<HCIOperator> = emptyList(),
    var remL: List<HCIRemark> = emptyList(),
    var icoL: List<HCIIcon> = emptyList(),
    var himL: List<HCIHimMessage> = emptyList(),
    var lDrawStyleL: List<HCIDrawableLineStyle> = emptyList(),
    var layerL: List<HCIMapLayer> = emptyList(),
    var urlL: List<HCIUrl> = emptyList(),
    var evtL: List<HCIEvent> = emptyList(),
    @SerialName("graphL")
    var graphs: List<Graph> = emptyList(),
    @SerialName("subGraphL")
    var subGraphs: List<HCISubGraph> = emptyList(),
    @SerialName("viewL")
    var views: List<HCIView> = emptyList(),
    var networkMapL: List<HCINetworkMap> = emptyList(),
    var fltrL: List<HCIClientFilter> = emptyList(),
    var geoDataL: List<HCIGeoData> = emptyList(),
    var revLocL: List<HCIRevitalizedLocation> = emptyList(),
    var cntStyL: List<HCIContentStyle> = emptyList(),
    var trfMsgL: List<HCITrafficMessage> = emptyList(),
) : HCIFareCommon()

/** The common block as the result parsers read it, its tables under the names the parsers use. */
@Serializable
@SerialName("de.talnolor.hci.model.CommonInfo")
open class CommonInfo : HCICommon() {
    val locations get() = locL
    val hciLocations get() = locL
    val products get() = prodL
    val polylines get() = polyL
    val operators get() = opL
    val remarks get() = remL
    val remarkList get() = remL
    val icons get() = icoL
    val iconList get() = icoL
    val lineStyles get() = lDrawStyleL
    val mapLayers get() = layerL
    val networkMaps get() = networkMapL
    val urls get() = urlL
    val events get() = evtL
    val hciFilters get() = fltrL
    val geoDataList get() = geoDataL
    val fareElements get() = FEL
    val contentStyles get() = cntStyL
    val trafficMessages get() = trfMsgL
}

/** The common block as the service results carry it. */
@Serializable
@SerialName("de.talnolor.hci.model.CommonData")
open class CommonData : CommonInfo()
