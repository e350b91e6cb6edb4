/*
 * Single-method contract through which implementers receive a cancel request for their processing.
 */
package de.talnolor.data.request;

public interface Cancelable {

    /**
     * Cancels processing.
     */
    void onCancel();
}
