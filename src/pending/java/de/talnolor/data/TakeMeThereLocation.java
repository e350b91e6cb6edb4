package de.talnolor.data;

public class TakeMeThereLocation extends Location {

    /**
     * A null loc gives a location with only default values. Fields not copied below also keep
     * their defaults.
     */
    public TakeMeThereLocation(Location loc) {
        // Copy the relevant information from the given location
        if (loc != null) {
            setRemoteId(loc.getRemoteId());
            setStationNumber(loc.getStationNumber());
            setType(loc.getType());
            setX(loc.getX());
            setY(loc.getY());
            setOriginalName(loc.getOriginalName());
            setName(loc.getName());
            setProductMask(loc.getProductMask());
            setRefine(loc.isToRefine());
            setIconName(loc.getIconName());
            setPoiCategory(loc.getPoiCategory());
            this.products = loc.getProducts();
        }
    }
}
