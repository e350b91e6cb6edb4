package de.talnolor.home.view;

/**
 * Functionality that applies to every home module.
 */
public interface IHomeModule {
    /**
     * Sets the module's caption.
     *
     * @param caption New caption for this module.
     */
    void setCaption(CharSequence caption);
}
