/*
 * Builds one log line from a call: timestamp, level name, bracketed logger name, optional tag,
 * then the message. The WithThrowable variants also append the cause chain. The message lambda
 * runs inside try, so an exception while building it becomes fallback text and does not escape the
 * logger.
 */
package net.belteria.common.logger

import net.belteria.common.util.DateTime
import net.belteria.common.util.DateTimeConverter

internal object DefaultFormatter : LevelLogger {

    override fun log(level: LogLevel2, loggerName: String, msg: () -> Any?): Any {
        return "${DateTimeConverter.format(DateTime())} ${level.name}: [${loggerName}] ${try{msg().toString()} catch (e: Exception) {"Log message invocation failed: $e"}}"
    }

    override fun logTagged(level: LogLevel2, loggerName: String, tag: String?, msg: () -> Any?): Any {
        // The tag is interpolated as it is, so a null tag prints as "null".
        return "${DateTimeConverter.format(DateTime())} ${level.name}: [${loggerName}] $tag ${try{msg().toString()} catch (e: Exception) {"Log message invocation failed: $e"}}"
    }

    /**
     * Lists the exception and its causes, each one as ", Caused by: '...'".
     */
    internal fun causeChain(e: Throwable?): String {
        // An exception A caused by B gives ", Caused by: 'A', Caused by: 'B'", and a null
        // throwable gives an empty string.
        return if (e == null) ""
        else {
            var result = ""
            var cur: Throwable? = e
            // The walk stops when a throwable reports itself as its own cause, which keeps that
            // self-reference from looping forever.
            while (cur != null && cur.cause != cur) {
                result += ", Caused by: '$cur'"
                cur = cur.cause
            }
            result
        }
    }


    override fun logWithThrowable(
        level: LogLevel2,
        loggerName: String,
        msg: () -> Any?,
        e: Throwable?
    ): Any {
        return "${DateTimeConverter.format(DateTime())} ${level.name}: [${loggerName}] ${try{msg().toString()} catch (e: Exception) {"Log message invocation failed: $e"}}${causeChain(e)}"
    }

    override fun logTaggedWithThrowable(
        level: LogLevel2,
        loggerName: String,
        tag: String?,
        msg: () -> Any?,
        e: Throwable?
    ): Any {
        return "${DateTimeConverter.format(DateTime())} ${level.name}: [${loggerName}] $tag ${try{msg().toString()} catch (e: Exception) {"Log message invocation failed: $e"}}${causeChain(e)}"
    }
}
