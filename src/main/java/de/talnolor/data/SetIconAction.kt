/*
 * Passes the string unchanged to the builder as its icon resource.
 */
package de.talnolor.data

internal class SetIconAction(private val builder: Location.Builder) : (String) -> Unit {
    override fun invoke(value: String) {
        builder.withIconResource(value)
    }
}
