/*
 * Mutable value object that carries one navigation update: a voice message, a position, a
 * suggested zoom, and the distance and duration to the destination. The constructor stores every
 * value as given, without checks. Each setter returns the same instance, so calls can be chained
 * through the NavigationEvent interface.
 */
package de.talnolor.navigation.module;

import de.talnolor.accessibility.VoiceOutput;
import de.talnolor.navigation.api.NavigationEvent;
import de.talnolor.positioning.GeoPositioning;

public class FootwayNavigationEvent implements NavigationEvent {
    private VoiceOutput message;
    private GeoPositioning position;
    private int suggestedZoom;
    private int distanceToDestination;
    private int durationToDestination;

    /**
     * FootwayNavigationModule builds it with a null message and -1 as the zoom, so both values can
     * reach consumers.
     */
    public FootwayNavigationEvent(VoiceOutput message, GeoPositioning position, int suggestedZoom, int distanceToDestination, int durationToDestination) {
        this.message = message;
        this.position = position;
        this.suggestedZoom = suggestedZoom;
        this.distanceToDestination = distanceToDestination;
        this.durationToDestination = durationToDestination;
    }

    @Override
    public VoiceOutput getMessage() {
        return message;
    }

    @Override
    public NavigationEvent setMessage(VoiceOutput message) {
        // Changes this same object, so every holder of the reference sees the new value.
        this.message = message;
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

    /**
     * The duration is whatever the caller passed. FootwayNavigationModule passes the seconds until
     * the latest arrival, or Integer.MAX_VALUE when none is set.
     */
    @Override
    public NavigationEvent setDurationToDestination(int durationToDestination) {
        this.durationToDestination = durationToDestination;
        return this;
    }
}
