/*
 * Holds process-wide logging state: the minimum level (INFO at start), the set of appenders and
 * the formatter. Each is an AtomicReference, and appender changes replace the immutable set
 * through updateAndGet, so readers always see a consistent snapshot.
 */
package net.belteria.common.logger

import java.util.concurrent.atomic.AtomicReference

object LoggerState {
    private val atomicLogLevel = AtomicReference(LogLevel2.INFO)
    private val atomicAppenders = AtomicReference<Set<Logger2>>(setOf())
    private val atomicFormatter = AtomicReference<LevelLogger>(DefaultFormatter)
    fun addAppender(appender: Logger2) { atomicAppenders.updateAndGet { it + appender } }
    fun getAppenders(): Set<Logger2> = atomicAppenders.get()
    fun getFormatter(): LevelLogger = atomicFormatter.get()
    fun getLogLevel(): LogLevel2 = atomicLogLevel.get()
    fun removeAppender(appender: Logger2) { atomicAppenders.updateAndGet { it - appender } }
    fun setLogLevel(logLevel: LogLevel2) = atomicLogLevel.set(logLevel)
}
