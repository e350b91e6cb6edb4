/*
 * Mirrors two Java data classes in private serializable classes, so they can be written as JSON.
 * serialize copies a DynamicDataGrid or FloorInfo into its mirror and encodes that; deserialize
 * decodes the mirror and rebuilds the Java object from it. Each descriptor is taken from the
 * mirror, so the format sees exactly the fields written.
 */
package de.talnolor.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Writes a [DynamicDataGrid] (a Java class) as its type, title, size and filled cells, so that
 * locations keep their grids (opening hours, services) when stored as JSON.
 */
object DynamicDataGridSerializer : KSerializer<DynamicDataGrid> {

    /**
     * Defaults apply when a key is missing on decode: a bare cell decodes with colSpan 1, weight 0
     * and both resource ids 0.
     */
    @Serializable
    private class Cell(
        val col: Int,
        val row: Int,
        val value: String? = null,
        val colSpan: Int = 1,
        val weight: Float = 0f,
        val drawableTopResId: Int = 0,
        val resId: Int = 0
    )

    @Serializable
    private class Grid(
        val type: String? = null,
        val title: String? = null,
        val columnCount: Int,
        val rowCount: Int,
        val cells: List<Cell> = emptyList()
    )

    override val descriptor: SerialDescriptor = Grid.serializer().descriptor

    override fun serialize(encoder: Encoder, value: DynamicDataGrid) {
        val cells = ArrayList<Cell>()
        for (col in 0 until value.columnCount) {
            for (row in 0 until value.rowCount) {
                // Cells whose entry is null are skipped: a 3×2 grid with entries only at (0,0) and
                // (2,1) stores two cells, and the stored counts restore the full size.
                val entry = value.getEntry(col, row) ?: continue
                cells.add(Cell(col, row, entry.value, entry.colSpan, entry.weight, entry.drawableTopResID, entry.resID))
            }
        }
        encoder.encodeSerializableValue(Grid.serializer(), Grid(value.type, value.title, value.columnCount, value.rowCount, cells))
    }

    override fun deserialize(decoder: Decoder): DynamicDataGrid {
        val grid = decoder.decodeSerializableValue(Grid.serializer())
        // The grid is created with its stored size before the cells are added, so each cell's
        // column and row fall inside the counts that were written with them.
        val result = DynamicDataGrid(grid.type, grid.title, grid.columnCount, grid.rowCount)
        for (cell in grid.cells) {
            result.addEntry(
                DynamicDataGridEntry.Builder().setColumn(cell.col).setRow(cell.row).setValue(cell.value)
                    .setColumnSpan(cell.colSpan).setCellWeight(cell.weight)
                    .setDrawableTopResId(cell.drawableTopResId).setCellResID(cell.resId)
            )
        }
        return result
    }
}

/**
 * Writes a [FloorInfo] (a Java class) as its graphs with their sub-graphs and views.
 */
object FloorInfoSerializer : KSerializer<FloorInfo> {

    @Serializable
    private class SubGraph(val id: String? = null, val index: Int, val name: String? = null, val views: List<DataView> = emptyList(), val groupIndex: Int)

    @Serializable
    private class Graph(val id: String? = null, val index: Int, val name: String? = null, val subGraphs: List<SubGraph> = emptyList())

    /**
     * A FloorInfo is written as a bare JSON array of graphs, not as an object.
     */
    private val graphsSerializer = kotlinx.serialization.builtins.ListSerializer(Graph.serializer())

    override val descriptor: SerialDescriptor = graphsSerializer.descriptor

    override fun serialize(encoder: Encoder, value: FloorInfo) {
        encoder.encodeSerializableValue(graphsSerializer, value.graphs.map { graph ->
            Graph(graph.id, graph.index, graph.name, graph.subGraphs.map { SubGraph(it.id, it.index, it.name, it.views, it.groupIndex) })
        })
    }

    override fun deserialize(decoder: Decoder): FloorInfo {
        // Views are passed through unchanged; their JSON form comes from DataView's own
        // serializer.
        return FloorInfo(decoder.decodeSerializableValue(graphsSerializer).map { graph ->
            DataGraph(graph.id, graph.index, graph.name, graph.subGraphs.map { DataSubGraph(it.id, it.index, it.name, it.views, it.groupIndex) })
        })
    }
}
