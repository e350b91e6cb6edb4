/*
 * Serializable style template that pairs a required tpl string with map marker configs, which
 * travel under the wire name mapMrkCfgL and default to an empty list.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIContentStyleTemplate")
public open class HciContentStyleTemplate(
    public var tpl: String,
    @SerialName("mapMrkCfgL") public var mapMarkerConfigs: List<HCIMapMarkerConfig> = emptyList()
)
