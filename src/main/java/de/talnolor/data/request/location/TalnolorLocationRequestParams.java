/*
 * Holds the mutable settings of one location lookup: the search location, product mask, filter
 * sets, bounding box, perimeter, date, zoom, role, graph indices and query-mode values, kept in
 * public fields with getters and setters. The locating type is a bit mask that some setters also
 * change: a non-zero product mask sets bit 2 and any POI category sets bit 4. setLocatingType
 * replaces the whole mask, so calling it after those setters drops their bits. The copy
 * constructor builds a second instance with its own filter sets, so a request can be varied
 * without changing the source.
 */
package de.talnolor.data.request.location;

import android.text.TextUtils;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.DateTimeValue;
import de.talnolor.proxy.datetime.DateTimeProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Parameters for a location lookup.
 */
public class TalnolorLocationRequestParams implements DateTimeProvider {

    /**
     * Object Query Type
     */
    public enum XModeQueryType {
        BOOKEE,
        PLACE
    }

    public Location location;
    public int productMask;
    public int viewIndex;
    public int subGraphIndex;
    public int graphIndex;
    /**
     * Starts at -1, as role does; the other int fields start at 0.
     */
    public int zoom = -1;
    public boolean useMasts;
    public boolean useRegion;
    public boolean useGeoFeatureRequest;
    public int maxRadius;
    public int maxLocations;
    public int role = -1;
    public DateTimeValue date;
    public String xModeObjectQuery;
    public XModeQueryType xModeQueryType;
    public String attributeFilter;
    public String typeFilter;
    public GeoPoint perimeterFilterCoordinate;
    public Integer perimeterFilterCoordinateAccuracy;
    public GeoPoint boundingBoxLL;
    public GeoPoint boundingBoxUR;
    /**
     * Bits are only ORed in by setProductMask and addPoiCategory, and only setLocatingType, by
     * overwriting the whole value, clears them again.
     */
    public int locatingType;
    /**
     * The four filter sets are final and created here, so they are never null. HashSet drops
     * duplicates, so adding "a" twice leaves one element. The getters return these live sets, so a
     * caller that changes them changes this object.
     */
    public final Set<String> poiCategories = new HashSet<>();
    public final Set<String> poiAttributeFilter = new HashSet<>();
    public final Set<String> stationAttributeFilter = new HashSet<>();
    public final Set<String> stationMetaFilter = new HashSet<>();

    public TalnolorLocationRequestParams() {
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Adds a POI category; as soon as any category is present, the POI flag (4) is set in the locating type.
     *
     * @param category the category to add. null or empty is ignored
     */
    public void addPoiCategory(String category) {
        if (!TextUtils.isEmpty(category)) {
            poiCategories.add(category);
        }
        // The size is checked after the add. An ignored null or empty category therefore still
        // sets bit 4 when earlier categories exist, while addPoiCategory("") on a fresh object
        // leaves the locating type unchanged.
        if (poiCategories.size() > 0) {
            locatingType |= 4;
        }
    }

    /**
     * Splits on a literal pipe, escaped because split takes a regex. For example "bus|tram||ferry"
     * gives bus, tram, an empty string that addPoiCategory skips, and ferry. A null string adds
     * nothing.
     */
    public void addAllPoiCategories(String categories) {
        if (categories != null) {
            addAllPoiCategories(Arrays.asList(categories.split("\\|")));
        }
    }

    public void addAllPoiCategories(Collection<String> categories) {
        if (categories != null) {
            for (String poiCat : categories) {
                addPoiCategory(poiCat);
            }
        }
    }

    public Collection<String> getPoiCategories() {
        return poiCategories;
    }

    /**
     * Sets the product mask; a non-zero mask also sets flag 2 in the locating type.
     */
    public void setProductMask(int mask) {
        productMask = mask;
        // A zero mask is stored but does not clear bit 2 if an earlier call set it.
        if (mask != 0) {
            locatingType |= 2;
        }
    }

    public int getProductMask() {
        return productMask;
    }

    public void setUseMasts(boolean useMasts) {
        this.useMasts = useMasts;
    }

    public boolean isUseMasts() {
        return useMasts;
    }

    public void setUseRegion(boolean useRegion) {
        this.useRegion = useRegion;
    }

    public boolean isUseRegion() {
        return useRegion;
    }

    public void setUseGeoFeatureRequest(boolean useGeoFeatureRequest) {
        this.useGeoFeatureRequest = useGeoFeatureRequest;
    }

    public boolean isUseGeoFeatureRequest() {
        return useGeoFeatureRequest;
    }

    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
    }

