/*
 * Turns each level-specific call into a formatted message that is written to the globally
 * configured appenders. Every public method picks a level and the matching Logger2 method, then
 * delegates to one of four private helpers; the tagged and throwable variants differ only in which
 * formatter method they call. Each helper checks the level against the shared LoggerState
 * threshold, formats once through the shared formatter and hands that one result to every
 * appender. The message lambda is only given to the formatter after the level check passes.
 */
package net.belteria.common.logger

class NamedLogger(private val loggerName: String) : LazyLogger {

    override fun trace(msg: () -> Any?) =
        log(LogLevel2.TRACE, msg, Logger2::trace)

    override fun warn(msg: () -> Any?) =
        log(LogLevel2.WARN, msg, Logger2::warn)

    override fun info(msg: () -> Any?) =
        log(LogLevel2.INFO, msg, Logger2::info)

    /**
     * Same level and appender method as info, so output cannot be told apart from an info call.
     */
    override fun info2(msg: () -> Any?) = info(msg)

    override fun warnTagged(tag: String?, msg: () -> Any?) =
        logTagged(LogLevel2.WARN, tag, msg, Logger2::warn)

    override fun warnWithThrowable(t: Throwable?, msg: () -> Any?) =
        logWithThrowable(LogLevel2.WARN, msg, t, Logger2::warn)

    override fun debug(msg: () -> Any?) =
        log(LogLevel2.DEBUG, msg, Logger2::debug)

    override fun error(msg: () -> Any?) =
        log(LogLevel2.ERROR, msg, Logger2::error)

    override fun traceTagged(tag: String?, msg: () -> Any?) =
        logTagged(LogLevel2.TRACE, tag, msg, Logger2::trace)

    override fun debugTagged(tag: String?, msg: () -> Any?) =
        logTagged(LogLevel2.DEBUG, tag, msg, Logger2::debug)

    override fun infoTagged(tag: String?, msg: () -> Any?) =
        logTagged(LogLevel2.INFO, tag, msg, Logger2::info)

    override fun errorTagged(tag: String?, msg: () -> Any?) =
        logTagged(LogLevel2.ERROR, tag, msg, Logger2::error)

    /**
     * ERROR is the only level with an overload that takes both a tag and a throwable.
     */
    override fun errorTagged(tag: String?, t: Throwable?, msg: () -> Any?) =
        logTaggedWithThrowable(LogLevel2.ERROR, tag, msg, t, Logger2::error)

    override fun error(t: Throwable?, msg: () -> Any?) =
        logWithThrowable(LogLevel2.ERROR, msg, t, Logger2::error)

    /**
     * LoggerState.getLogLevel() is read on every call, so a level change applies to existing loggers at
     * once. Levels at or above the threshold pass.
     */
    private fun isEnabled(level: LogLevel2) = level >= LoggerState.getLogLevel()

    // io is the appender method that receives the formatted message
    private fun log(level: LogLevel2, msg: () -> Any?, io: Logger2.(message: Any?) -> Unit) {
        // Returning here before the formatter is reached means a disabled message lambda is never
        // handed over for evaluation.
        if (!isEnabled(level)) return
        val state = LoggerState
        // Formatting happens once per call, so every appender receives the same formatted object.
        val format = state.getFormatter().log(level, loggerName, msg)

        // With an empty appender list the message is still formatted but written nowhere.
        state.getAppenders().forEach { io(it, format) }
    }

    private fun logWithThrowable(
        level: LogLevel2,
        msg: () -> Any?,
        t: Throwable?,
        io: Logger2.(message: Any?) -> Unit
    ) {
        if (!isEnabled(level)) return
        val state = LoggerState
        val format = state.getFormatter().logWithThrowable(level, loggerName, msg, t)

        state.getAppenders().forEach { io(it, format) }
    }

    private fun logTagged(
        level: LogLevel2,
        tag: String?,
        msg: () -> Any?,
        io: Logger2.(message: Any?) -> Unit
    ) {
        if (!isEnabled(level)) return
        val state = LoggerState
        val format = state.getFormatter().logTagged(level, loggerName, tag, msg)

        state.getAppenders().forEach { io(it, format) }
    }

    private fun logTaggedWithThrowable(
        level: LogLevel2,
        tag: String?,
        msg: () -> Any?,
        t: Throwable?,
        io: Logger2.(message: Any?) -> Unit
    ) {
        // Same order as the other helpers: level check first, then a single formatting step, then
        // fan-out to appenders.
        if (!isEnabled(level)) return
        val state = LoggerState
        val format = state.getFormatter().logTaggedWithThrowable(level, loggerName, tag, msg, t)

        state.getAppenders().forEach { io(it, format) }
    }
}
