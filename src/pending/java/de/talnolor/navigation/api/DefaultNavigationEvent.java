/*
 * Mutable NavigationEvent holding a position, an optional voice message, a suggested zoom and the
 * remaining distance and duration to the destination. Each setter stores its value and returns the
 * same object, so an event is built with chained calls and then read through the getters.
 */
package de.talnolor.navigation.api;

import de.talnolor.accessibility.VoiceOutput;
import de.talnolor.positioning.GeoPositioning;

public class DefaultNavigationEvent implements NavigationEvent {
    private GeoPositioning position;
    private VoiceOutput message = null;
    /**
     * The three int values stay at -1 until their setters run, so readers see -1 for anything
     * never set; message and position start out null.
     */
    private int suggestedZoom = -1;
    private int distanceToDestination = -1;
    private int durationToDestination = -1;

    @Override
    public VoiceOutput getMessage() {
        return message;
    }

    @Override
    public NavigationEvent setMessage(VoiceOutput message) {
        this.message = message;
        // Returning this allows chaining, for example
        // setPosition(p).setSuggestedZoom(15).setMessage(m) on one event.
        return this;
    }

    @Override
    public GeoPositioning getPosition() {
        return position;
    }

    @Override
    public NavigationEvent setPosition(GeoPositioning position) {
        this.position = position;
        return this;
    }

    @Override
    public int getSuggestedZoom() {
        return suggestedZoom;
    }

    @Override
    public NavigationEvent setSuggestedZoom(int suggestedZoom) {
        this.suggestedZoom = suggestedZoom;
        return this;
    }

    @Override
    public int getDistanceToDestination() {
        return distanceToDestination;
    }

    @Override
    public NavigationEvent setDistanceToDestination(int distanceToDestination) {
        this.distanceToDestination = distanceToDestination;
        return this;
    }

    @Override
    public int getDurationToDestination() {
        return durationToDestination;
    }

    @Override
    public NavigationEvent setDurationToDestination(int durationToDestination) {
        this.durationToDestination = durationToDestination;
        return this;
    }
}
