/*
 * String callback that sets the builder's name to the received value unchanged.
 */
package de.talnolor.data

internal class SetNameAction(private val builder: Location.Builder) : (String) -> Unit {
    override fun invoke(value: String) {
        builder.withName(value)
    }
}
