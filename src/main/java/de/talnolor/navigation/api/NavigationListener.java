package de.talnolor.navigation.api;

/**
 * Gets navigation events and per-section progress; BaseNavigationManager calls it on the UI
 * thread.
 */
public interface NavigationListener {

    /**
     * @param event the navigation event
     */
    boolean onEvent(NavigationEvent event);

    /**
     * @param sectionIndex     the current section navigated
     * @param percentageFinish the percent of finished actual section
     */
    void onProgress(int sectionIndex, int percentageFinish);
}
