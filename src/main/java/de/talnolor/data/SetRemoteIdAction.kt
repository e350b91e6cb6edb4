/*
 * Passes the string unchanged to the builder as its remote id.
 */
package de.talnolor.data

internal class SetRemoteIdAction(private val builder: Location.Builder) : (String) -> Unit {
    override fun invoke(value: String) {
        builder.withRemoteId(value)
    }
}
