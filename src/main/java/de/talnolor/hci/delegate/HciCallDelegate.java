package de.talnolor.hci.delegate;

/**
 * Delegate that is passed to the HCI request handlers.
 */
public interface HciCallDelegate {

}
