/*
 * An indexed input with optional integer bounds, each null when the JSON omits it.
 */
package de.norlalin.htd.android.lib.sachsen.model

import com.google.gson.annotations.SerializedName

data class InputItem (
    @SerializedName("index") val index: Int,
    @SerializedName("minInteger") val minInteger: Int?,
    @SerializedName("maxInteger") val maxInteger: Int?
)
