package de.talnolor.data;

import java.util.List;
import java.util.Map;

/**
 * A network graph made of shapes per product.
 */
public interface NetworkGraph {
    /**
     * Returns the shape of this graph as GeoPoint list.
     *
     * @return The geo shape.
     */
    Map<Product, List<GeoPointList>> getGraph();

    /**
     * @return List of the end locations of the network graph.
     */
    List<Location> getEndLocations();

    /**
     * @return List of the stopover locations of the network graph.
     */
    List<Location> getStopoverLocations();
}
