package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One content of a grid cell (cntL): its kind and its text. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIGridContent")
open class GridCnt(
    var type: HCIGridContentType? = null,
    var content: String? = null,
)
