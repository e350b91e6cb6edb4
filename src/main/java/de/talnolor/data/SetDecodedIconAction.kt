/*
 * Runs decodeIcon on the incoming string and stores the result as the builder's icon.
 */
package de.talnolor.data

internal class SetDecodedIconAction(private val builder: Location.Builder) : (String) -> Unit {
    override fun invoke(value: String) {
        builder.withIcon(decodeIcon(value))
    }
}
