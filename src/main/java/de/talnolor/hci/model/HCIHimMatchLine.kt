/*
 * Serializable record of a matched line that maps short JSON keys such as "addNames", "cls" and
 * "numAffJrn" onto readable property names. Every property has a default, so a key missing from
 * the input decodes to an empty list, null, zero or, for isLine, true.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class is open and every property is an open var, so subclasses can override any field and
 * decoded values can be changed afterwards.
 */
@Serializable
open class HCIHimMatchLine(
    @SerialName(value = "dirRefL")
    open var dirRefL: List<Int> = emptyList(),

    @SerialName(value = "himIdL")
    open var himIdL: List<String> = emptyList(),

    @SerialName(value = "noLineL")
    open var noLineL: List<HCIHimMatchNoLine> = emptyList(),

    @SerialName(value = "addNames")
    open var additionalNames: String? = null,

    @SerialName(value = "cat")
    open var category: String? = null,

    @SerialName(value = "cls")
    open var productClass: Int = 0,

    @SerialName(value = "isLine")
    open var isLine: Boolean = true,

    @SerialName(value = "lineId")
    open var lineId: String? = null,

    @SerialName(value = "lineLong")
    open var lineLong: String? = null,

    @SerialName(value = "lineShort")
    open var lineShort: String? = null,

    @SerialName(value = "name")
    open var name: String? = null,

    @SerialName(value = "numAffJrn")
    open var affectedJourneyCount: Int = 0,

    @SerialName(value = "op")
    open var operator: String? = null,

    @SerialName(value = "pid")
    open var productId: String? = null,

    )
