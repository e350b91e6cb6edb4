/*
 * Holds the ten values of one day segment, read from or written to serialized form under fixed key
 * names. Each value is stored in a private constructor property, and the matching public property
 * hands its get and set to a delegate from ValueDelegates. That delegate is built from a reference
 * to the private property and a list of string tags.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the underscore-prefixed constructor properties have backing fields, so only they are
 * serialized, under the names given in SerialName. Every one has a default, so a missing key
 * decodes to null or, for conRefL, to an empty list.
 */
@Serializable
public class HCIDaySegment(
    @SerialName("bestPrice") private var _bestPrice: HCITariffPrice? = null,
    @SerialName("conRefL") private var _conRefL: List<Int> = emptyList(),
    @SerialName("fromDate") private var _fromDate: String? = null,
    @SerialName("fromTime") private var _fromTime: String? = null,
    @SerialName("id") private var _id: String? = null,
    @SerialName("isCompletePrice") private var _isCompletePrice: Boolean? = null,
    @SerialName("segmentHeightIndicator") private var _segmentHeightIndicator: Int? = null,
    @SerialName("tbpState") private var _tbpState: Int? = null,
    @SerialName("toDate") private var _toDate: String? = null,
    @SerialName("toTime") private var _toTime: String? = null
) {
    public var bestPrice: HCITariffPrice? by ValueDelegates.nullable(::_bestPrice, "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
    /**
     * conRefL is the only property that uses withDefault and has a non-null type. The emptyList
     * passed here matches the constructor default of its backing property.
     */
    public var conRefL: List<Int> by ValueDelegates.withDefault(emptyList<Int>(), ::_conRefL, "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
    public var fromDate: String? by ValueDelegates.nullable(::_fromDate, "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
    public var fromTime: String? by ValueDelegates.nullable(::_fromTime, "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
    public var id: String? by ValueDelegates.nullable(::_id, "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
    public var isCompletePrice: Boolean? by ValueDelegates.nullable(::_isCompletePrice, "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
    public var segmentHeightIndicator: Int? by ValueDelegates.nullable(::_segmentHeightIndicator, "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
    /**
     * The tag list for tbpState starts at "DB.R20.08.b". It is the only list without
     * "DB.R20.08.a", which every other property is given.
     */
    public var tbpState: Int? by ValueDelegates.nullable(::_tbpState, "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
    public var toDate: String? by ValueDelegates.nullable(::_toDate, "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
    public var toTime: String? by ValueDelegates.nullable(::_toTime, "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
}
