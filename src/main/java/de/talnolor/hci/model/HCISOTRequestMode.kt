package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request mode of a search-on-trip context; UNKNOWN is the only mode the app names (its default).
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISOTRequestMode")
enum class HCISOTRequestMode {
    @SerialName("UNKNOWN")
    UNKNOWN
}
