package de.talnolor.utils.livedata

/**
 * A value sent once through a LiveData (a message, a navigation, an error). Each scope consumes
 * it at most once, so an observer that is attached again doesn't handle it twice; [peek] reads it
 * without consuming.
 */
open class Event<out T>(private val content: T) {

    private val consumedScopes = HashSet<String>()

    /** The value if [scope] hasn't consumed it yet (and marks it consumed there), else null. */
    @JvmOverloads
    fun consume(scope: String = ""): T? = synchronized(consumedScopes) {
        if (consumedScopes.add(scope)) content else null
    }

    /** The value, whether consumed or not. */
    fun peek(): T = content
}
