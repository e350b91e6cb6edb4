package de.talnolor.navigation.api;

import androidx.annotation.Nullable;

import de.talnolor.data.ConSection;
import de.talnolor.data.MyCalendar;

/**
 * Section navigation is driven through this interface. The delay is computed against the latest
 * arrival time, which may be null at start and can be changed later through
 * updateLatestArrivalTime.
 */
public interface NavigationModule {

    /**
     * @param section        The section, the navigation shall guide through.
     * @param navigationListener Listener which receives the navigation updates.
     * @param latestArrivalTime   The desired arrival time of the user, is used to calculate the current delay.
     */
    boolean startSectionNavigation(ConSection section, NavigationModuleListener navigationListener, @Nullable MyCalendar latestArrivalTime);

    ConSection getCurrentSection();

    /**
     * Pause and resume report their outcome as a boolean.
     */
    boolean pauseSectionNavigation();
    boolean resumeSectionNavigation();

    void stopSectionNavigation();
    void updateLatestArrivalTime(MyCalendar latestArrivalTime);
}
