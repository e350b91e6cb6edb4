/*
 * Serializable record of one check-out (its type, time, stop and notification), with the time
 * written and read through ISO8601DateTimeSerializer.
 */
package net.belteria.cibo

import kotlinx.serialization.Serializable
import net.belteria.cibo.http.models.CheckOutPayload
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer

@Serializable
public data class CheckOutInfo(
    public val type: CheckOutPayload.CheckOutType,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    public val dateTime: DateTime,
    public val stop: Stop,
    public val notification: Notification,
)
