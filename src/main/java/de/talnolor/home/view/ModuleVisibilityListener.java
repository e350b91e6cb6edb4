package de.talnolor.home.view;

/**
 * An interface for Modules which want to handle visibility changes of the module.
 */
public interface ModuleVisibilityListener {
    /**
     * Called when the visibility state changes
     *
     * @param isVisible true if the module is visible, false otherwise.
     */
    void onVisibilityChanged(boolean isVisible);

}
