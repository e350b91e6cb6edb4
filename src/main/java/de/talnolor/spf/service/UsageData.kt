package de.talnolor.spf.service

import kotlinx.serialization.Serializable

/**
 * Start and end (time and place) of a usage, as the sales platform reports them.
 */
@Serializable
data class UsageData(
    val startTime: String? = null,
    val endTime: String? = null,
    val startLocation: GeoLocation? = null,
    val endLocation: GeoLocation? = null,
)
