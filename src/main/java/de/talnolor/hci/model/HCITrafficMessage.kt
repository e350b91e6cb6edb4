package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * A road traffic message of an HCI GIS result: its id, title and text, the location it sits at
 * and the icon (indexes into the common lists), its tags and the polylines of the stretch it
 * concerns.
 */
@Serializable
open class HCITrafficMessage(
    var tmid: String? = null,
    var type: HCITrafficMessageType? = null,
    var name: String? = null,
    var desc: String? = null,
    var icoX: Int? = null,
    var locX: Int? = null,
    var tagL: List<HciTagL> = emptyList(),
    var polyG: PolylineGroup? = null
)
