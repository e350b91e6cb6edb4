/*
 * Gson-mapped, Serializable selection option whose equals and hashCode, unlike the data-class
 * defaults, compare only toIterate and binding.
 */
package de.norlalin.htd.android.lib.sachsen.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Selection(
        @SerializedName("toIterate") val toIterate: Boolean,
        @SerializedName("numberIterations") var numberIterations: Int?,
        @SerializedName("defaultSelection") val defSelection: List<Int>?,
        @SerializedName("binding") val binding: String,
        @SerializedName("offerReference") val offerReference: Int?,
        @SerializedName("groups") val groups: List<Int>,
        @SerializedName("validSelections") val validSelections: List<List<Int>>
) : Serializable {

    /**
     * Returns true for any two Selections sharing toIterate and binding, even when groups,
     * defaults, iterations or validSelections differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }

        other as Selection

        if (toIterate != other.toIterate) {
            return false
        }

        if (binding != other.binding) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = toIterate.hashCode()
        // Uses only the fields equals compares, so equal Selections always hash equally.
        result = 31 * result + binding.hashCode()
        return result
    }
}
