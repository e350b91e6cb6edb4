@file:JvmName("ProductFilterKt")

package de.talnolor.data

/**
 * @return the first ProductFilterOption in this filter whose value shares a bit with the given flag
 */
fun ProductFilter.findOptionWithFlag(flag: Int): ProductFilterOption? {
    return options.firstOrNull { (it.valueAsInt and flag) != 0 }
}

fun ProductFilter.getProductMask(): Int {
    // Disabled options add no bits; no enabled options gives 0. Example: enabled values 1 and 4
    // give 5.
    return options.fold(0) { acc, option -> acc or (if (option.enabled) option.valueAsInt else 0) }
}

fun ProductFilter.getProductCodes(): IntArray {
    return options.map { it.valueAsInt }.toIntArray()
}
