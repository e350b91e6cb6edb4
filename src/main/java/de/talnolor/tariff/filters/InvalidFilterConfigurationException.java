/*
 * Unchecked exception for filter configurations the views cannot render; carries a message and an
 * optional cause.
 */
package de.talnolor.tariff.filters;

public class InvalidFilterConfigurationException extends RuntimeException {
    public InvalidFilterConfigurationException(String s) {
        super(s);
    }

    public InvalidFilterConfigurationException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
