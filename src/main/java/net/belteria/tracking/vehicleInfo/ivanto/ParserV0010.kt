/*
 * Turns one binary Ivanto record into a Line. createVehicleInfo reads a fixed header into Info2
 * and picks a DataSource by the two-digit customer id. That source then maps the numeric ids to
 * texts taken from a JSON file in the context's file store. Sources are built on first use and
 * cached per customer id, so each JSON file is read once per ParserV0010 instance. Every failed
 * lookup is logged and returns null instead of a partial Line.
 */
package net.belteria.tracking.vehicleInfo.ivanto

import kotlinx.serialization.Serializable
import net.belteria.common.logger.LoggerFactory
import net.belteria.common.util.JsonConfig
import net.belteria.common.util.ScanContext
import net.belteria.common.util.extensions.bytearray.toHexString
import net.belteria.tracking.util.ByteReader

/**
 * Parser for Ivanto vehicle info of format version 0010, resolved through a data source per customer id.
 */
class ParserV0010(val context: ScanContext) : VehicleInfoProvider {
    /**
     * Only ids "05" and "07" ever get an entry here; unknown ids are never stored, so they go
     * through the checks again on every call.
     */
    private val parsers = mutableMapOf<String, DataSource>()
    private val logger = LoggerFactory.createLogger("Ivanto.ParserV0010")

    /**
     * The header is read from the reader's current position, so the reader must sit at the start
     * of the record.
     */
    override fun createVehicleInfo(reader: ByteReader): Line? {
        val info = reader.readHeader()
        val parser = findParser(info.customerId)
        if (parser == null) {
            logger.error { "No dataSource for customerId specified! $info" }
            return null
        }
        return parser.parse(info)
    }

    /**
     * Building a source reads and decodes its JSON file right away, so the first call for each id
     * does file I/O. The cached source is kept even if its data failed to load.
     */
    private fun findParser(customerId: String): DataSource? {
        if (parsers.containsKey(customerId)) {
            return parsers[customerId]
        }
        if (customerId == "05") {
            val p = DataSourceRuhrbahn(context)
            parsers[customerId] = p
            return p
        } else if (customerId == "07") {
            val p = DataSourceVAG(context)
            parsers[customerId] = p
            return p
        }
        return null
    }

    /**
     * Fields come in order: haltewunsch byte, customer id byte, then line number, destination,
     * stop and vehicle ids as little-endian unsigned shorts. The customer byte is printed as a
     * signed decimal and padded, so 5 becomes "05", while 200 becomes "-56".
     */
    private fun ByteReader.readHeader(): Info2 {
        return Info2(
            readUByte().toByte(),
            readUByte().toByte().toString().padStart(2, '0'),
            readUShortLE(),
            readUShortLE(),
            readUShortLE(),
            readUShortLE()
        ).also {
            // This must be set before Info2 is logged, because toString reads the lateinit field.
            it.bytes = bytes
        }
    }

    private interface DataSource {
        fun parse(info: Info2): Line?
    }

    private class DataSourceRuhrbahn(context: ScanContext) : DataSource {
        private val logger = LoggerFactory.createLogger("Ivanto.ParserV0010.05")
        /**
         * If the file is missing, data stays null and every later parse returns null without
         * logging again.
         */
        private val data: Data? = context.fileStore.readText("ivanto_0010_05_data.json")
            ?.let { JsonConfig.json.decodeFromString(Data.serializer(), it) }
            ?: let {
                logger.error { "Could not read file 'ivanto_0010_05_data.json'" }
                null
            }

        /**
         * Lookup order is line by linienNr, then direction using that line's efa values, then stop
         * by stopId. A missing line or direction aborts, but a missing stop only leaves nextStop
         * null.
         */
        override fun parse(info: Info2): Line? {
            val data = data ?: return null
            val line = data.findLine(info.lineNumberId)
            if (line == null) {
                logger.error { "Could not find Line for $info." }
                return null
            }

            val direction = data.findDirection(info.destinationId, line)
            if (direction == null) {
                logger.error { "Could not find direction for $info" }
                return null
            }

            val stop = data.findDestination(info.stopId)
            return Line(
                name = line.text,
                direction = direction.text,
                nextStop = stop?.text,
                vehicleId = info.vehicleId.toString(),
                services = info.haltewunsch,
                efaId = direction.lookupKey(),
                bytes = info.bytes
            )
        }

