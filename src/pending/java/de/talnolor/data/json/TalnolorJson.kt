package de.talnolor.data.json

import de.talnolor.data.Connection
import de.talnolor.data.ConnectionSerializer
import de.talnolor.data.ExternalContentObject
import de.talnolor.data.Journey2
import de.talnolor.data.MigrationJourneySerializer
import de.talnolor.data.Stop2
import de.talnolor.data.TariffData
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal val json: Json = Json {
    // Tolerates fields in stored or received JSON that the data classes do not declare.
    ignoreUnknownKeys = true
}

fun parseConnection(json: String): Connection {
    // Fully qualified, because the parameter named json shadows the top-level Json instance.
    return de.talnolor.data.json.json.decodeFromString(ConnectionSerializer, json)
}

fun parseExternalContent(json: String?): ExternalContentObject? {
    if (json.isNullOrEmpty()) return null
    return de.talnolor.data.json.json.decodeFromString<ExternalContentObject>(json)
}

fun parseJourney(json: String): Journey2 {
    // Decoding goes through MigrationJourneySerializer, whereas journeyToJson encodes with the
    // default Journey2 serializer.
    return de.talnolor.data.json.json.decodeFromString(MigrationJourneySerializer, json)
}

fun parseStop(json: String?): Stop2? {
    // Only null maps to null here; an empty string is passed to the decoder.
    return json?.let { de.talnolor.data.json.json.decodeFromString<Stop2>(it) }
}

fun parseTariffData(json: String?): TariffData? {
    return if (json.isNullOrEmpty()) null else de.talnolor.data.json.json.decodeFromString<TariffData>(json)
}

fun Connection?.toConnectionJson(): String? {
    return this?.let {
        de.talnolor.data.json.json.encodeToString(ConnectionSerializer, it)
    }
}

fun journeyToJson(journey: Journey2): String {
    return de.talnolor.data.json.json.encodeToString(journey)
}

fun Stop2?.toStopJson(): String? {
    return this?.let {
        de.talnolor.data.json.json.encodeToString(it)
    }
}
