package de.talnolor.home.view;

/**
 * An interface to handle a reset request of a module.
 */
public interface ModuleResetListener {
    /**
     * called when a reset is requested
     */
    void onReset();
}
