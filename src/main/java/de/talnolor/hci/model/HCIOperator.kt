/*
 * Models one operator record for kotlinx.serialization, mapping abbreviated keys such as adminL,
 * pRefL, icoX and nameS onto readable properties; only name is required.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys missing from the input take the constructor defaults, so both lists decode as empty rather
 * than null and isDefault as false.
 */
@Serializable
open class HCIOperator(
    var name: String,
    @SerialName("adminL")
    var adminLabels: List<String> = emptyList(),
    @SerialName("pRefL")
    var pRefLabels: List<Int> = emptyList(),
    var addName: String? = null,
    @SerialName("default")
    var isDefault: Boolean = false,
    var email: String? = null,
    var fax: String? = null,
    @SerialName("icoX")
    var iconX: Int? = null,
    @SerialName("id")
    var id: String? = null,
    var matchId: String? = null,
    @SerialName("nameL")
    var nameLong: String? = null,
    @SerialName("nameN")
    var nameNormal: String? = null,
    @SerialName("nameS")
    var nameShort: String? = null,
    var phone: String? = null,
    var street: String? = null,
    var town: String? = null,
    var url: String? = null
)
