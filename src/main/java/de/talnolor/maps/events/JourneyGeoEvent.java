/*
 * Map event for a journey whose position is sampled once, at construction time, from the current
 * clock.
 */
package de.talnolor.maps.events;

import de.talnolor.data.MatchingJourney;

public class JourneyGeoEvent extends GeoEvent {

    public MatchingJourney journey;

    public JourneyGeoEvent(final MatchingJourney journey) {
        super(journey.geoPointAtTime(System.currentTimeMillis(), null, true));

        this.journey = journey;
    }

    public MatchingJourney getJourney() {
        return journey;
    }
}
