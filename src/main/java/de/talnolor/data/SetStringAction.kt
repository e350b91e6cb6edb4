/*
 * String callback that stores the received value as the builder's description.
 */
package de.talnolor.data

internal class SetStringAction(private val builder: Location.Builder) : (String) -> Unit {
    override fun invoke(value: String) {
        builder.withDescription(value)
    }
}
