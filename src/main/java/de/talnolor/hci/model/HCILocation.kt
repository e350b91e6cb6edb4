package de.talnolor.hci.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * Represents a stop or station location
 *
 * @property altNameL alternative names for this location
 * @property childLocL child locations of this location
 * @property countryCodeL country codes of this location
 * @property crd the geographic coordinates of this location
 * @property dirRefL list of direction reference index values
 * @property entryLocL list of entry location index values
 * @property extContL additional content relating to the location
 * @property globalIdL global IDs for this location
 * @property gridL grids of this location
 * @property mcpData additional data for this location
 * @property msgL messages for this location
 * @property nameFormatted formatted name of this location
 * @property nameTranslationL translations of this location's name
 * @property ovwTrfRefL overview-tariff references
 * @property pRefL list of platform reference index values
 * @property pSERefL list of platform to station exit reference index values
 * @property rRefL list of route reference index values
 * @property routeL route descriptions list
 * @property stopLocL stop location index values
 * @property trfRes tariff result for this location
 * @property userL user information
 * @property weatherInfos weather information for this location
 * @property tzOffset time difference to UTC
 * @property chgTime change time for the location
 * @property defName default name of this location
 * @property descr description of this location
 * @property dist distance to this location
 * @property dur duration to this location
 * @property entry whether this location is an entry
 * @property eteId id value referencing this location
 * @property extId external id of this location
 * @property icoX icon index value
 * @property isFavrbl whether this location can be a favourite
 * @property isHstrbl whether this location can be kept in the history
 * @property isMainMast whether this location is the main mast of a station
 * @property isPref preferred location
 * @property isRoutable whether this location is routable
 * @property isSelectable whether this location is selectable
 * @property lid location id
 * @property mMastLocX main mast location index value
 * @property mapDtlCntStyX content style index value for a map location detail
 * @property mapMrkCntStyX content style index value for a map location marker
 * @property matchValue match quality for this location
 * @property meta whether this is a meta location
 * @property name name of this location
 * @property nameAlt an alternative name for this location
 * @property pCls product class
 * @property prvX provider index value
 * @property state LocationType
 * @property type sub-type of the location
 * @property vm vm information of this location
 * @property wt wt value of this location
 */
@Serializable
open class HCILocation(
    @SerialName("altNameL") var altNameL: List<String> = listOf(),
    @SerialName("childLocL") var childLocL: List<HCILocation> = listOf(),
    @SerialName("countryCodeL") var countryCodeL: List<String> = listOf(),
    @SerialName("crd") var crd: Coordinate? = null,
    @SerialName("dirRefL") var dirRefL: List<Int> = listOf(),
    @SerialName("entryLocL") var entryLocL: List<Int> = listOf(),
    @SerialName("extContL") var extContL: List<HCIExternalContent> = listOf(),
    @SerialName("globalIdL") var globalIdL: List<HCIGlobalId> = listOf(),
    @SerialName("gridL") var gridL: List<HCIGrid> = listOf(),
    @SerialName("mcpData") var mcpData: LocationExtras? = null,
    @SerialName("msgL") var msgL: List<HciMessage> = listOf(),
    @SerialName("nameFormatted") var nameFormatted: HCIText? = null,
    @SerialName("nameTranslationL") var nameTranslationL: List<HCITranslation> = listOf(),
    @SerialName("ovwTrfRefL") var ovwTrfRefL: List<TariffRef> = listOf(),
    @SerialName("pRefL") var pRefL: List<Int> = listOf(),
    @SerialName("pSERefL") var pSERefL: List<Int> = listOf(),
    @SerialName("rRefL") var rRefL: List<Int> = listOf(),
    @SerialName("routeL") var routeL: List<HCILocationRoute> = listOf(),
    @SerialName("stopLocL") var stopLocL: List<Int> = listOf(),
    @SerialName("trfRes") var trfRes: HCITariffResult? = null,
    @SerialName("userL") var userL: List<User> = listOf(),
    @SerialName("weatherInfos") var weatherInfos: List<WeatherInformation> = listOf(),
    @SerialName("TZOffset") var tzOffset: Int? = null,
    @SerialName("chgTime") var chgTime: String? = null,
    @SerialName("defName") var defName: String? = null,
    @SerialName("descr") var descr: String? = null,
    @SerialName("dist") var dist: Int? = null,
    @SerialName("dur") var dur: Int = 0,
    @SerialName("entry") var entry: Boolean = false,
    @SerialName("eteId") var eteId: String? = null,
    @SerialName("extId") var extId: String? = null,
    @SerialName("icoX") var icoX: Int? = null,
    @SerialName("isFavrbl") var isFavrbl: Boolean = false,
    @SerialName("isHstrbl") var isHstrbl: Boolean = false,
    @SerialName("isMainMast") var isMainMast: Boolean = false,
    @SerialName("isPref") var isPref: Boolean = false,
    @SerialName("isRoutable") var isRoutable: Boolean = true,
    @SerialName("isSelectable") var isSelectable: Boolean = true,
    @SerialName("lid") var lid: String? = null,
    @SerialName("mMastLocX") var mMastLocX: Int? = null,
    @SerialName("mapDtlCntStyX") var mapDtlCntStyX: Int? = null,
    @SerialName("mapMrkCntStyX") var mapMrkCntStyX: Int? = null,
    @SerialName("matchValue") var matchValue: Int? = null,
    @SerialName("meta") var meta: Boolean = false,
    @SerialName("name") var name: String? = null,
    @SerialName("nameAlt") var nameAlt: String? = null,
    @SerialName("pCls") var pCls: Int = -1,
    @SerialName("poolId") private var _poolId: String? = null,
    @SerialName("prvX") var prvX: Int? = null,
    @SerialName("state") var state: HCILocationState = HCILocationState.F,
    @SerialName("type") var type: HCISubType = HCISubType.U,
    @SerialName("vm") var vm: HCILocationViewMode? = null,
    @SerialName("wt") var wt: Int = 0
) {
    // Reads and writes _poolId through a delegate with the key "NOKIA.1"
    var poolId: String? by ValueDelegates.nullable(this::_poolId, "NOKIA.1")
}
