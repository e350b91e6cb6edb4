package de.talnolor.app.screennavigation;

public interface ScreenNavigationStep {

    /**
	 *  Startet den Schritt.
	 */
    void begin();

    /**
     * Counterpart of begin(), ending the step that begin() started.
     */
    void end();

    /**
     * gibt die Priorität dieses Schritts an.
     */
    int getPriority();
}
