package net.belteria.common.logger

/**
 * Lazy logger bound to one name. All output settings come from the shared LoggerState, so an
 * instance holds nothing but the name.
 */
class NamedLogger(private val loggerName: String) : LazyLogger {

    override fun trace(msg: () -> Any?) =
        log(LogLevel.TRACE, msg, Logger2::trace)

    override fun warn(msg: () -> Any?) =
        log(LogLevel.WARN, msg, Logger2::warn)

    override fun info(msg: () -> Any?) =
        log(LogLevel.INFO, msg, Logger2::info)

    override fun debug(msg: () -> Any?) =
        log(LogLevel.DEBUG, msg, Logger2::debug)

    override fun error(msg: () -> Any?) =
        log(LogLevel.ERROR, msg, Logger2::error)

    override fun traceTagged(tag: String?, msg: () -> Any?) =
        logTagged(LogLevel.TRACE, tag, msg, Logger2::trace)

    override fun debugTagged(tag: String?, msg: () -> Any?) =
        logTagged(LogLevel.DEBUG, tag, msg, Logger2::debug)

    override fun infoTagged(tag: String?, msg: () -> Any?) =
        logTagged(LogLevel.INFO, tag, msg, Logger2::info)

    override fun errorTagged(tag: String?, msg: () -> Any?) =
        logTagged(LogLevel.ERROR, tag, msg, Logger2::error)

    override fun errorTagged(tag: String?, t: Throwable?, msg: () -> Any?) =
        logTaggedWithThrowable(LogLevel.ERROR, tag, msg, t, Logger2::error)

    override fun error(t: Throwable?, msg: () -> Any?) =
        logWithThrowable(LogLevel.ERROR, msg, t, Logger2::error)

    /**
     * LoggerState.logLevel is read on every call, so a level change applies to existing loggers at
     * once. Levels at or above the threshold pass.
     */
    private fun isEnabled(level: LogLevel) = level >= LoggerState.logLevel

    // io is the appender method that receives the formatted message
    private fun log(level: LogLevel, msg: () -> Any?, io: Logger2.(message: Any?) -> Unit) {
        // Returning before formatting means msg is never evaluated for a filtered-out level.
        if (!isEnabled(level)) return
        val state = LoggerState
        // The message is formatted once and shared by every appender. With no appenders the
        // formatting still runs.
        val format = state.formatter.format(level, loggerName, msg)

        state.appenders.forEach { io(it, format) }
    }

    private fun logWithThrowable(
        level: LogLevel,
        msg: () -> Any?,
        t: Throwable?,
        io: Logger2.(message: Any?) -> Unit
    ) {
        if (!isEnabled(level)) return
        val state = LoggerState
        val format = state.formatter.formatWithThrowable(level, loggerName, msg, t)

        state.appenders.forEach { io(it, format) }
    }

    private fun logTagged(
        level: LogLevel,
        tag: String?,
        msg: () -> Any?,
        io: Logger2.(message: Any?) -> Unit
    ) {
        if (!isEnabled(level)) return
        val state = LoggerState
        val format = state.formatter.formatTagged(level, loggerName, tag, msg)

        state.appenders.forEach { io(it, format) }
    }

    private fun logTaggedWithThrowable(
        level: LogLevel,
        tag: String?,
        msg: () -> Any?,
        t: Throwable?,
        io: Logger2.(message: Any?) -> Unit
    ) {
        if (!isEnabled(level)) return
        val state = LoggerState
        val format = state.formatter.formatTaggedWithThrowable(level, loggerName, tag, msg, t)

        state.appenders.forEach { io(it, format) }
    }
}
