/*
 * Serializable pair of optional strings, where select(true) returns the earlier value and
 * select(false) the later one.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
data class PartialSearchContext(
    private val earlier: String? = null,
    private val later: String? = null
) {
    fun select(earlier: Boolean) = if (earlier) this.earlier else later
}
