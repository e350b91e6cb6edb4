package de.talnolor.navigation.deviation;

/**
 * An object which can be cancelled.
 */
public interface Cancellable {

    /**
     * Stop any asynchronous work.
     */
    void cancel();

}
