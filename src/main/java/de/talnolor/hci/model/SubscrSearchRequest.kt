/*
 * Serializable request with a required userId and an onlySubIds flag that defaults to false.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class SubscrSearchRequest(
    var userId: String,
    var onlySubIds: Boolean = false
) : HCIServiceRequest()
