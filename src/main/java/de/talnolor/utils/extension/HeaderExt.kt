package de.talnolor.utils.extension

/** Separates a header's name from its value in [flatten] and [toMap]. */
private const val HEADER_SEPARATOR = ": "

/**
 * Writes the map as text, one "name: value" line per entry; [toMap] reads it back.
 */
fun Map<String, String>.flatten(): String =
    entries.joinToString(separator = "") { (name, value) -> "$name$HEADER_SEPARATOR$value\n" }

/**
 * Reads "name: value" lines (as written by [flatten]) into a map; a line without the separator
 * becomes a name with an empty value.
 */
fun List<String>.toMap(): Map<String, String> =
    filter { it.isNotEmpty() }.associate { line ->
        val i = line.indexOf(HEADER_SEPARATOR)
        if (i < 0) line to "" else line.substring(0, i) to line.substring(i + HEADER_SEPARATOR.length)
    }
