/*
 * Serializable request that stores one notification.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * notification has no default, so input lacking it fails to decode.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_NotificationStore")
open class NotificationStoreRequest(
    var notification: HCINotification
) : HCIServiceRequest()
