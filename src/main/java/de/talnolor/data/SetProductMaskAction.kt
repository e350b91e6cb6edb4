/*
 * Int callback that stores each value as the builder's product mask.
 */
package de.talnolor.data

internal class SetProductMaskAction(private val builder: Location.Builder) : (Int) -> Unit {
    override fun invoke(value: Int) {
        builder.withProductMask(value)
    }
}
