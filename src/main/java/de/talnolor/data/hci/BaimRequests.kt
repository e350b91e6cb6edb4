package de.talnolor.data.hci

import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.hci.handler.options.HciOptionHandler
import de.talnolor.hci.model.SubscrCreateRequest
import de.talnolor.hci.model.SubscrUpdateRequest

/**
 * True when [request] carries a "baim" (barrier-free) option that [handler] acts on, by the rule
 * the request converter applies to every option: a non-empty value that equals the handler's
 * trigger value, if it has one. Without a handler it is false.
 */
fun hasBaimParam(request: ConnectionRequest, handler: HciOptionHandler<*>?): Boolean {
    handler ?: return false
    val value: Any? = if (handler.isOmitDefault) request.getOption<Any>("baim") else request.getOptionValue<Any>("baim")
    return value != null && value != "" && (handler.triggerValue == null || handler.triggerValue == value)
}

/** Asks for barrier-free monitoring in a new subscription. */
fun SubscrCreateRequest.applyBaimToCreate(enabled: Boolean) {
    baim = enabled
}

/** Asks for barrier-free monitoring in an updated subscription. */
fun SubscrUpdateRequest.applyBaimToUpdate(enabled: Boolean) {
    baim = enabled
}
