/*
 * One selectable filter option whose raw string value can also be read as a number.
 */
package de.talnolor.data

import de.talnolor.proguard.Keep

@Keep
data class ProductFilterOption(val value: String,
                               val title: String,
                               val icon: StyledProductIcon?,
                               val enabled: Boolean,
                               val minValue: Int?,
                               val maxValue: Int?) {

    val valueAsInt: Int
        get() {
            // Non-numeric text such as "abc" yields 0, the same as "0".
            return value.toIntOrNull() ?: 0
        }

    override fun toString(): String {
        return "'$title': $value"
    }
}
