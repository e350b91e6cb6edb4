package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCILocGraphType in the HCI backend's JSON, in the order of LocGraphTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocGraphType")
enum class GraphType {
    @SerialName("RT_CORRIDOR")
    RT_CORRIDOR,
    @SerialName("RT_GRAPH")
    RT_GRAPH
}
