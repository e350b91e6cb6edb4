/*
 * A mutable, serializable filter group that bundles locations, via and direction lists, geographic
 * data, journey filters and begin and end date and time bounds with combine and graph-matching
 * modes. Every property has a default (null, an empty list, false or a fixed enum value), so the
 * class can be built with no arguments and filled in through its setters. When decoding, a missing
 * key takes that default. Dates, times and sBits stay plain strings, and nothing here parses or
 * checks them.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class and each property have a fixed serial name, so Kotlin renames do not change the wire
 * keys. combineMode defaults to UNION and realGraphMatchMode to PLAN_REGION.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMatchFilterGroup")
class HimMatchFilterGroup(
    @SerialName("aLoc")
    public var aLoc: HCILocation? = null,

    @SerialName("dLoc")
    public var dLoc: HCILocation? = null,

    @SerialName("dirL")
    public var dirL: List<HCILocation> = emptyList(),

    @SerialName("geoDataL")
    public var geoDataL: List<HCIGeoData> = emptyList(),

    @SerialName("iLoc")
    public var iLoc: HCILocation? = null,

    @SerialName("jnyFltrL")
    public var jnyFltrL: List<JourneyFilter> = emptyList(),

    @SerialName("ring")
    public var ring: HCIGeoRing? = null,

    @SerialName("snglJnyFltr")
    public var snglJnyFltr: HimMatchSingleJourneyFilter? = null,

    @SerialName("viaL")
    public var viaL: List<HCILocation> = emptyList(),

    @SerialName("adjacentLocs")
    public var adjacentLocs: Boolean = false,

    @SerialName("allVias")
    public var allVias: Boolean = false,

    @SerialName("bDailyTime")
    public var bDailyTime: String? = null,

    @SerialName("bDate")
    public var bDate: String? = null,

    @SerialName("bTime")
    public var bTime: String? = null,

    @SerialName("bidirect")
    public var bidirect: Boolean = false,

    @SerialName("combineMode")
    public var combineMode: HCIHimMatchFilterGroupCombineMode = HCIHimMatchFilterGroupCombineMode.UNION,

    @SerialName("eDailyTime")
    public var eDailyTime: String? = null,

    @SerialName("eDate")
    public var eDate: String? = null,

    @SerialName("eTime")
    public var eTime: String? = null,

    @SerialName("realGraphMatchMode")
    public var realGraphMatchMode: HCIHimMatchRealGraphMatchMode = HCIHimMatchRealGraphMatchMode.PLAN_REGION,

    @SerialName("sBits")
    public var sBits: String? = null,

    @SerialName("unique")
    public var unique: Boolean = false,
)
