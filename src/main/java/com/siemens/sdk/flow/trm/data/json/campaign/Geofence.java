package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * An area given as polyline text; see Utils.getPolylinesFromString.
 */
public class Geofence {

    private int id;
    private String polyline;

    public int getId() {
        return id;
    }

    public String getPolyline() {
        return polyline;
    }

}
