package de.talnolor.home.view;

/**
 * An interface to handle a dismiss request of a module.
 */
public interface ModuleDismissListener {
    /**
     * called when a dismissal is requested
     */
    void onDismiss();
}
