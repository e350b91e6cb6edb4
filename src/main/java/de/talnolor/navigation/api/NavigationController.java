/*
 * Lets a section handler report progress and events to the manager.
 */
package de.talnolor.navigation.api;

public interface NavigationController {
    void setProgress(int defaultSectionProgress);
    void onEvent(NavigationEvent event);
}
