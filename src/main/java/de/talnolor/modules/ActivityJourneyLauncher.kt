/*
 * Builds a journey details screen from the journey and an optional stop, then passes it to the
 * view navigation to be shown.
 */
package de.talnolor.modules

import de.talnolor.app.ViewNavigation
import de.talnolor.data.Journey2
import de.talnolor.data.Stop2
import de.talnolor.ui.screen.JourneyDetailsScreen

/**
 * Launches the details screen for a given journey.
 */
public class ActivityJourneyLauncher(
    private val viewNavigation: ViewNavigation,
) {
    public fun showJourney(journey: Journey2, stop: Stop2? = null) {
        val screen = JourneyDetailsScreen.newInstance(journey, stop)
        viewNavigation.showScreen(screen, 7)
    }
}
