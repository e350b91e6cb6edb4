package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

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
    public var bestPrice: HCITariffPrice? by ::_bestPrice.nullable("DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
    /**
     * Unlike the other properties, conRefL is non-null. It uses the same empty list as its
     * constructor default, so an absent list reads as empty rather than null.
     */
    public var conRefL: List<Int> by withDefault(emptyList<Int>(), ::_conRefL, "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
    public var fromDate: String? by ::_fromDate.nullable("DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
    public var fromTime: String? by ::_fromTime.nullable("DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
    public var id: String? by ::_id.nullable("DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
    public var isCompletePrice: Boolean? by ::_isCompletePrice.nullable("DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
    public var segmentHeightIndicator: Int? by ::_segmentHeightIndicator.nullable("DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
    /**
     * This label list leaves out "DB.R20.08.a", which every other property in this class includes.
     */
    public var tbpState: Int? by ::_tbpState.nullable("DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
    public var toDate: String? by ::_toDate.nullable("DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
    public var toTime: String? by ::_toTime.nullable("DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
}
