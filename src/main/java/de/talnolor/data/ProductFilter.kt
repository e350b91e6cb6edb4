/*
 * Product filter id with its options, printed as the id followed by a bracketed, comma-separated
 * option list.
 */
package de.talnolor.data

import de.talnolor.proguard.Keep

@Keep
data class ProductFilter(val id: String, val options: List<ProductFilterOption>) {
    override fun toString(): String {
        return "$id: [${options.joinToString { it.toString() }}]"
    }
}
