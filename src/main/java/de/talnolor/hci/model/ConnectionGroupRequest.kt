/*
 * Serializable request naming a connection group, serialized under id, plus a required autosend
 * flag.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIConnectionGroupRequest")
public open class ConnectionGroupRequest(
    public var autosend: Boolean,
    @SerialName("id") public var groupId: String,
)
