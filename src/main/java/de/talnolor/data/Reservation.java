/*
 * A reservation whose only exposed content is a data string.
 */
package de.talnolor.data;

public interface Reservation {

    public String getData();

}
