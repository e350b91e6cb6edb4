/*
 * Selects a section by id or index, where -1 means unset.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
data class SectionSelector(
    val secIndex: Int = -1,
    val secId: String? = null,
) {
    fun isValid() = secId != null || secIndex > -1
}
