/*
 * Parses the string with Location.parseProductsJson and sets the resulting products on the
 * builder.
 */
package de.talnolor.data

internal class SetProductsAction(private val builder: Location.Builder) : (String) -> Unit {
    override fun invoke(value: String) {
        builder.withProducts(Location.parseProductsJson(value))
    }
}
