/*
 * Mutable serializable holder with one required integer index and three fields that default to
 * null when absent.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public open class HCIClientFilterActionChange(
    @SerialName("cFltrX")
    public var filterIndex: Int,
    public var gui: HCIClientFilterGui? = null,
    public var opt: HCIClientFilterOption? = null,
    public var optX: Int? = null,
)
