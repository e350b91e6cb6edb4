package de.talnolor.navigation.api;

import de.talnolor.data.ConSection;

/**
 * Runs navigation for one section. When startSection returns false, no next-section alarm is set.
 */
public interface SectionHandler {
    /**
     * @param section the section the module should perform its initialization for
     * @param controller the {@link NavigationController}
     * @return whether the section has been started
     */
    boolean startSection(ConSection section, NavigationController controller);

    boolean resume();

    boolean pause();

    void stop();
}
