/*
 * Routes formatting and parsing of DateTime values to the top-level ISO helpers.
 */
package net.belteria.common.util

object DateTimeConverter {
    fun format(dateTime: DateTime): String {
        return formatDateTime(dateTime)
    }

    fun parse(str: String): DateTime? {
        return parseDateTime(str)
    }
}
