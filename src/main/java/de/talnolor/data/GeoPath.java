/*
 * Holds an ordered list of GeoPoint values.
 */
package de.talnolor.data;

import java.util.ArrayList;
import java.util.List;

public class GeoPath {

    public List<GeoPoint> points;

    public GeoPath(GeoPoint point) {
        points = new ArrayList<>();
        points.add(point);
    }

    public GeoPath(List<GeoPoint> points) {
        // Stores the caller's list itself, so later changes to that list show through getPoints.
        this.points = points;
    }

    public List<GeoPoint> getPoints() {
        return points;
    }
}
