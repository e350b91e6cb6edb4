/*
 * Reads a binary beacon definition file from the context's file store into BeaconInfo records. It
 * returns an empty list if the file cannot be read. Records that createInfo rejects are skipped,
 * so the result can be shorter than the stored count.
 */
package net.belteria.tracking.beaconInfo

import net.belteria.common.geo.Coordinate2d
import net.belteria.common.logger.LoggerFactory
import net.belteria.common.util.ScanContext
import net.belteria.tracking.Event2.BeaconInfo
import net.belteria.tracking.util.ByteReader

object BeaconParser {

    private val logger = LoggerFactory.createLogger("Beacon.Parser")

    fun parse(
        file: String,
        context: ScanContext
    ): List<BeaconInfo> {
        logger.info { "Parsing $file" }
        val bytes = context.fileStore.readBytes(file)
        if (bytes == null) {
            logger.error { "Could not read $file" }
            return emptyList()
        }

        // The layout is a little-endian int count, then for each record two prefixed strings, two
        // little-endian shorts and two little-endian ints. The order of the reads below must match
        // the file.
        val reader = ByteReader(bytes)
        val count = reader.readIntLE()
        logger.info { "$count in file $file" }

        val result = mutableListOf<BeaconInfo>()

        // If count is zero or negative, the range is empty and no records are read.
        for (i in 1..count) {
            val senderId = reader.readPrefixedString()
            val globalId = reader.readPrefixedString()

            val level = reader.readShortLE()
            val elevation = reader.readShortLE()

            // Coordinates are stored as integers scaled by 100, so a stored 1234 becomes 12.34.
            val lng = reader.readIntLE() / 100.0
            val lat = reader.readIntLE() / 100.0

            val info = BeaconInfo.createInfo(
                senderId = senderId, globalId = globalId,
                coord = Coordinate2d(lng, lat),
                level = level.toInt(), elevation = elevation.toInt())
            if (info != null) {
                result.add(info)
            }
        }
        return result
    }

}
