/*
 * Serializable request with a required loc and a jnyFltrL list that is empty by default.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class LocWalkDetailsRequest(
    var loc: HCILocation,
    var jnyFltrL: List<JourneyFilter> = emptyList()
) : HCIServiceRequest()
