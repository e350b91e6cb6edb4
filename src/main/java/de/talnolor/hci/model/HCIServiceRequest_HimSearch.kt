/*
 * Describes a serializable HIM search request that extends HCIServiceRequest. Every field is
 * mutable and has a default, so an instance can be built empty and filled in afterwards; unset
 * filters stay null or empty.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization builds the serializer from the constructor properties, so any field
 * missing from the input takes its default: a missing maxNum decodes as 100, and a missing
 * affJnyMode as OFF.
 */
@Serializable
public open class HCIServiceRequest_HimSearch(
    public var bbox: HCIGeoRect? = null,
    public var dirLoc: HCILocation? = null,
    // Serialized as "extInfoSelectL"; callers go through the delegated property below.
    @SerialName("extInfoSelectL")
    private var _extInfoSelectL: List<HCIHimMessageExternalInfoSelector> = emptyList(),
    public var himFltrL: List<HCIHimFilter> = emptyList(),
    public var sortL: List<HCIHimMessageSortType> = emptyList(),
    public var stLoc: HCILocation? = null,
    public var affJnyMode: HCIAffJnyMode = HCIAffJnyMode.OFF,
    public var affJnyStopMode: HCIAffJnyStopMode = HCIAffJnyStopMode.IMP,
    public var allowedTextTags: String? = null,
    public var bothDir: Boolean = false,
    public var comp: String? = null,
    public var dailyB: String? = null,
    public var dailyE: String? = null,
    public var dateB: String? = null,
    public var dateE: String? = null,
    public var dept: String? = null,
    public var getChildren: Boolean = false,
    public var getParent: Boolean = false,
    public var getPolyline: Boolean = false,
    public var getUicList: Boolean = false,
    public var lModDateB: String? = null,
    public var lModDateE: String? = null,
    public var lModTimeB: String? = null,
    public var lModTimeE: String? = null,
    public var maxNum: Int = 100,
    public var maxPrio: Int? = null,
    public var minPrio: Int? = null,
    public var mode: PlatformMatch = PlatformMatch.NOMATCH,
    public var onlyToday: Boolean = false,
    public var resElemSelect: HimMessageResultElementSelector =
        HimMessageResultElementSelector.ALL,
    public var srvDays: String? = null,
    public var testMode: Int? = null,
    public var testModeData: String? = null,
    public var timeB: String? = null,
    public var timeE: String? = null,
    public var wDays: String? = null,
) : HCIServiceRequest() {
    // This is the public side of the serialized private field. It is built by
    // ValueDelegates.withDefault from a reference to _extInfoSelectL, emptyList() and the tag
    // "SBB.30". Code outside this class can only reach that field through here.
    public var extInfoSelectL: List<HCIHimMessageExternalInfoSelector> by ValueDelegates
        .withDefault(emptyList(), this::_extInfoSelectL, "SBB.30")
}
