/*
 * Sets the builder's to-refine flag, which is true only when the value is exactly "1".
 */
package de.talnolor.data

internal class SetFlagAction(private val builder: Location.Builder) : (String) -> Unit {
    override fun invoke(value: String) {
        builder.withToRefine("1".equals(value))
    }
}
