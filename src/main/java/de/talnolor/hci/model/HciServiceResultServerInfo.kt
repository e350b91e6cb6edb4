package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The server info result as the map and group parsers read it. */
@Serializable
@SerialName("de.talnolor.hci.model.HciServiceResultServerInfo")
open class HciServiceResultServerInfo : HCIServiceResult_ServerInfo() {
    val mapLayerConfigs get() = mapLayerConfL
}
