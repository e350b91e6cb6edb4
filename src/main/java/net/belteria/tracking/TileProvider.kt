/*
 * Keeps a two-level spatial index from a file in memory and parses tile data only near a given
 * coordinate. The parser reads a header and a table of root nodes when the provider is built.
 * findInfos then loads the leaf table of each nearby node and the info bytes of each nearby leaf,
 * and drops cached leafs and infos that are farther away. Node and leaf objects act as shared
 * mutable caches: a null list means that slice has not been read yet. Subclasses turn a leaf's
 * bytes into info objects by implementing parseInfos.
 */
package net.belteria.tracking

import net.belteria.common.geo.BoundingBox2
import net.belteria.common.geo.Coordinate2d
import net.belteria.common.logger.LoggerFactory
import net.belteria.common.util.ScanContext
import net.belteria.common.util.extensions.bytearray.readIntLe
import net.belteria.common.util.extensions.bytearray.readShortLe
import net.belteria.common.util.extensions.bytearray.toHexString

abstract class TileProvider<I> (
    listeners: List<Provider.Listener>,
    val parser: Parser<I>
) : Provider(listeners) {

    /**
     * Read once, during construction. It is null if the header or folder slice cannot be read, and
     * then findInfos does nothing.
     */
    val root: Root<I>? = parser.readRoot()

    data class Leaf<InfoClass>(
        val boundingBox: BoundingBox2,
        val dataBegin : Int,
        val dataLength: Int,
        var infos: List<InfoClass>? = null
    ) {
        fun isCloserThan(
            coord: Coordinate2d,
            maxDistance: Double = 1000.0
        ): Boolean {
            // Uses a strict comparison, so a box exactly maxDistance away counts as far. Distance
            // units come from BoundingBox2.
            return boundingBox.distanceTo(coord) < maxDistance
        }
    }

    data class Node<InfoClass>(
        val boundingBox: BoundingBox2,
        val tableBegin: Int,
        val tableLength: Int,
        var leafs: List<Leaf<InfoClass>>? = null
    ) {
        fun isCloserThan(
            coord: Coordinate2d,
            maxDistance: Double = 1000.0
        ): Boolean {
            return boundingBox.distanceTo(coord) < maxDistance
        }
    }

    data class Root<InfoClass>(
        val nodes: List<Node<InfoClass>>
    )

    /**
     * Returns nothing. Results are left in each near leaf's infos. When a node is far away, its
     * whole leaf list is dropped, and the infos inside it go with it.
     */
    fun findInfos(coord: Coordinate2d) {
        val nodes = root?.nodes ?: listOf()
        nodes.forEach { node ->
            if (node.isCloserThan(coord)) {
                // Does nothing when the node's leafs are already loaded, so each table is read
                // once until the node is evicted.
                parser.fillNodeLeafs(node)
                node.leafs?.forEach { leaf ->
                    if (leaf.isCloserThan(coord)) {
                        parser.fillLeafInfos(leaf)
                    } else {
                        leaf.infos = null
                    }
                }
            } else {
                node.leafs = null
            }
        }
    }

    abstract class Parser<I>(
        private val fileName: String,
        private val context: ScanContext
    ) {

        private var format = -1

        val logger = LoggerFactory.createLogger("TileProvider.Parser")

        /**
         * Reads four little-endian signed shorts: the first coordinate of both corners, then the
         * second coordinate of both corners. For example, a0 = 12 at scale 100000.0 gives
         * 1200000.0.
         */
        fun readBounds(bs: ByteArray, offset: Int, scale: Double): BoundingBox2 {
            val a0 = bs.readShortLe(offset + 0)
            val a1 = bs.readShortLe(offset + 2)
            val b0 = bs.readShortLe(offset + 4)
            val b1 = bs.readShortLe(offset + 6)
            return BoundingBox2(
                Coordinate2d(a0 * scale, b0 * scale),
                Coordinate2d(a1 * scale, b1 * scale)
            )
        }

        fun readRoot(): Root<I>? {
            logger.info {
                "Reading slice ${0..4}"
            }
            // Offsets 0 to 4 hold one format byte followed by a little-endian int folder count,
            // read at offset 1.
            val header = context.fileStore.readSlice(fileName, 0..4) ?: return null
            format = header[0].toInt()
            logger.info {
                "Format $format"
            }

            val numFolders = header.readIntLe(1)
            logger.info {
                "numFolders $numFolders"
            }

            // Folder entries are packed from offset 5, 16 bytes each. For example, 3 folders span
            // bytes 5 until 53.
            val folderBytes = context.fileStore.readSlice(
                fileName,
                5 until 5 + numFolders * 16 // each entry: 4 shorts of bounds + table begin + table length
            ) ?: return null

            logger.info { "folderBytes ${folderBytes.toHexString()}" }

            val nodes = mutableListOf<Node<I>>()

            for (offset in 0 until numFolders * 16 step 16) {
                // Node bounds use a scale of 100000.0, while leaf bounds use 10000.0.
                val boundingBox = readBounds(folderBytes, offset, 100000.0)
                val tableBegin = folderBytes.readIntLe(offset + 8)
                val tableLength = folderBytes.readIntLe(offset + 8 + 4)
                nodes += Node(
                    boundingBox,
                    tableBegin,
                    tableLength
                )
            }

            return Root(
                nodes
            )
        }

        abstract fun parseInfos(bytes: ByteArray): List<I>

        fun fillNodeLeafs(node: Node<I>) {
            logger.info { "FillNodeLeafs: Node: $node" }
            // Returning early keeps leafs that are already cached instead of rereading the table.
            if (node.leafs != null) {
                logger.info { "FillNodeLeafs: node.leafs are null. returning" }
                return
            }
            val bytes = context.fileStore.readSlice(fileName, node.tableBegin..(node.tableBegin + node.tableLength))
            // Leafs stay null, so the next findInfos call tries this read again.
            if (bytes == null) {
                logger.warn { "Could not get bytes for node: $node" }
                return
            }

            val leafs = mutableListOf<Leaf<I>>()

            // Each leaf entry is 16 bytes: bounds, then the data start and data length. For
            // example, a tableLength of 48 yields entries at offsets 0, 16 and 32.
            for (offset in 0 until node.tableLength step 16) {
                leafs += Leaf(
                    readBounds(bytes, offset, 10000.0),
                    bytes.readIntLe(offset + 8),
                    bytes.readIntLe(offset + 12)
                )
            }

            node.leafs = leafs

            logger.info { "FillNodeLeafs: loaded leafs: ${node.leafs}" }
        }

        fun fillLeafInfos(leaf: Leaf<I>) {
            logger.info { "FillLeafInfos: $leaf" }
            if (leaf.infos != null) {
                logger.info { "FillLeafInfos: leaf.infos already set" }
                return
            }
            // The slice ends before dataBegin + dataLength, so it covers exactly dataLength bytes.
            val bytes = context.fileStore.readSlice(fileName, leaf.dataBegin until (leaf.dataBegin + leaf.dataLength))
            if (bytes == null) {
                logger.warn { "FillLeafInfos: Bytes are null: $leaf" }
                return
            }

            // Cached until findInfos finds this leaf far away and clears it.
            leaf.infos = parseInfos(bytes)

            logger.info { "FillLeafInfos: Loaded ${leaf.infos?.size} infos" }
        }

    }

}
