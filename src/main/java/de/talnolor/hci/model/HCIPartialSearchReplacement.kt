/*
 * Serializable record in which ctx is required and supplChgTime decodes to null when absent.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIPartialSearchReplacement(
    var ctx: String,
    var supplChgTime: Int? = null
)
