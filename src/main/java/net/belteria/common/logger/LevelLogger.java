/*
 * Logging contract in which the level is passed as a LogLevel2 along with a name, an optional tag
 * or Throwable, and a lazily supplied message; every method returns an Object.
 */
package net.belteria.common.logger;

import kotlin.jvm.functions.Function0;

public interface LevelLogger {
    Object log(LogLevel2 level, String name, Function0<? extends Object> message);

    Object logWithThrowable(LogLevel2 level, String name, Function0<? extends Object> message, Throwable throwable);

    Object logTagged(LogLevel2 level, String name, String tag, Function0<? extends Object> message);

    Object logTaggedWithThrowable(LogLevel2 level, String name, String tag, Function0<? extends Object> message, Throwable throwable);
}
