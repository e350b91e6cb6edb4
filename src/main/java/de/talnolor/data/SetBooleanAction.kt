/*
 * Sets the builder's favorable flag, which is true only when the value is exactly "1".
 */
package de.talnolor.data

internal class SetBooleanAction(private val builder: Location.Builder) : (String) -> Unit {
    override fun invoke(value: String) {
        builder.withFavorable("1".equals(value))
    }
}
