/*
 * Decodes an Ivanto byte message into a Line. parse checks the length and a big-endian identifier,
 * then reads a big-endian protocol version. It picks a VehicleInfoProvider for that version and
 * hands it the same reader, placed after the four header bytes. Versions 0x08 and 0x0A also get a
 * MappingTable loaded from the file store.
 */
package net.belteria.tracking.vehicleInfo.ivanto

import net.belteria.common.logger.LoggerFactory
import net.belteria.common.util.ScanContext
import net.belteria.tracking.util.ByteReader

internal class IvantoParser(
    private val context: ScanContext,
) {

    private val parserCache: MutableMap<Int, VehicleInfoProvider?> = mutableMapOf()

    private val logger = LoggerFactory.createLogger("Ivanto.Parser")

    private fun loadMappingTable(protocolVersion: Int): MappingTable? {
        if (protocolVersion == PROTOCOL_VERSION_8 || protocolVersion == PROTOCOL_VERSION_A) {
            // Both versions share one CSV. If the file is absent, the parser is built with a null
            // table.
            val content = context.fileStore.readText("ivanto_0008_000A_mapping.csv") ?: return null
            return MappingTable(content)
        }
        return null
    }

    private fun getParser(protocolVersion: Int): VehicleInfoProvider? = parserCache[protocolVersion] ?: run {
        val mappingTable = loadMappingTable(protocolVersion)

        when (protocolVersion) {
            PROTOCOL_VERSION_A -> ParserV000A(mappingTable)
            PROTOCOL_VERSION_8 -> IvantoParser2(context, mappingTable)
            PROTOCOL_VERSION_10 -> ParserV0010(context)
            else -> null
        }
    }

    fun parse(bytes: ByteArray): Line? {
        // Four bytes cover the identifier and version shorts; shorter input would throw inside
        // ByteReader.
        if (bytes.size < 4) {
            logger.warn { "Insufficient number of bytes" }
            return null
        }

        val reader = ByteReader(bytes)
        val identifier = reader.readShortBE()
        if (identifier != IVANTO_IDENTIFIER) {
            logger.warn {"Identifier do not match! ($identifier should be $IVANTO_IDENTIFIER" }
            return null
        }

        val protocolVersion = reader.readShortBE()
        // The short is sign-extended, so version values above 0x7FFF become negative and match no
        // parser.
        val parser = getParser(protocolVersion.toInt())

        if (parser == null) {
            logger.warn { "Could not find Parser for protocol version $protocolVersion" }
            return null
        }

        return parser.createVehicleInfo(reader)
    }

    companion object {
        private const val PROTOCOL_VERSION_A: Int = 0x0a
        private const val PROTOCOL_VERSION_8: Int = 0x08
        private const val PROTOCOL_VERSION_10: Int = 0x10

        const val IVANTO_IDENTIFIER: Short = 30845
    }
}
