/*
 * Reads six bytes from a ByteReader and turns them into a Line, returning null with an error log
 * when any lookup fails. createVehicleInfo reads an operator byte, a customer key, a line code and
 * a direction code. findLineSymbol turns the line code into a name through lineRules.
 * findDestinations loads and caches that customer's destinations CSV, and findDestination
 * binary-searches it by direction code and line name.
 */
package net.belteria.tracking.vehicleInfo.ivanto

import net.belteria.common.logger.LoggerFactory
import net.belteria.common.util.ScanContext
import net.belteria.common.util.extensions.bytearray.toHexString
import net.belteria.tracking.util.ByteReader
import kotlin.math.pow

class IvantoParser2(
    private val context: ScanContext,
    private val nameResolver: MappingTable?,
) : VehicleInfoProvider {

    private val logger = LoggerFactory.createLogger("Ivanto.ParserV0008")
    /**
     * Keyed by the zero-padded customer ID. Only loaded files are stored, so an ID with no CSV
     * asset is checked against the file store again on every call.
     */
    private val destinationsCache = mutableMapOf<String, DestinationsFile?>()
    /**
     * The ranges do not overlap, so at most one rule matches a code and the list order has no
     * effect. Codes outside every range give no line name, and so do negative shorts from
     * readShortBE.
     */
    private val lineRules = listOf(
        SymbolRule(2300..2399, "D"),
        SymbolRule(2400..2499, "R"),
        SymbolRule(2500..2599, "C"),
        SymbolRule(2600..2699, "R"),
        SymbolRule(2700..2799, "N"),
        SymbolRule(2800..2899, "I"),
        SymbolRule(2900..2909, "school_bus"),

        SymbolRule(2910..2919, "E"),
        SymbolRule(2920..2929, "S"),
        SymbolRule(2930..2939, "F"),
        TruncatedSymbolRule(4100..4199, "E", 2),
        TruncatedSymbolRule(4200..4299, "S", 2),
        TruncatedSymbolRule(4300..4399, "D", 2),
        TruncatedSymbolRule(4400..4499, "R", 2),
        TruncatedSymbolRule(4500..4599, "C", 2),
        TruncatedSymbolRule(4600..4699, "T", 2),
        TruncatedSymbolRule(4700..4799, "N", 2),
        TruncatedSymbolRule(4800..4899, "F", 2),

        TruncatedSymbolRule(4900..4999, "", 2),
        TruncatedSymbolRule(6100..6199, "E", 1),
        TruncatedSymbolRule(6200..6299, "S", 1),
        TruncatedSymbolRule(6300..6399, "D", 1),
        TruncatedSymbolRule(6400..6499, "R", 1),
        TruncatedSymbolRule(6500..6599, "C", 1),
        TruncatedSymbolRule(6600..6699, "T", 1),
        TruncatedSymbolRule(6700..6799, "N", 1),
        TruncatedSymbolRule(6800..6899, "F", 1),
        TruncatedSymbolRule(6900..6999, "", 1),
    )

    override fun createVehicleInfo(reader: ByteReader): Line? {
        // Fields must be read in this order: operator, customer key, then two big-endian shorts
        // for line and direction.
        val op = reader.readUByte()
        // The unsigned value, e.g. 200, is used as text for the customer ID below.
        val key = reader.readUByte()
        val symbolCode = reader.readShortBE()
        val directionCode = reader.readShortBE()

        val lineName = findLineSymbol(symbolCode)
        if (lineName == null) {
            logger.error { "Could not find line name. Bytes: ${reader.bytes.toHexString()}" }
            return null
        }

        // Pads to at least two digits, so key 7 becomes "07" and key 200 stays "200". This must
        // match the asset name built in DestinationsFile.load.
        val key2 = key.toString().padStart(2, '0')
        val destinationsFile = findDestinations(key2)
        if (destinationsFile == null) {
            logger.error { "Could not find data for line with name '$lineName'. Bytes: ${reader.bytes.toHexString()}" }
            return null
        }

        val destination = findDestination(
            destinations = destinationsFile.destinations,
            id = directionCode,
            lineName = lineName
        )

        if (destination == null) {
            logger.error { "Could not find direction for line with name '$lineName'. Bytes: ${reader.bytes.toHexString()}" }
            return null
        }

        // services carries the raw operator byte. efaId is null when no nameResolver was given or
        // it finds no match.
        return Line(
            name = lineName,
            direction = destination.text,
            services = op.toByte(),
            efaId = nameResolver?.lookup(lineName, destination.text),
            bytes = reader.bytes
        )
    }

    private fun findLineSymbol(symbolCode: Short): String? {
        val rule = lineRules.firstOrNull { it.matches(symbolCode) }
        return rule?.toSymbol(symbolCode)
    }

    private fun findDestinations(customerID: String): DestinationsFile? {
        val cachedFile = destinationsCache[customerID]
        if (cachedFile != null) return cachedFile

        return DestinationsFile.load(customerID, context)
            ?.also { destinationsCache[customerID] = it }
    }

    private fun findDestination(destinations: List<Destination>, id: Short, lineName: String): Destination? {
        // Compares by id, then by line name, which matches the order set by
        // Destination.comparator. If several rows share both, any one of them may be returned.
        val index = destinations.binarySearch { b ->
            when (val diff = b.id - id) {
                0 -> b.lineName.compareTo(lineName)
                else -> diff
            }
        }

        return if (index >= 0) destinations[index] else null
    }

    open class SymbolRule(
        private val range: IntRange,
        val symbol: String
    ) {
        /**
         * Plain rules show the numeric code itself, so 2350 becomes "2350" and symbol is not used.
         */
        open fun formatSymbol(symbolCode: Short) = symbolCode.toString()
        fun toSymbol(symbolCode: Short) = formatSymbol(symbolCode)
        fun matches(symbolCode: Short) = range.contains(symbolCode)
    }

    // Symbol followed by the last `exponent` digits of the code
    class TruncatedSymbolRule(range: IntRange, symbol: String, exponent: Int) : SymbolRule(range, symbol) {
        /**
         * Modulus that keeps the last digits: exponent 2 gives 100 and exponent 1 gives 10.
         */
        private val digits: Int = 10.toDouble().pow(exponent).toInt()
        /**
         * For example, 4512 under "C" with 100 gives "C12", and 6507 under "C" with 10 gives "C7".
         * Leading zeros are dropped, so 4905 with an empty symbol gives "5".
         */
        override fun formatSymbol(symbolCode: Short) = symbol + symbolCode % digits
    }

    data class Destination(
        val id: Short,
        val lineName: String,
        val text: String
    ) {
        companion object {
            val comparator = Comparator(::compareDestinations)
            private fun compareDestinations(b1: Destination, b2: Destination): Int {
                // Short minus Short yields an Int, so the difference cannot overflow.
                val result1 = b1.id - b2.id
                val result2 = if (result1 == 0) b1.lineName.compareTo(b2.lineName) else result1
                return if (result2 == 0) b1.text.compareTo(b2.text) else result2
            }

            fun loadDestinations(
                fileName: String,
                context: ScanContext
            ): List<Destination> {
                if (fileName.isEmpty()) return emptyList()

                val fileText = context.fileStore.readText(fileName) ?: return emptyList()
                // Skips the header row. Rows with fewer than three semicolon-separated fields,
                // blank lines included, are dropped, and any extra fields are ignored. A first
                // field that is not a valid Short makes toShort throw NumberFormatException. The
                // rows are sorted so that findDestination can binary-search them.
                return fileText.lineSequence()
                    .drop(1)
                    .mapNotNull { line ->
                        val dests = line.split(';')
                        if (dests.size < 3) null else Destination(dests[0].toShort(), dests[1], dests[2])
                    }
                    .sortedWith(comparator)
                    .toList()
            }
        }
    }

    class DestinationsFile(
        val destinations: List<Destination>
    ) {
        companion object {
            fun load(customerID: String, context: ScanContext): DestinationsFile? {
                // When the asset exists but readText returns null, the file holds an empty list,
                // so every direction lookup for that customer fails.
                return if (context.fileStore.assetExists("ivanto_0008_${customerID}_destinations.csv")) {
                    DestinationsFile(Destination.loadDestinations("ivanto_0008_${customerID}_destinations.csv", context))
                } else {
                    null
                }
            }
        }
    }
}
