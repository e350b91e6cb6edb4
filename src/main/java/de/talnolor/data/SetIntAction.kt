/*
 * Int callback that hands each value to the builder as its station number.
 */
package de.talnolor.data

internal class SetIntAction(private val builder: Location.Builder) : (Int) -> Unit {
    override fun invoke(value: Int) {
        builder.withStationNumber(value)
    }
}
