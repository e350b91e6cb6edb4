/*
 * Serializable name and value pair under keys "N" and "V"; only name is required.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class HCIFareNamedValue (
    @SerialName("N")
    open var name: String,
    @SerialName("V")
    open var value: String? = null
)
