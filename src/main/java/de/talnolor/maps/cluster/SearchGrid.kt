package de.talnolor.maps.cluster

import de.talnolor.maps.cluster.ClusterUtilsKt.squareOf
import java.util.LinkedList

/**
 * A structure to iteratively insert possibly merged [LocationCluster] items into a square grid for easy retrieval of
 * nearby pairs.
 *
 * The grid origin is the top left corner of the given [boundingBox], and each cell is [cellSize] x [cellSize] pixels
 * big. Locations that are at the very boundary are mapped to the last column/row.
 */
class SearchGrid(boundingBox: android.graphics.Rect, val radius: Int) {
    /**
     * With radius as the largest merge radius, a 3x3 block of cells covers every possible merge
     * partner.
     */
    val cellSize = radius * 2
    val originX = boundingBox.left
    val originY = boundingBox.top
    /**
     * The +1 gives points on the right edge a valid column. E.g. a width of 250 with cell 100
     * gives 3 columns, and x=250 lands in column 2.
     */
    val columns = (boundingBox.right - originX) / cellSize + 1
    val rows = (boundingBox.bottom - originY) / cellSize + 1

    init {
        "Creating $columns x $rows search grid (cell size $cellSize, bounding box $boundingBox)"
    }

    /**
     * The actual grid cells, each containing the inserted clusters. Some cells might be null.
     */
    private val cells = Array(rows) { arrayOfNulls<MutableList<LocationCluster>>(columns) }

    /**
     * Insert a location into the search grid (according to its X/Y coordinates).
     */
    fun insert(point: LocationCluster) {
        val row = point.rowOf()
        val column = point.columnOf()
        // Cells are created on first insert. Untouched cells stay null.
        val nodes = cells[row][column] ?: LinkedList<LocationCluster>().also {
            cells[row][column] = it
        }
        nodes.add(point)
    }

    /**
     * For all points in the given grid cell, calculate their distance from [point], and invoke the given
     * callback if they're closer than their merge radius.
     */
    private fun visitCell(point: LocationCluster, row: Int, column: Int, callback: (LocationCluster, Int) -> Unit) {
        cells[row][column]?.also { cell ->
            val iterator = cell.iterator()
            while (iterator.hasNext()) {
                val candidate = iterator.next()
                // If a point was merged into another point, don't process it again, instead remove it altogether
                if (candidate.merged) {
                    // Merged clusters are pruned lazily, the first time a neighbour search meets
                    // them.
                    iterator.remove()
                    continue
                }
                // If this candidate is close enough to be processed, invoke the callback
                val costs = squareOf(point.x - candidate.x) + squareOf(point.y - candidate.y)
                // The comparison is strict: a pair exactly at its combined radius does not merge.
                if (costs < squareOf(point.mergeRadius + candidate.mergeRadius)) {
                    callback(candidate, costs)
                }
            }
        }
    }

    /**
     * Look for all neighbors of [point] that are closer than their mergeRadius, and calls the given callback for them.
     */
    fun forEachNeighbor(point: LocationCluster, callback: (LocationCluster, Int) -> Unit) {
        val row = point.rowOf()
        val column = point.columnOf()

        // Inspect my current node (might be too close too)
        visitCell(point, row, column, callback)

        // Define the squared distances to the borders. If any distance is not below the limit, I don't need to
        // inspect certain nodes since they are too far away
        val limit = squareOf(point.mergeRadius + radius)
        val bounds = cellBounds(row, column)
        // Squared distances: Left/Top/Right/Bottom
        val distL = squareOf(point.x - bounds.left)
        val distT = squareOf(point.y - bounds.top)
        // bounds.right is the left edge of the next cell, since the Rect spans a full cellSize.
        val distR = squareOf(point.x - bounds.right)
        val distB = squareOf(point.y - bounds.bottom)

        // Search nodes above my node. Criterion: Top distance less than limit
        if (row > 0 && distT < limit) {
            // Left to me, if left distance less than limit
            if (column > 0 && distT + distL < limit) {
                visitCell(point, row - 1, column - 1, callback)
            }
            // Above me
            visitCell(point, row - 1, column, callback)
            // Right to me, if right distance less than limit
            if (column < columns - 1 && distT + distR < limit) {
                visitCell(point, row - 1, column + 1, callback)
            }
        }

        // Search left node. Criterion: Left distance less than limit
        if (column > 0 && distL < limit) {
            visitCell(point, row, column - 1, callback)
        }
        // Search right node. Criterion: Right distance less than limit
        if (column < columns - 1 && distR < limit) {
            visitCell(point, row, column + 1, callback)
        }
        // Search nodes below my node. Criterion: Bottom distance less than limit
        if (row < rows - 1 && distB < limit) {
            // Left to row+1, left distance less than limit
            if (column > 0 && distL + distB < limit) {
                visitCell(point, row + 1, column - 1, callback)
            }
            // Below me
            visitCell(point, row + 1, column, callback)
            // Right to row+1, if right distance less than limit
            if (column < columns - 1 && distB + distR < limit) {
                visitCell(point, row + 1, column + 1, callback)
            }
        }
    }

    private fun cellBounds(row: Int, column: Int): android.graphics.Rect {
        val left = originX + (column * cellSize)
        val top = originY + (row * cellSize)
        return android.graphics.Rect(left, top, left + cellSize, top + cellSize)
    }

    /**
     * For a given map location, calculate its grid row.
     */
    private fun LocationCluster.rowOf() = ((y - originY) / cellSize).coerceIn(0, rows - 1)

    /**
     * For a given map location, calculate its grid column.
     */
    private fun LocationCluster.columnOf() = ((x - originX) / cellSize).coerceIn(0, columns - 1)

    /**
     * Merged clusters not yet pruned by a visit still sit in cells, so they are filtered here.
     */
    fun activeClusters() = cells.flatMap { row ->
        row.filterNotNull().flatMap { cell ->
            cell.filter { !it.merged }
        }
    }
}
