/*
 * Serializable grid with required column and row counts, type and items, plus an optional title.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIGrid(
  var nCols: Int,

  var nRows: Int,

  var type: HCIGridType,

  var itemL: List<HciGridItem>,

  var title: String? = null,
)
