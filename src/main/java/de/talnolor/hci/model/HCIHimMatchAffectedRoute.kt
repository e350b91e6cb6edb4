/*
 * Serializable holder of an affected route's directions under "dirL" and stops under "passL", both
 * empty when absent.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class HCIHimMatchAffectedRoute(
    @SerialName(value = "dirL")
    open var dirL: List<HCIHimMatchAffectedRouteDirection> = emptyList(),

    @SerialName(value = "passL")
    open var passL: List<HCIJourneyStop> = emptyList(),

)
