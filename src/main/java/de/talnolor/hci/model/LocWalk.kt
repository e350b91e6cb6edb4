package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A walk from a location (locX into common.locL) to the stops around it, with its polylines. */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocWalk")
open class LocWalk(
    var locX: Int? = null,
    var polyG: PolylineGroup? = null,
    var dist: Int? = null,
    var dur: String? = null,
)
