/*
 * Extends IntParamSink with put, for values of the generic type T.
 */
package de.talnolor.cloud.util;

public interface ParamSink<T> extends IntParamSink {

    void put(String key, T value);

}
