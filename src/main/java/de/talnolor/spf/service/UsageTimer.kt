package de.talnolor.spf.service

import kotlinx.serialization.Serializable

/**
 * All fields have defaults, so an empty object decodes to a count-up timer without reference time.
 */
@Serializable
public data class UsageTimer (
    /**
     * The position on the timeline user will reach the provided content.
     */
    val referenceTime: String? = null,

    /**
     * If `true` time to the reference is decreased instead of increased.
     */
    val countDown: Boolean = false,

    /**
     * A prefix for the time to the reference time.
     */
    val prefix: String? = null
)