    public int getMaxRadius() {
        return maxRadius;
    }

    public void setMaxLocations(int maxLocations) {
        this.maxLocations = maxLocations;
    }

    public int getMaxLocations() {
        return maxLocations;
    }

    @Override
    public void setDate(DateTimeValue date) {
        this.date = date;
    }

    @Override
    public DateTimeValue getDate() {
        return date;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public int getZoom() {
        return zoom;
    }

    /**
     * Unlike addPoiCategory, the filter adders here and below do not skip null or empty values and
     * do not touch the locating type.
     */
    public void addStationAttributeFilter(String filter) {
        stationAttributeFilter.add(filter);
    }

    public Collection<String> getStationAttributeFilter() {
        return stationAttributeFilter;
    }

    public void addPoiAttributeFilter(String attributeFilter) {
        poiAttributeFilter.add(attributeFilter);
    }

    public Collection<String> getPoiAttributeFilter() {
        return poiAttributeFilter;
    }

    public void setTypeFilter(String filter) {
        typeFilter = filter;
    }

    public String getTypeFilter() {
        return typeFilter;
    }

    public void setAttributeFilter(String filter) {
        attributeFilter = filter;
    }

    public String getAttributeFilter() {
        return attributeFilter;
    }

    public void setPerimeterFilterCoordinate(GeoPoint geoPoint) {
        this.perimeterFilterCoordinate = geoPoint;
    }

    public GeoPoint getPerimeterFilterCoordinate() {
        return perimeterFilterCoordinate;
    }

    public void setPerimeterFilterCoordinateAccuracy(Integer accuracy) {
        this.perimeterFilterCoordinateAccuracy = accuracy;
    }

    public Integer getPerimeterFilterCoordinateAccuracy() {
        return perimeterFilterCoordinateAccuracy;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }

    /**
     * Bit mask of the location types to search for.
     */
    public void setLocatingType(int locatingType) {
        // Replaces every bit, including bits 2 and 4 from setProductMask and addPoiCategory, so
        // call it before those when their bits must stay.
        this.locatingType = locatingType;
    }

    public int getLocatingType() {
        return locatingType;
    }

    public void addStationMetaFilter(String stationMetaFilter) {
        this.stationMetaFilter.add(stationMetaFilter);
    }

    public Collection<String> getStationMetaFilter() {
        return stationMetaFilter;
    }

    public void setGraphIndices(int graph, int subgraph, int view) {
        this.graphIndex = graph;
        this.subGraphIndex = subgraph;
        this.viewIndex = view;
    }

    public int getGraphIndex() {
        return graphIndex;
    }

    public int getSubGraphIndex() {
        return subGraphIndex;
    }

    public int getViewIndex() {
        return viewIndex;
    }

    public void setXModeObjectQuery(String objectQuery) {
        this.xModeObjectQuery = objectQuery;
    }

    public String getXModeObjectQuery() {
        return xModeObjectQuery;
    }

    public void setXModeQueryType(XModeQueryType queryType) {
        this.xModeQueryType = queryType;
    }

    public XModeQueryType getXModeQueryType() {
        return xModeQueryType;
    }

    /**
     * Sets the bounding box.
     *
     * @param lowerLeft  The lower left coordinate.
     * @param upperRight The upper right coordinate.
     */
    public void setBoundingBox(GeoPoint lowerLeft, GeoPoint upperRight) {
        // Both corners are stored as given, with no check of their order, and either may be null.
        this.boundingBoxLL = lowerLeft;
        this.boundingBoxUR = upperRight;
    }

    public GeoPoint getBoundingBoxLL() {
        return boundingBoxLL;
    }

    public GeoPoint getBoundingBoxUR() {
        return boundingBoxUR;
    }

    /**
     * Copies the parameters of `toBeCloned`; bounding box and date are copied, the other objects are shared.
     */
    public TalnolorLocationRequestParams(TalnolorLocationRequestParams toBeCloned) {
        // The locating type is copied with all its bits. The POI categories below are added to the
        // set directly rather than through addPoiCategory, so no bit is recomputed.
        this.locatingType = toBeCloned.getLocatingType();
        this.location = toBeCloned.getLocation();
        // Each set is filled with addAll into this object's own set, so later additions to either
        // object do not reach the other, though the strings inside are shared.
        if (toBeCloned.getPoiCategories() != null) {
            this.poiCategories.addAll(toBeCloned.getPoiCategories());
        }
        this.productMask = toBeCloned.getProductMask();
        this.useMasts = toBeCloned.isUseMasts();
        this.useRegion = toBeCloned.isUseRegion();
        this.useGeoFeatureRequest = toBeCloned.isUseGeoFeatureRequest();
        if (toBeCloned.getBoundingBoxLL() != null) {
            // The bounding box corners are rebuilt from their E6 latitude and longitude as new
            // GeoPoint objects, whereas the perimeter coordinate further down is shared.
            this.boundingBoxLL = new GeoPoint(toBeCloned.getBoundingBoxLL().getLatitudeE6(),
                    toBeCloned.getBoundingBoxLL().getLongitudeE6());
        }
        if (toBeCloned.getBoundingBoxUR() != null) {
            this.boundingBoxUR = new GeoPoint(toBeCloned.getBoundingBoxUR().getLatitudeE6(),
                    toBeCloned.getBoundingBoxUR().getLongitudeE6());
        }
        if (toBeCloned.getDate() != null) {
            // Uses the DateTimeValue copy constructor; a null date stays null.
            this.date = new DateTimeValue(toBeCloned.getDate());
        }
        this.zoom = toBeCloned.getZoom();
        this.maxRadius = toBeCloned.getMaxRadius();
        this.maxLocations = toBeCloned.getMaxLocations();
        if (toBeCloned.getPoiAttributeFilter() != null) {
            this.poiAttributeFilter.addAll(toBeCloned.getPoiAttributeFilter());
        }
        if (toBeCloned.getStationAttributeFilter() != null) {
            this.stationAttributeFilter.addAll(toBeCloned.getStationAttributeFilter());
        }
        this.perimeterFilterCoordinate = toBeCloned.getPerimeterFilterCoordinate();
        this.perimeterFilterCoordinateAccuracy = toBeCloned.getPerimeterFilterCoordinateAccuracy();
        this.role = toBeCloned.getRole();
        if (toBeCloned.getStationMetaFilter() != null) {
            this.stationMetaFilter.addAll(toBeCloned.getStationMetaFilter());
        }
        this.graphIndex = toBeCloned.getGraphIndex();
        this.subGraphIndex = toBeCloned.getSubGraphIndex();
        this.viewIndex = toBeCloned.getViewIndex();
        // The location, perimeter values, query strings, enum value and filter strings are
        // assigned by reference.
        this.xModeObjectQuery = toBeCloned.getXModeObjectQuery();
        this.xModeQueryType = toBeCloned.getXModeQueryType();
        this.typeFilter = toBeCloned.typeFilter;
        this.attributeFilter = toBeCloned.attributeFilter;
    }
}
