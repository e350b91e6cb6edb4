/*
 * Converts an HCI location-graph service result into route polylines for each product plus two
 * lists of locations, all built once in the constructor. For each product graph entry, the product
 * is found by index in the common product list, and the segments of its GIS route become
 * GeoPointList objects. The stop list and the start/end list are indices into the common location
 * list and are resolved in their given order. The getters return the internal collections
 * themselves, so callers see, and can change, the stored state.
 */
package de.talnolor.data.hci;

import de.talnolor.data.GeoPointList;
import de.talnolor.data.GisRoute;
import de.talnolor.data.GisRouteSegment;
import de.talnolor.data.Location;
import de.talnolor.data.NetworkGraph;
import de.talnolor.data.Product;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIProduct;
import de.talnolor.hci.model.HCIProductGraph;
import de.talnolor.hci.model.HCIServiceResult_LocGraph;
import de.talnolor.hci.parser.HciGisParser;
import de.talnolor.hci.parser.HciLocationParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HciNetworkGraph implements NetworkGraph {

    /**
     * Keyed by Product, so when two graph entries parse to keys the map treats as equal, the later
     * put replaces the earlier route list.
     */
    private Map<Product, List<GeoPointList>> productRoutes = new HashMap<>();
    private List<Location> stopLocations = new ArrayList<>();
    private List<Location> endLocations = new ArrayList<>();

    public HciNetworkGraph(HCIServiceResult_LocGraph locGraphRes) {
        HCICommon common = locGraphRes.getCommon();
        // Every reference in the result is an index into common, so nothing can be resolved
        // without it; a missing common fails at once instead of with a NullPointerException
        // further down.
        if (common == null) {
            throw new AssertionError("common == null");
        }
        List<HCIProductGraph> graphPerProductRefList = locGraphRes.getProdGraphL();
        List<Integer> stopLocationRefList = locGraphRes.getLocStopRefL();
        List<Integer> endLocationRefList = locGraphRes.getLocStartEndRefL();
        HciGisParser gisParser = new HciGisParser();

        for (HCIProductGraph graphPerProductRef : graphPerProductRefList) {
            // getProdX is a position in the common product list, and an index outside that list
            // makes get throw.
            final HCIProduct hciProduct = common.getProdL().get(graphPerProductRef.getProdX());
            Product product = new HciLocationParser().parseProduct(hciProduct, common);
            List<GeoPointList> productRouteList = new ArrayList<>();
            GisRoute route = gisParser.parseGisRoute(common, graphPerProductRef);
            // A null route still records the product, mapped to an empty list.
            if (route != null) {
                for (GisRouteSegment segment : route.getSegments()) {
                    productRouteList.add( new GeoPointList(segment.getGisRoute()) );
                }
            }
            productRoutes.put(product, productRouteList);
        }

        HciLocationParser locationParser = new HciLocationParser();

        // Each list keeps the order of its reference list, and a repeated index gives a repeated
        // Location.
        for (Integer endLocationRef : endLocationRefList) {
            HCILocation locL = common.getLocL().get(endLocationRef);
            endLocations.add( locationParser.getTalnolorLocation(locL, common) );
        }

        for (Integer stopLocationRef : stopLocationRefList) {
            HCILocation locL = common.getLocL().get(stopLocationRef);
            stopLocations.add( locationParser.getTalnolorLocation(locL, common) );
        }

    }

    /**
     * Returns a Map with the product (key) and its route paths (value)
     */
    @Override
    public Map<Product, List<GeoPointList>> getGraph() {
        return productRoutes;
    }

    @Override
    public List<Location> getStopoverLocations() {
        return stopLocations;
    }


    @Override
    public List<Location> getEndLocations() {
        return endLocations;
    }

}
