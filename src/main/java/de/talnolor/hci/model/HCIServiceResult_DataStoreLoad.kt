/*
 * Serializable result of a data-store load, extending HCIServiceResult; techMessages is read from
 * the key techMsgL.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class HCIServiceResult_DataStoreLoad (

    @SerialName("techMsgL")
    var techMessages: List<String> = listOf(),

    var ctxRecon: String? = null,

    var url: String? = null

) : HCIServiceResult()
