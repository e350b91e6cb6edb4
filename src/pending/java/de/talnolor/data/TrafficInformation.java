/*
 * Carries traffic data as an optional polyline route and a vector of marker locations. It is built
 * only through the nested Builder, since the constructor is private. create stores the builder's
 * own vector, so markers added to the builder later appear in every object it created.
 */
package de.talnolor.data;

import java.util.Vector;

public class TrafficInformation {
    private GisRoute polylines;
    private Vector<Location> marker;

    private TrafficInformation() {

    }

    public GisRoute getPolylines() {
        return polylines;
    }

    public Vector<Location> getMarker() {
        return marker;
    }

    public static class Builder {
        private Vector<Location> markers = new Vector<Location>();
        private GisRoute gisRoute;

        public Builder setGisRoute(GisRoute gisRoute) {
            this.gisRoute = gisRoute;
            return this;
        }

        public Builder addMarkerLocation(Location loc) {
            // Null locations are skipped, so the marker vector never holds null.
            if (loc != null) {
                this.markers.add(loc);
            }
            return this;
        }

        public TrafficInformation create() {
            TrafficInformation ti = new TrafficInformation();
            ti.marker = markers;
            ti.polylines = gisRoute;

            return ti;
        }
    }
}
