/*
 * Serializable line-search result that carries common data, line groups, lines and technical
 * messages; since every field has a default, keys missing from the input decode to null or empty
 * lists.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level serial name is what polymorphic serialization uses to identify this subtype.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_LineSearch")
public open class LineSearchResult(
    @SerialName("common")
    public var common: CommonData? = null,
    @SerialName("lineGrpL")
    public var lineGrpL: List<LineGroup> = emptyList(),
    @SerialName("lineL")
    public var lineL: List<HCILine> = emptyList(),
    @SerialName("techMsgL")
    public var techMsgL: List<String> = emptyList()
) : HCIServiceResult()
