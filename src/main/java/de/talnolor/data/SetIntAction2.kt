/*
 * Int callback that hands each value to the builder's type setter.
 */
package de.talnolor.data

internal class SetIntAction2(private val builder: Location.Builder) : (Int) -> Unit {
    override fun invoke(value: Int) {
        builder.withType(value)
    }
}
