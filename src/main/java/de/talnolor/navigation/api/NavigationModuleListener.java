/*
 * Callbacks through which navigation reports events, status changes and the current index within a
 * section.
 */
package de.talnolor.navigation.api;

public interface NavigationModuleListener {

    void onNavigationUpdate(NavigationEvent navigationEvent);
    void onNavigationStatusUpdate(NavigationStatus navigationStatus);
    void onIndexInSectionUpdate(int index);
}
