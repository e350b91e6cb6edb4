/*
 * Parses JSON text into a StyledProductIcon with the shared TalnolorJson configuration.
 */
package de.talnolor.data

import de.talnolor.data.json.TalnolorJson
import kotlinx.serialization.builtins.nullable

/**
 * The nullable serializer makes a JSON null yield null instead of an icon.
 */
fun decodeIcon(json: String) = TalnolorJson.decodeFromString(StyledProductIcon.serializer().nullable, json)
