/*
 * Decodes a binary stop-area tile into a flat list of StopInfo records, using one of four layouts
 * picked by a format number loaded from DataVersion when the parser is built. parseInfos
 * dispatches on that number. Each parseFormatN walks a single ByteReader through repeated blocks
 * until no bytes remain, so every read depends on the exact order of the reads before it. Format 2
 * stores each stop on its own. Formats 3 to 5 store a parent record with its nets, followed by
 * child stops that take the parent's ID, name and nets. Coordinates are stored as integers scaled
 * by 100.
 */
package net.belteria.tracking.stopInfo

import net.belteria.common.geo.Coordinate2d
import net.belteria.common.util.ScanContext
import net.belteria.tracking.TileProvider
import net.belteria.tracking.util.ByteReader
import net.belteria.tracking.util.DataVersion

class StopAreaParser(fileName: String, context: ScanContext) :
    TileProvider.Parser<StopInfo>(fileName, context) {

    /**
     * Read once at construction from the ScanContext, so every byte array this instance parses is
     * decoded with the same layout.
     */
    private val format = DataVersion.load(context).format

    /**
     * An unrecognized format logs a warning and returns an empty list instead of throwing, so the
     * caller gets no stops from that data.
     */
    override fun parseInfos(byteArray: ByteArray): List<StopInfo> {
        return when (format) {
            2 -> parseFormat2(byteArray)
            3 -> parseFormat3(byteArray)
            4 -> parseFormat4(byteArray)
            5 -> parseFormat5(byteArray)
            else -> {
                logger.warn { "Unknown STOP_AREA format value '$format'" }
                listOf()
            }
        }
    }

    /**
     * Per-stop layout: ID, parent name, stop name, level, elevation, transfer flag, coordinate
     * count and pairs, then a net count with a three-character name and zone list per net. This
     * layout has no omc field, so 0 is stored.
     */
    fun parseFormat2(bytes: ByteArray): List<StopInfo> {
        val reader = ByteReader(bytes)
        val stops = mutableListOf<StopInfo>()

        // Returns the stop ID and its parent ID; IDs with at least three colons are cut at the first ':'
        val splitName: () -> Pair<String, String> = {
            val str = reader.readPrefixedString()
            if (str.count { it == ':' } >= 3) {
                // For example "a:b:c:d" yields the pair ("a:b:c:d", "b:c:d"), while "a:b" has too
                // few colons and becomes its own parent.
                str to str.substringAfter(':')
            }
            else str to str
        }

        // Each block begins with its stop count, and blocks repeat until the reader is exhausted.
        // Stops from all blocks are appended in file order.
        while (reader.hasRemaining()) {
            val stopsSize = reader.readIntLE()
            // A zero or negative count makes the range empty, so the block adds no stops and the
            // next read is the following block's count.
            val stopsFromSingleNet = (1..stopsSize).map {
                val (id, parentId) = splitName()
                val parentName = reader.readPrefixedString()
                val stopName = reader.readPrefixedString()
                val level = reader.readShortLE().toInt()
                val elevation = reader.readShortLE().toInt()
                val isTransferStation = reader.readUByte() == 1

                // Each raw integer is divided by 100.0, so a stored 12345 becomes 123.45.
                val zones = (1..reader.readUByte()).map {
                    val x = reader.readIntLE() / 100.0
                    val y = reader.readIntLE() / 100.0
                    Coordinate2d(x, y)
                }
                // Geometry is built from every coordinate, while only the first one becomes the
                // stop's coord below.
                val geometry = Geometry.fromCoords(zones)
                // Net names are lowercased so that comparisons elsewhere do not depend on the case
                // stored in the data.
                val nets = (1..reader.readUByte()).map {
                    StopInfo.Net(
                        name = reader.readString(3).lowercase(),
                        zones = (1..reader.readUByte()).map { reader.readIntLE() }
                    )
                }

                // Indexing zones[0] needs at least one coordinate. A count of zero leaves zones
                // empty and throws IndexOutOfBoundsException, which aborts the whole parse.
                StopInfo(
                    id = id,
                    name = stopName,
                    parentId = parentId,
                    parentName = parentName,
                    omc = 0,
                    level = level.toShort(),
                    elevation = elevation.toShort(),
                    isTransferStation = isTransferStation,
                    coord = zones[0],
                    geometry = geometry,
                    nets = nets
                )
            }
            stops += stopsFromSingleNet
        }
        return stops
    }

    fun parseFormat3(bytes: ByteArray): List<StopInfo> {
        val reader = ByteReader(bytes)
        val stops = mutableListOf<StopInfo>()
        while (reader.hasRemaining()) {
            val stopsSize = reader.readIntLE()
            // (1..stopsSize).count() equals stopsSize when it is positive and 0 otherwise, so a
            // non-positive count skips the parent loop.
            repeat((1..stopsSize).count()) {
                // Here the parent ID is read directly rather than derived from the child ID as in
                // format 2.
                val parentId = reader.readPrefixedString()
                val parentName = reader.readPrefixedString()

                // Nets are read once per parent, and the same list is attached to every child stop
                // that follows.
                val nets = (1..reader.readUByte()).map {
                    StopInfo.Net(
                        name = reader.readString(3).lowercase(),
                        zones = (1..reader.readUByte()).map { reader.readIntLE() }
                    )
                }

                // The child count is a short, unlike the int that counts parents. A non-positive
                // value reads no children.
                val childStopsSize = reader.readShortLE()
                repeat((1..childStopsSize).count()) {
                    val id = reader.readPrefixedString()
                    val stopName = reader.readPrefixedString()
                    val level = reader.readShortLE().toInt()
                    val elevation = reader.readShortLE().toInt()
                    val isTransferStation = reader.readUByte() == 1

                    val zones = (1..reader.readUByte()).map {
                        val x = reader.readIntLE() / 100.0
                        val y = reader.readIntLE() / 100.0
                        Coordinate2d(x, y)
                    }
                    val geometry = Geometry.fromCoords(zones)

                    // Format 3 carries no omc field, so 0 is stored, as in format 2.
                    stops += StopInfo(
                        id = id,
                        name = stopName,
                        parentId = parentId,
                        parentName = parentName,
                        omc = 0,
                        level = level.toShort(),
                        elevation = elevation.toShort(),
                        isTransferStation = isTransferStation,
                        coord = zones[0],
                        geometry = geometry,
                        nets = nets
                    )
                }
            }
        }
        return stops
    }

    fun parseFormat4(bytes: ByteArray): List<StopInfo> {
        val reader = ByteReader(bytes)
        val stops = mutableListOf<StopInfo>()
        while (reader.hasRemaining()) {
            val stopsSize = reader.readIntLE()
            repeat((1..stopsSize).count()) {
                val parentId = reader.readPrefixedString()
                val parentName = reader.readPrefixedString()
                // The omc integer right after the parent name is the only layout difference from
                // format 3, and every child of this parent receives it.
                val omc = reader.readIntLE()

                val nets = (1..reader.readUByte()).map {
                    StopInfo.Net(
                        name = reader.readString(3).lowercase(),
                        zones = (1..reader.readUByte()).map { reader.readIntLE() }
                    )
                }

                val childStopsSize = reader.readShortLE()
                repeat((1..childStopsSize).count()) {
                    val id = reader.readPrefixedString()
                    val stopName = reader.readPrefixedString()
                    val level = reader.readShortLE().toInt()
                    val elevation = reader.readShortLE().toInt()
                    val isTransferStation = reader.readUByte() == 1

                    val zones = (1..reader.readUByte()).map {
                        val x = reader.readIntLE() / 100.0
                        val y = reader.readIntLE() / 100.0
                        Coordinate2d(x, y)
                    }
                    val geometry = Geometry.fromCoords(zones)

                    stops += StopInfo(
                        id = id,
                        name = stopName,
                        parentId = parentId,
                        parentName = parentName,
                        omc = omc,
                        level = level.toShort(),
                        elevation = elevation.toShort(),
                        isTransferStation = isTransferStation,
                        coord = zones[0],
                        geometry = geometry,
                        nets = nets
                    )
                }
            }
        }
        return stops
    }

    fun parseFormat5(bytes: ByteArray): List<StopInfo> {
        val reader = ByteReader(bytes)
        val stops = mutableListOf<StopInfo>()
        while (reader.hasRemaining()) {
            val stopsSize = reader.readIntLE()
            repeat((1..stopsSize).count()) {
                val parentId = reader.readPrefixedString()
                val parentName = reader.readPrefixedString()
                val omc = reader.readIntLE()

                // Format 5 inserts a parent position between omc and the nets, scaled by 100 like
                // the child coordinates.
                val parentPosition = reader.run {
                    val x = reader.readIntLE() / 100.0
                    val y = reader.readIntLE() / 100.0
                    Coordinate2d(x, y)
                }

                val nets = (1..reader.readUByte()).map {
                    StopInfo.Net(
                        name = reader.readString(3).lowercase(),
                        zones = (1..reader.readUByte()).map { reader.readIntLE() }
                    )
                }

                val childStopsSize = reader.readShortLE()
                repeat((1..childStopsSize).count()) {
                    val id = reader.readPrefixedString()
                    val stopName = reader.readPrefixedString()
                    val level = reader.readShortLE().toInt()
                    val elevation = reader.readShortLE().toInt()
                    val isTransferStation = reader.readUByte() == 1

                    // Child coordinates are still read in full, both to build the geometry and to
                    // advance the reader to the next record.
                    val zones = (1..reader.readUByte()).map {
                        val x = reader.readIntLE() / 100.0
                        val y = reader.readIntLE() / 100.0
                        Coordinate2d(x, y)
                    }

                    val geometry = Geometry.fromCoords(zones)

                    // coord comes from the parent position, so all children of one parent share
                    // it. Unlike the earlier formats, a child with zero coordinates does not fail
                    // here.
                    stops += StopInfo(
                        id = id,
                        name = stopName,
                        parentId = parentId,
                        parentName = parentName,
                        omc = omc,
                        level = level.toShort(),
                        elevation = elevation.toShort(),
                        isTransferStation = isTransferStation,
                        coord = parentPosition,
                        geometry = geometry,
                        nets = nets
                    )
                }
            }
        }
        return stops
    }
}
