/*
 * Holds one route as decoded from JSON with kotlinx.serialization: messages, segments, reference
 * numbers, an optional polyline group, distance and duration strings, altitude and slope figures,
 * and request flags. Keys named in SerialName annotations map JSON names onto the Kotlin
 * properties. Unannotated properties use their own names as keys. Six zone fields and hasImpRem
 * are stored in private underscored properties. Code outside the class reads and writes them
 * through the delegated properties at the end of the class.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level SerialName sets the descriptor name kotlinx.serialization uses for this type.
 * Every constructor property has a default, so a missing key decodes to an empty list, null, 0,
 * true, false or GisProvider.U.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIGisRoute")
class HCIGisRoute(
    @SerialName("msgL")
    var msgL: List<HciMessage> = listOf(),
    @SerialName("polyG")
    var polyline: PolylineGroup? = null,
    @SerialName("rRefL")
    var rRefL: List<Int> = listOf(),
    @SerialName("segL")
    var segL: List<HCIGisRouteSegment> = listOf(),
    @SerialName("aZId")
    private var _aZId: String? = null,
    @SerialName("aZName")
    private var _aZName: String? = null,
    @SerialName("aZUrl")
    private var _aZUrl: String? = null,
    var ctx: String? = null,
    @SerialName("dZId")
    private var _dZId: String? = null,
    @SerialName("dZName")
    private var _dZName: String? = null,
    @SerialName("dZUrl")
    private var _dZUrl: String? = null,
    @SerialName("dirGeo")
    var dirGeo: Int = 0,
    var dirTxt: String? = null,
    var dist: Int? = null,
    var durR: String? = null,
    var durS: String? = null,
    var durST: String? = null,
    var durW2C: String? = null,
    var durW2D: String? = null,
    var edgeHashR: String? = null,
    var edgeHashS: String? = null,
    @SerialName("getDescr")
    var descr: Boolean = true,
    @SerialName("getPoly")
    var poly: Boolean = true,
    @SerialName("gisPrvr")
    var gisPrvr: GisProvider = GisProvider.U,
    @SerialName("gisPrvrCtx")
    var gisProviderCtx: String? = null,
    @SerialName("hasImpRem")
    private var _hasImpRem: Boolean = false,
    var maxAlt: Int? = null,
    var maxNegSlope: Int? = null,
    var maxPosSlope: Int? = null,
    var minAlt: Int? = null,
    var negAlt: Int? = null,
    var posAlt: Int? = null,
    var prodX: Int? = null,
    var prvX: Int? = null,
    var resLDrawStyleX: Int? = null,
    var sumLDrawStyleX: Int? = null
) {
    // The following properties are only available for the listed configurations
    var aZId: String? by ValueDelegates.nullable(this::_aZId, "VAO.1", "VAO.2", "VAO.3", "VAO.4", "VAO.5", "VAO.6", "VAO.7", "VAO.8", "VAO.9", "VAO.10", "VAO.11", "VAO.12", "VAO.13", "VAO.14", "VAO.15", "VAO.16", "VAO.17", "VAO.18", "VAO.19", "VAO.20")
    // Each delegate gets a bound reference to its private constructor property, so it works on the
    // same storage the serializer fills. Being delegated, these body properties have no backing
    // field of their own and are not part of the serialized form.
    var aZName: String? by ValueDelegates.nullable(this::_aZName, "VAO.1", "VAO.2", "VAO.3", "VAO.4", "VAO.5", "VAO.6", "VAO.7", "VAO.8", "VAO.9", "VAO.10", "VAO.11", "VAO.12", "VAO.13", "VAO.14", "VAO.15", "VAO.16", "VAO.17", "VAO.18", "VAO.19", "VAO.20")
    var aZUrl: String? by ValueDelegates.nullable(this::_aZUrl, "VAO.1", "VAO.2", "VAO.3", "VAO.4", "VAO.5", "VAO.6", "VAO.7", "VAO.8", "VAO.9", "VAO.10", "VAO.11", "VAO.12", "VAO.13", "VAO.14", "VAO.15", "VAO.16", "VAO.17", "VAO.18", "VAO.19", "VAO.20")
    var dZId: String? by ValueDelegates.nullable(this::_dZId, "VAO.1", "VAO.2", "VAO.3", "VAO.4", "VAO.5", "VAO.6", "VAO.7", "VAO.8", "VAO.9", "VAO.10", "VAO.11", "VAO.12", "VAO.13", "VAO.14", "VAO.15", "VAO.16", "VAO.17", "VAO.18", "VAO.19", "VAO.20")
    var dZName: String? by ValueDelegates.nullable(this::_dZName, "VAO.1", "VAO.2", "VAO.3", "VAO.4", "VAO.5", "VAO.6", "VAO.7", "VAO.8", "VAO.9", "VAO.10", "VAO.11", "VAO.12", "VAO.13", "VAO.14", "VAO.15", "VAO.16", "VAO.17", "VAO.18", "VAO.19", "VAO.20")
    var dZUrl: String? by ValueDelegates.nullable(this::_dZUrl, "VAO.1", "VAO.2", "VAO.3", "VAO.4", "VAO.5", "VAO.6", "VAO.7", "VAO.8", "VAO.9", "VAO.10", "VAO.11", "VAO.12", "VAO.13", "VAO.14", "VAO.15", "VAO.16", "VAO.17", "VAO.18", "VAO.19", "VAO.20")
    // Unlike the six nullable zone properties, hasImpRem is non-null. It passes false to
    // withDefault and lists one configuration string where the zone properties list twenty.
    var hasImpRem: Boolean by ValueDelegates.withDefault(false, this::_hasImpRem, "SAM.3.0")
}
