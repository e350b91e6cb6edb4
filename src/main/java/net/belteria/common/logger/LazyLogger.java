/*
 * Logging contract in which each message is passed as a Function0, so an implementation can build
 * the text only when it is needed. Tagged variants also take a tag string, and some warn and error
 * variants take a Throwable alongside the message.
 */
package net.belteria.common.logger;

import kotlin.jvm.functions.Function0;

public interface LazyLogger {
    void trace(Function0<?> message);

    void traceTagged(String tag, Function0<?> message);

    void debug(Function0<?> message);

    void debugTagged(String tag, Function0<?> message);

    void info(Function0<?> message);

    void info2(Function0<?> message);

    void infoTagged(String tag, Function0<?> message);

    void warn(Function0<?> message);

    void warnTagged(String tag, Function0<?> message);

    void warnWithThrowable(Throwable throwable, Function0<?> message);

    void error(Function0<?> message);

    void error(Throwable throwable, Function0<?> message);

    void errorTagged(String tag, Function0<?> message);

    void errorTagged(String tag, Throwable throwable, Function0<?> message);
}
