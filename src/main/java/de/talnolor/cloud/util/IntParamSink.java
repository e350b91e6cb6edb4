/*
 * Accepts key-value pairs whose values are ints, one call per key.
 */
package de.talnolor.cloud.util;

public interface IntParamSink {

    void putInt(String key, int value);
}
