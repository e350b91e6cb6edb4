/*
 * Gson model of a selectable item with index, name, value, optional display texts and a default
 * selection, Serializable for Java serialization.
 */
package de.norlalin.htd.android.lib.sachsen.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * name is var, so it can be changed after parsing.
 */
data class Item (
        @SerializedName("index") val index: Int,
        @SerializedName("name") var name:String,
        @SerializedName("value") val value: Any?,
        @SerializedName("priceTag") val priceTag: String? = null,
        @SerializedName("subtext") val subtext: String? = null,
        @SerializedName("hintTextMissingTravelers") val hintTextMissingTravelers: String? = null,
        @SerializedName("defaultValidSelection") val defaultValidSelection: List<Int>? = null
): Serializable
