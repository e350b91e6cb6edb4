/*
 * Supplies the fixed text "Failed to deserialize." from a no-argument string function.
 */
package net.belteria.cibo.http

object DeserializationFailureMessage : () -> String {
    override fun invoke(): String = "Failed to deserialize."
}
