/*
 * Carries one mobility overview record through kotlinx serialization, with a customer, a reporting
 * period, a total and a download link.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable
import unnamed.DateTime
import unnamed.DateTimeSerializer

/**
 * Both period bounds are encoded through DateTimeSerializer; the other fields use default
 * encodings.
 */
@Serializable
internal data class MobilityOverviewDto(
    val overviewId: String,
    val customerUid: String,
    @Serializable(DateTimeSerializer::class)
    val periodStart: DateTime,
    @Serializable(DateTimeSerializer::class)
    val periodEnd: DateTime,
    val total: Int,
    val downloadLink: String
)
