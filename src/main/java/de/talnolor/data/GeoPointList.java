/*
 * Wraps a list of geo points with size and get accessors that treat a null list as empty.
 */
package de.talnolor.data;

import java.util.ArrayList;
import java.util.List;

public class GeoPointList {

    private List<GeoPoint> points;

    /**
     * Keeps the given list, which may be null, and asList hands out that same reference.
     */
    public GeoPointList(List<GeoPoint> points) {
        this.points = points;
    }

    public GeoPointList(GeoPoint point) {
        this.points = new ArrayList<GeoPoint>();
        this.points.add(point);
    }

    public int size() {
        if (this.points != null) {
            return points.size();
        }
        return 0;
    }

    /**
     * With a null list this returns null for any index; otherwise an out-of-range index throws as
     * List.get does.
     */
    public GeoPoint get(int index) {
        if (this.points != null) {
            return this.points.get(index);
        }
        return null;
    }

    public List<GeoPoint> asList() {
        return this.points;
    }
}
