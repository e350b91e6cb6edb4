package de.talnolor.home.view;

/**
 * An interface to handle the pausing of a module.
 */
public interface ModulePauseListener {
    /**
     * called when the module should pause it's activities
     */
    void onPause();
}
