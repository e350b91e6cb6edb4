/*
 * Serializable grid cell located by column and row; both lists default to empty and both colors
 * default to null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIGridItem(
    var col: Int,
    var row: Int,
    var cntL: List<GridCnt> = emptyList(),
    var remL: List<Int> = emptyList(),
    var txtC: HCIColor? = null,
    var txtCDM: HCIColor? = null
)
