/*
 * Serializable start of fare validity; absent keys decode as null.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
data class TariffTemporalFareValidity(
    val beginDate: String? = null,
    val beginTime: String? = null,
) {
}
