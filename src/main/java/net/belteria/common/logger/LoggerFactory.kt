/*
 * Hands out loggers: each call wraps the given name in a new NamedLogger.
 */
package net.belteria.common.logger

object LoggerFactory {
    fun createLogger(name: String): LazyLogger = NamedLogger(name)
}
