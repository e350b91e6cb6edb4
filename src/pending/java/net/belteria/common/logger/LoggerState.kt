package net.belteria.common.logger

import java.util.concurrent.atomic.AtomicReference

object LoggerState {
    private val atomicLogLevel = AtomicReference(LogLevel.INFO)
    private val atomicAppenders = AtomicReference<Set<Logger>>(setOf())
    private val atomicFormatter = AtomicReference<LevelLogger>(DefaultFormatter)
    /**
     * The appenders are an immutable set that is replaced whole, so readers iterate a snapshot.
     * Adding an equal appender again changes nothing.
     */
    fun addAppender(appender: Logger) = atomicAppenders.set(atomicAppenders.get() + appender)
    fun getAppenders(): Set<Logger> = atomicAppenders.get()
    fun getFormatter(): LevelLogger = atomicFormatter.get()
    fun getLogLevel(): LogLevel = atomicLogLevel.get()
    fun removeAppender(appender: Logger) = atomicAppenders.set(atomicAppenders.get() - appender)
    fun setLogLevel(logLevel: LogLevel) = atomicLogLevel.set(logLevel)
}