        @Serializable
        private data class Data(
            val directions: List<Direction>,
            val lines: List<Line>,
            val destinations: List<Destination>
        ) {
            @Serializable
            data class Direction(
                val teilnetz: String,
                val betriebszweig: Int,
                val linie: String,
                val richtung: String,
                val strLiVar: String,
                val zielNr: Int,
                val text: String,
                val zusatz: String
            ) {
                /**
                 * Example: teilnetz "X", betriebszweig 3, linie "101" and richtung "1" give
                 * "X:3101::1"; an empty richtung gives "X:3101::".
                 */
                fun lookupKey(): String {
                    return "$teilnetz:$betriebszweig$linie::$richtung"
                }
            }

            @Serializable
            data class Line(
                val linienNr: Int,
                val text: String,
                val efaBetriebszweig: Int,
                val efaLinie: String
            )

            @Serializable
            data class Destination(
                val hstNr: Int,
                val text: String,
                val efaHstNr: Int,
                val ort: String
            )

            /**
             * A match needs the same zielNr and the line's efaBetriebszweig and efaLinie. If the
             * matches disagree on richtung, the first match comes back with richtung cleared, so
             * its lookupKey ends in "::".
             */
            fun findDirection(zielNr: Int, line: Line): Direction? {
                val dirs: List<Direction> = directions.filter {
                    it.zielNr == zielNr && it.betriebszweig == line.efaBetriebszweig && it.linie == line.efaLinie
                }
                if (dirs.isEmpty()) {
                    return null
                } else if (dirs.size == 1) {
                    return dirs.first()
                }

                // several matches with differing richtung: keep the first one without a richtung
                val first = dirs.first()
                return if (dirs.all { it.richtung == first.richtung }) {
                    first
                } else {
                    first.copy(richtung = "")
                }
            }

            /**
             * If linienNr repeats, the first entry in the list wins.
             */
            fun findLine(linienNr: Int): Line? {
                return lines.firstOrNull { it.linienNr == linienNr }
            }

            /**
             * If hstNr repeats, the first entry wins; null here is not an error for the caller.
             */
            fun findDestination(hstNr: Int): Destination? {
                return destinations.firstOrNull { it.hstNr == hstNr }
            }
        }
    }

    private class DataSourceVAG(context: ScanContext) : DataSource {
        private val logger = LoggerFactory.createLogger("Ivanto.ParserV0010.07")
        private val data: Data? = context.fileStore.readText("ivanto_0010_07_data.json")
            ?.let { JsonConfig.json.decodeFromString(Data.serializer(), it) }
            ?: let {
                logger.error { "Could not read file 'ivanto_0010_07_data.json'" }
                null
            }

        /**
         * Keys are the ids as decimal strings, so lineNumberId 12 looks up "12". stopId is not
         * used, and a missing lineIds entry only makes efaId null.
         */
        override fun parse(info: Info2): Line? {
            val data = this.data ?: return null

            val lineNumber = data.lineNumbers[info.lineNumberId.toString()]
            if (lineNumber == null) {
                logger.error { "Could not find Line for $info." }
                return null
            }

            val direction = data.directions[info.destinationId.toString()]
            if (direction == null) {
                logger.error { "Could not find direction for $info" }
                return null
            }

            val lineId = data.lineIds[info.lineNumberId.toString()]
            return Line(
                name = lineNumber,
                direction = direction,
                nextStop = null,
                vehicleId = info.vehicleId.toString(),
                services = info.haltewunsch,
                efaId = lineId,
                bytes = info.bytes
            )
        }

        @Serializable
        data class Data(
            val lineNumbers: Map<String, String>,
            val lineIds: Map<String, String>,
            val directions: Map<String, String>
        )
    }

    /**
     * equals and hashCode cover only the six constructor values, not bytes.
     */
    private data class Info2(
        val haltewunsch: Byte,
        val customerId: String,
        val lineNumberId: Int,
        val destinationId: Int,
        val stopId: Int,
        val vehicleId: Int,
    ) {
        lateinit var bytes: ByteArray

        /**
         * This throws if bytes was never assigned; readHeader always assigns it.
         */
        override fun toString(): String {
            return "Info(haltewunsch=$haltewunsch, customerID='$customerId', lineNumberID=$lineNumberId, destinationId=$destinationId, stopID=$stopId, vehicleID=$vehicleId, bytes=${
                bytes.toHexString()
            })"
        }
    }
}
