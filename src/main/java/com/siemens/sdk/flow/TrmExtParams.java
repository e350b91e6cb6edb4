/*
 * A plain holder of mutable state: each setter stores the given reference as it is and each getter
 * returns it, with no copying or checks. The location fields and routes start as null. The two
 * parameter maps start as empty HashMaps, so their getters return a map that callers can add
 * entries to directly.
 */
package com.siemens.sdk.flow;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app tells the SDK about the user's situation when it asks for a banner: home, work,
 * boarding and destination points, the routes of a trip, and extra segment parameters, kept
 * either for good (persistent) or for this request only (temporary).
 */
public class TrmExtParams {

    private LatLng homeLocation;
    private LatLng workLocation;
    private LatLng boardLocation;
    private LatLng destination;
    private LatLng journeyDepartureLocation;
    /**
     * Holds several routes, each an ordered list of points; it stays null until setRoutes is
     * called.
     */
    private List<List<LatLng>> routes;
    /**
     * Starts empty rather than null, and the getter returns this same map, so entries can be added
     * without calling the setter.
     */
    private Map<String, String> externalPersistentParameters = new HashMap<>();
    private Map<String, String> externalTemporaryParameters = new HashMap<>();

    public LatLng getHomeLocation() {
        return homeLocation;
    }

    public void setHomeLocation(LatLng homeLocation) {
        this.homeLocation = homeLocation;
    }

    public LatLng getWorkLocation() {
        return workLocation;
    }

    public void setWorkLocation(LatLng workLocation) {
        this.workLocation = workLocation;
    }

    public LatLng getBoardLocation() {
        return boardLocation;
    }

    public void setBoardLocation(LatLng boardLocation) {
        this.boardLocation = boardLocation;
    }

    public LatLng getDestination() {
        return destination;
    }

    public void setDestination(LatLng destination) {
        this.destination = destination;
    }

    public LatLng getJourneyDepartureLocation() {
        return journeyDepartureLocation;
    }

    public List<List<LatLng>> getRoutes() {
        return routes;
    }

    public void setRoutes(List<List<LatLng>> routes) {
        this.routes = routes;
    }

    public Map<String, String> getExternalPersistentParameters() {
        return externalPersistentParameters;
    }

    /**
     * Replaces the map by reference, so later changes to the caller's map show up here too;
     * passing null makes the getter return null.
     */
    public void setExternalPersistentParameters(Map<String, String> externalPersistentParameters) {
        this.externalPersistentParameters = externalPersistentParameters;
    }

    public Map<String, String> getExternalTemporaryParameters() {
        return externalTemporaryParameters;
    }

    /**
     * Same by-reference rule as the persistent map: the object keeps whatever map is passed,
     * including null.
     */
    public void setExternalTemporaryParameters(Map<String, String> externalTemporaryParameters) {
        this.externalTemporaryParameters = externalTemporaryParameters;
    }
}
