/*
 * Parses the string with ContentStyle.parse and sets the result as the builder's content style.
 */
package de.talnolor.data

internal class SetContentStyleAction(private val builder: Location.Builder) : (String) -> Unit {
    override fun invoke(value: String) {
        builder.withContentStyle(ContentStyle.parse(value))
    }
}
