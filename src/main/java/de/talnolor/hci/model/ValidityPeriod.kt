package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A period in which a geographic feature is valid: start and end date and time. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIValidityPeriod")
open class ValidityPeriod(
    var sDate: String? = null,
    var sTime: String? = null,
    var eDate: String? = null,
    var eTime: String? = null,
)
