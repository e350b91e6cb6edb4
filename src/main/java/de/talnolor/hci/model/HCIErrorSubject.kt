/*
 * Serializable error subject holding a required string value and an optional, nullable type.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIErrorSubject (
    var value: String,
    var type: HCIErrorSubjectType? = null
)
