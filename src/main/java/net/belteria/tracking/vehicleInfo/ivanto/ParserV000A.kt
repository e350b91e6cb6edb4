/*
 * Turns the bytes of one vehicle message into a Line: one service byte, then line name, direction
 * and an optional next stop, each read as a prefixed string from the ByteReader. A message that
 * lacks a line name or direction, or that makes the reader throw IndexOutOfBoundsException, gives
 * null and is logged as hex.
 */
package net.belteria.tracking.vehicleInfo.ivanto

import net.belteria.common.logger.LoggerFactory
import net.belteria.common.util.extensions.bytearray.toHexString
import net.belteria.tracking.util.ByteReader

/**
 * Decodes a protocol 0x0A payload: service bits, then line name, direction and next stop as
 * length-prefixed strings. The mapping table, when present, gives the line's EFA id.
 */
class ParserV000A(private val nameResolver: MappingTable?) : VehicleInfoProvider {

    private val logger = LoggerFactory.createLogger("Ivanto.ParserV000A")

    override fun createVehicleInfo(reader: ByteReader): Line? {
        return try {
            // The unsigned byte keeps its bit pattern as a signed Byte, so 0xFF is stored as -1.
            val services = reader.readUByte().toByte()
            val lineName = reader.readPrefixedString()
            val direction = reader.readPrefixedString()
            // The next stop may be left out; when no bytes remain it reads as empty and is stored
            // as null.
            val nextStop = if (reader.hasRemaining()) reader.readPrefixedString() else ""
            if (lineName.isEmpty() || direction.isEmpty()) {
                logger.error { "Missing line name or direction. Bytes: ${reader.bytes.toHexString()}" }
                return null
            }
            Line(
                name = lineName,
                direction = direction,
                nextStop = nextStop.ifEmpty { null },
                services = services,
                efaId = nameResolver?.lookup(lineName, direction),
                bytes = reader.bytes
            )
        } catch (e: IndexOutOfBoundsException) {
            logger.error { "Insufficient number of bytes: ${reader.bytes.toHexString()}" }
            null
        }
    }
}
