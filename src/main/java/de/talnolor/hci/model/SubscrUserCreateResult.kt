package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Create user response.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_SubscrUserCreate")
open class SubscrUserCreateResult(
    /**
     * Result of the create user.
     */
    var result: HCISubscrResultStatus,

    /**
     * The user details.
     */
    var details: SubscrDetails? = null,

    /**
     * List with all technical messages.
     */
    var techMsgL: List<String> = listOf<String>(),

    /**
     * ID of the user.
     */
    var userId: String? = null
) : HCIServiceResult()
