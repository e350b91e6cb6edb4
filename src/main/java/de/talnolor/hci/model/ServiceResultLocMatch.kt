package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding requires match; a missing common becomes null and a missing techMsgL an empty list.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_LocMatch")
open class HCIServiceResult_LocMatch(
        /**
         * Result of the location matching.
         */
        var match: LocationMatch,

        /**
         * Common part of the response.
         */
        var common: CommonData? = null,

        /**
         * Technical Messages
         */
        @SerialName("techMsgL")
        var techMessages: List<String> = listOf()
) : HCIServiceResult()
