/*
 * Five log levels from TRACE to ERROR, and all() builds a new array on each call.
 */
package net.belteria.common.logger;

public enum LogLevel2 {
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR;

    public static final LogLevel2[] all() {
        return new LogLevel2[]{TRACE, DEBUG, INFO, WARN, ERROR};
    }
}
