/*
 * Serializable titled grid of nullable strings whose cell reads return null, and writes do
 * nothing, for positions outside the grid.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
class DynamicDataGrid(
    val type: String,
    private val title: String?,
    private val entries: Array<Array<String?>>,
){
    /**
     * Builds an empty grid, so rowCount 2 and cellCount 3 gives two rows of three nulls.
     */
    constructor(
        type: String,
        title: String?,
        rowCount: Int,
        cellCount: Int,
    ) : this(
        type,
        title,
        Array(rowCount) { arrayOfNulls<String>(cellCount) },
    )

    val rowCount: Int get() = entries.size
    /**
     * Width comes from the first row only, and an empty grid reports 0.
     */
    val cellCount: Int get() = entries.firstOrNull()?.size ?: 0

    fun getCell(row: Int, column: Int): String? {
        if (row < 0 || row >= entries.size) return null
        if (column < 0 || column >= entries[row].size) return null
        return entries[row][column]
    }

    fun setCell(row: Int, column: Int, value: String?) {
        if (row < 0 || row >= entries.size) return
        if (column < 0 || column >= entries[row].size) return
        entries[row][column] = value
    }
}
