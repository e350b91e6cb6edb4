package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Missing fields decode to these defaults: selectable, not shown, no mapLayX.
 */
@Serializable
class HCIMapLayerExt(

    var mapLayX: Int? = null,

    var selectable: Boolean = true,

    /**
     * Soll das Layer dargestellt werden?
     */
    var show: Boolean = false
)
