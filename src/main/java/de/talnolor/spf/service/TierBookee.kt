/*
 * Serializable holder for an optional bookee type string, which defaults to null.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
class TierBookee(
    val bookeeType: String? = null
)
