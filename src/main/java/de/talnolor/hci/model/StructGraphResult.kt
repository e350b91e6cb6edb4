/*
 * Response model for the StructGraph service, serialized under the discriminator name given below.
 * common, edgeRefL and rect live in private constructor fields and are read and written through
 * delegated accessors, while techMsgL stays a plain public property with no version list.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Response object of \"StructGraph\".
 */
@Serializable
@SerialName(value = "de.talnolor.hci.model.HCIServiceResult_StructGraph")
public open class StructGraphResult(
    @SerialName(value = "common")
    private var _common: HCICommon? = null,
    @SerialName(value = "edgeRefL")
    private var _edgeRefL: List<Int> = emptyList(),
    @SerialName(value = "rect")
    private var _rect: HCIGeoRect? = null,
    @SerialName(value = "techMsgL")
    public var techMsgL: List<String> = emptyList()
) : HCIServiceResult() {
    // Accessors that are only backed by the serialized fields for the listed versions
    public var common: HCICommon? by ValueDelegates.nullable(this::_common, "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3", "SMARTVMS.4")
    /**
     * Unlike the two nullable accessors, this one uses withDefault with emptyList() as its
     * fallback, so its type stays a non-null List<Int>.
     */
    public var edgeRefL: List<Int> by ValueDelegates.withDefault(emptyList(), this::_edgeRefL, "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3", "SMARTVMS.4")
    public var rect: HCIGeoRect? by ValueDelegates.nullable(this::_rect, "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3", "SMARTVMS.4")
}
