/*
 * Serializable service request extending HCIServiceRequest, with optional date, flags and supplier
 * strings that default to null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIServiceRequest_BookingAssortment(
    var date: String? = null,
    var flags: String? = null,
    var supplier: String? = null
    ) : HCIServiceRequest()
