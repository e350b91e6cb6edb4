/*
 * Builds a BeaconInfo from a slash-separated sender id. If the id is empty, it logs an error and
 * returns null.
 */
package net.belteria.tracking.beaconInfo

import net.belteria.common.geo.Coordinate2d
import net.belteria.common.logger.LoggerFactory
import net.belteria.tracking.Event2.BeaconInfo

fun BeaconInfo.Companion.createInfo(
    senderId: String,
    globalId: String,
    coord: Coordinate2d,
    level: Int,
    elevation: Int
): BeaconInfo? {
    if (senderId.isEmpty()) {
        LoggerFactory.createLogger("Beacon.Info").error { "Can not create Info. senderId is empty! (globalId: $globalId, coord: $coord)" }
        return null
    }
    // The text before the first slash becomes the type. The next part is read as uuid:major:minor
    // with major and minor in hex, so "x/abc:1F:0A" gives major 31 and minor 10. Hex that cannot
    // be parsed becomes 0.
    val list = senderId.split("/").toMutableList()
    val usage = list.removeAt(0)

    val uuidParts = list[0].split(":")
    val uuid = uuidParts[0]
    val major = uuidParts[1].toIntOrNull(16) ?: 0
    val minor = uuidParts[2].toIntOrNull(16) ?: 0

    return BeaconInfo(
        type = usage,
        uuid = uuid.uppercase(),
        major = major,
        minor = minor,
        globalId = globalId,
        level = level,
        elevation = elevation,
        coord = coord
    )
}
