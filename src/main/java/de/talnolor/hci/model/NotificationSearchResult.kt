package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Notification search response.
 *
 *
 * The result contains a list of notifications along with the corresponding user data.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_NotificationSearch")
open class NotificationSearchResult(
    /**
     * List of notifications.
     */
    var notificationL: List<HCINotification> = listOf<HCINotification>(),

    /**
     * List with all technical messages.
     */
    var techMsgL: List<String> = listOf<String>(),

    /**
     * List of users.
     */
    var userL: List<User> = listOf<User>()
) : HCIServiceResult()
