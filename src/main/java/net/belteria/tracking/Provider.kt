package net.belteria.tracking

import net.belteria.common.logger.LoggerFactory

/**
 * Provider is a class that possibly produces [Event2] objects.
 *
 * It is basically an Event2-Source.
 */
abstract class Provider(var listeners: List<Listener> = listOf()) {
    /**
     * A null listener gives an empty list.
     */
    constructor(listener: Listener?) : this(listener?.let { listOf(listener) } ?: listOf())

    /**
     * Lazy because providerName is abstract and is only set after this constructor has run.
     */
    val logger by lazy { LoggerFactory.createLogger(providerName) }

    abstract val providerName: String

    fun addListener(listener: Listener) {
        // Assigns a new list, so a dispatch already in progress keeps the old list. Adding twice
        // delivers twice; removing drops only the first occurrence.
        listeners = listeners + listener
    }

    fun removeListener(listener: Listener) {
        listeners = listeners - listener
    }

    /**
     * Pass an event to all registered listeners.
     */
    fun notifyListeners(event: Event2) {
        listeners.forEach { it.onEvent(this, event) }
    }

    abstract fun start()
    abstract fun stop()

    /**
     * Receives the events passed on by a [Provider].
     */
    interface Listener {
        fun onEvent(provider: Provider, event: Event2)
    }
}
