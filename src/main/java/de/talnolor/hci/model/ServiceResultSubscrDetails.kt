/*
 * Holds a subscription-details service result for kotlinx serialization: status is required,
 * details may be null, and technical messages come from "techMsgL", defaulting to empty.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the Kotlin class name, identifies this type when serialized.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_SubscrDetails")
open class ServiceResultSubscrDetails(
        /**
         * Result information of the request.
         */
        var result: HCISubscrResultStatus,

        /**
         * Details of the subscription.
         */
        var details: ServiceDetails? = null,

        /**
         * Technical Messages
         */
        @SerialName("techMsgL")
        var techMessages: List<String> = listOf()
) : HCIServiceResult()
