/*
 * Single-method callback that receives one result of type T.
 */
package de.talnolor.ticketing.web;

public interface ResultCallback<T> {

    void accept(T result);

}
