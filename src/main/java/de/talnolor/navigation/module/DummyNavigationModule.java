/*
 * Simulates progress through a section without any location input. A java.util.Timer runs a
 * SectionProgressTask every five seconds, which calls advanceIndex and then reports either the new
 * index or, once the section has run out, DESTINATION_REACHED. The section, listener, timer and
 * index are shared between the caller's thread and the timer thread. Start has to come before
 * pause, resume or stop, because those use the timer that start creates.
 */
package de.talnolor.navigation.module;

import androidx.annotation.Nullable;

import de.talnolor.data.ConSection;
import de.talnolor.data.IVConSection;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.MyCalendar;
import de.talnolor.navigation.api.NavigationModule;
import de.talnolor.navigation.api.NavigationModuleListener;
import de.talnolor.navigation.api.NavigationStatus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Dummy module that advances through the indices of a section on a fixed timer.
 */
public class DummyNavigationModule implements NavigationModule {

    private ConSection currentSection;
    private NavigationModuleListener listener;
    private Timer timer;
    /**
     * Holds -1 before the first tick, so the first step reports index 0. It is reset to 0 once the
     * section is finished.
     */
    private int sectionIndex;

    @Override
    public boolean startSectionNavigation(ConSection section, NavigationModuleListener listener, @Nullable MyCalendar latestArrivalTime) {
        sectionIndex = -1;
        currentSection = section;
        this.listener = listener;
        timer = new Timer();
        // The first tick comes after 5000 ms, then one every 5000 ms.
        timer.schedule(new SectionProgressTask(),5000,5000);
        return true;
    }

    @Override
    public void updateLatestArrivalTime(MyCalendar latestArrivalTime) {
        // not needed
    }

    @Override
    public ConSection getCurrentSection() {
        return currentSection;
    }

    @Override
    public boolean pauseSectionNavigation() {
        timer.cancel();
        timer.purge();
        return true;
    }

    @Override
    public boolean resumeSectionNavigation() {
        // A cancelled Timer cannot take new tasks, so resuming needs a fresh one. sectionIndex is
        // kept, so progress carries on from where the pause left it.
        timer = new Timer();
        timer.schedule(new SectionProgressTask(),5000,5000);
        return true;
    }

    @Override
    public void stopSectionNavigation() {
        timer.cancel();
        timer.purge();
    }

    /**
     * Moves one step and returns true when no further index exists. A JourneyConSection ends after
     * its last stop: with three stops the ticks give 0, 1 and 2, and the fourth tick finds
     * newIndex 3 and finishes. An IVConSection with navigation ends after its last navigation
     * element. Without navigation, a step landing on 0 finishes, and any later step sets 1. Other
     * section types advance without limit.
     */
    private boolean advanceIndex() {
        int newIndex = sectionIndex +1;
        boolean finished = false;

        if(! (currentSection instanceof  JourneyConSection) || newIndex< ((JourneyConSection)currentSection).getStops().size()) {
            if(currentSection instanceof IVConSection) {
                if(!((IVConSection)currentSection).hasNavigation()){
                    sectionIndex = newIndex > 0 ? 1 : 0;
                    finished = (sectionIndex == 0);
                }
                else {
                    if (newIndex  < ((IVConSection) currentSection).getNavigation().size()) {
                        sectionIndex = newIndex;
                    } else finished = true;
                }
            } else
                sectionIndex = newIndex;
        } else finished = true;

        // A finished section leaves the index at 0 rather than past the end.
        if(finished) sectionIndex = 0;
        return finished;
    }


    class SectionProgressTask extends TimerTask {

        /**
         * Captures the timer that is current when the task is created. The task therefore cancels
         * the timer that runs it, even if resume has since replaced the field.
         */
        private final Timer ownTimer = timer;

        @Override
        public void run() {
            boolean finished = advanceIndex();


            if(!finished) {
                // Runs on the timer thread, not on the thread that started navigation.
                listener.onIndexInSectionUpdate(sectionIndex);
            } else {
                ownTimer.cancel();
                ownTimer.purge();
                listener.onNavigationStatusUpdate(NavigationStatus.DESTINATION_REACHED);
            }
        }
    }
}
