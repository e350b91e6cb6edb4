/*
 * Serializable sort direction with exactly two values, ascending and descending.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
enum class OrderBy {
    ASC,
    DESC;
}
