/*
 * Serializable data holder for one product's display and filter settings, changed only through
 * copies except for the reassignable id.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class LiveMapProduct(
    var id: String,
    val nameKey: String? = null,
    val name: String? = null,
    val prodBitsDecimal: Int = 0,
    val minZoomlevel: Int = 0,
    val enabled: Boolean = true,
    val lineName: String? = null,
    val iconKey: String? = null,
    val iconServerColors: Boolean = false,
    val iconFilterKey: String? = null,
    val drawHimHint: Boolean = false,
    val iconSecondaryKey: String? = null,
    val hiddenInFilter: Boolean = false,
    val iconHimKey: String? = null,
    val iconWithoutRTKey: String? = null
) {

    /**
     * Shallow data-class copy; reassigning id on the result leaves this instance's id unchanged.
     */
    fun clone(): LiveMapProduct {
        return this.copy()
    }

    /**
     * Returns a new instance because enabled is a val, so the receiver keeps its old flag and
     * callers must use the result.
     */
    fun setEnabled(enabled: Boolean): LiveMapProduct {
        return this.copy(enabled = enabled)
    }
}
