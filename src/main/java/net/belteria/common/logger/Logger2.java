/*
 * Logging contract that takes one message object for each level.
 */
package net.belteria.common.logger;

public interface Logger2 {
    void trace(Object msg);

    void debug(Object msg);

    void info(Object msg);

    void warn(Object msg);

    void error(Object msg);
}
