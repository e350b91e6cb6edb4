/*
 * Picks a journey number for a product: its own journeyNumber when non-empty, otherwise the
 * trailing digits of its name.
 */
package de.talnolor.data.request.journey

import de.talnolor.data.Product

fun journeyNumber(product: Product): String {
    return product.journeyNumber?.takeIf { it.isNotEmpty() } ?: extractNumber(
        product
    )
}

private fun extractNumber(product: Product): String {
    val name = product.name ?: return ""
    var i: Int = name.length
    while (i > 0 && Character.isDigit(name[i - 1])) {
        i--
    }
    // For example, "ICE 123" gives "123", while names that are all digits or end in no digit give
    // "".
    return if (i > 0 && i < name.length) name.substring(i) else ""
}
