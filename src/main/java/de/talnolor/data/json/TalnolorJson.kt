/*
 * Holds one shared Json configuration that ignores unknown keys. Every conversion of connections,
 * journeys, stops, tariffs and external content goes through it. Several functions are just extra
 * names that delegate to one parse or encode function. Connections use ConnectionSerializer in
 * both directions. Journeys are read with MigrationJourneySerializer but written with Journey2's
 * own serializer.
 */
package de.talnolor.data.json

import de.talnolor.data.Connection
import de.talnolor.data.ConnectionSerializer
import de.talnolor.data.ExternalContentObject
import de.talnolor.data.Journey2
import de.talnolor.data.MigrationJourneySerializer
import de.talnolor.data.Stop2
import de.talnolor.data.TariffData
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal val json: Json = Json {
    ignoreUnknownKeys = true
}

/**
 * The app's JSON: the timetable backend's requests and results (json, get(), getJson()) and the
 * data that the app keeps or hands on as JSON text (connections, journeys, stops, tariffs).
 */
object TalnolorJson {
/**
 * This is the same instance as the top-level json, and get() and getJson() return it too.
 */
@JvmField
val json: Json = de.talnolor.data.json.json

@JvmStatic
fun get(): Json = json

@JvmStatic
fun getJson(): Json = json

@JvmStatic
fun <T> decodeFromString(deserializer: DeserializationStrategy<T>, string: String): T = json.decodeFromString(deserializer, string)

@JvmStatic
fun parseConnection(json: String): Connection {
    // The parameter named json hides the Json instance here, so the instance is reached by its
    // full package path. The same holds in every function below.
    return de.talnolor.data.json.json.decodeFromString(ConnectionSerializer, json)
}

@JvmStatic
fun parseExternalContent(json: String?): ExternalContentObject? {
    // Null and empty text both give null without calling the decoder.
    if (json.isNullOrEmpty()) return null
    return de.talnolor.data.json.json.decodeFromString<ExternalContentObject>(json)
}

@JvmStatic
fun parseJourney(json: String): Journey2 {
    return de.talnolor.data.json.json.decodeFromString(MigrationJourneySerializer, json)
}

@JvmStatic
fun parseStop(json: String?): Stop2? {
    // Only null is short-circuited; any non-null text, empty included, is passed to the decoder.
    return json?.let { de.talnolor.data.json.json.decodeFromString<Stop2>(it) }
}

@JvmStatic
fun parseTariffData(json: String?): TariffData? {
    return if (json.isNullOrEmpty()) null else de.talnolor.data.json.json.decodeFromString<TariffData>(json)
}

@JvmStatic
fun Connection?.toConnectionJson(): String? {
    return this?.let {
        de.talnolor.data.json.json.encodeToString(ConnectionSerializer, it)
    }
}

@JvmStatic
fun journeyToJson(journey: Journey2): String {
    return de.talnolor.data.json.json.encodeToString(journey)
}

@JvmStatic
fun Stop2?.toStopJson(): String? {
    return this?.let {
        de.talnolor.data.json.json.encodeToString(it)
    }
}

@JvmStatic
fun connectionFromJson(json: String): Connection = parseConnection(json)

@JvmStatic
fun parseE(json: String): Connection = parseConnection(json)

@JvmStatic
fun connectionToJson(connection: Connection?): String? = connection.toConnectionJson()

@JvmStatic
fun toJsonE(connection: Connection?): String? = connection.toConnectionJson()

@JvmStatic
fun journeyFromJson(json: String): Journey2 = parseJourney(json)

@JvmStatic
fun toJson(journey: Journey2): String = journeyToJson(journey)

@JvmStatic
fun stopFromJson(json: String?): Stop2? = parseStop(json)

@JvmStatic
fun stopToJson(stop: Stop2?): String? = stop.toStopJson()

@JvmStatic
fun toJsonStop(stop: Stop2?): String? = stop.toStopJson()

@JvmStatic
fun parseExtCont(json: String?): ExternalContentObject? = parseExternalContent(json)

@JvmStatic
fun parseTariff(json: String?): TariffData? = parseTariffData(json)
}
