/*
 * A serializable error value with a numeric code, a message and an optional nested cause, so
 * errors can chain.
 */
package net.belteria.cibo

import kotlinx.serialization.Serializable
import net.belteria.cibo.i18n.CheckAction
import net.belteria.cibo.i18n.MessageTranslator

@Serializable
data class Error(val code: Int, val message: String, val inner: Error? = null) {
    /**
     * This constructor stores the enum's integer code and gets the message from MessageTranslator,
     * based on the code and the optional action.
     */
    constructor(code: ErrorCode, action: CheckAction? = null, inner: Error? = null):
            this(code = code.code, message = MessageTranslator.errorMessage(code, action), inner = inner)
}
