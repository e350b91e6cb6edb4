/*
 * Serializable routing preselection: a required GIS filter profile plus a node list that defaults
 * to empty.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(value = "de.talnolor.hci.model.HCIRoutingPreselection")
public open class Preselection(
    public var gisProfile: GisFilterProfile,
    public var nodes: List<HCIPreselectionNode> = emptyList()
)
