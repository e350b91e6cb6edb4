/*
 * Gson-mapped record pairing a binding role string with its list of Bindings entries.
 */
package de.norlalin.htd.android.lib.sachsen.model

import com.google.gson.annotations.SerializedName

data class OutputBinding(
    @SerializedName("bindingRole")
    val bindingRole: String,
    @SerializedName("outputBindings")
    val outputBindings: List<Bindings>
)
