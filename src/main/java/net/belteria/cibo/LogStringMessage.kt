/*
 * Wraps a ready message so it can be passed where lazy log text is expected.
 */
package net.belteria.cibo

class LogStringMessage(private val message: String) : (() -> String) {

    override fun invoke(): String {
        return message
    }

}
