/*
 * Serializable record pairing a stop with a date-time, which is encoded through
 * ISO8601DateTimeSerializer.
 */
package net.belteria.cibo

import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer

@Serializable
data class PendingCheckOut(
    @Serializable(with = ISO8601DateTimeSerializer::class)
    val dateTime: DateTime, val stop:Stop
)
