package de.talnolor.data;

/**
 * The location of a take-me-there item: a copy of a location with only the relevant information.
 * Location is a final data class, so the copy is a Location made by its builder.
 */
public final class TakeMeThereLocation {

    private TakeMeThereLocation() {
    }

    /**
     * A null loc gives a location with only default values. Fields not copied below also keep
     * their defaults.
     */
    public static Location of(Location loc) {
        Location.Builder builder = new Location.Builder();
        // Copy the relevant information from the given location
        if (loc != null) {
            builder.withRemoteId(loc.getRemoteId())
                    .withStationNumber(loc.getStationNumber())
                    .withType(loc.getType())
                    .withGeoPoint(loc.getGeoPoint())
                    .withName(loc.getName())
                    .withProductMask(loc.getProductMask())
                    .withToRefine(loc.isToRefine())
                    .withIcon(loc.getIcon())
                    .withIconResource(loc.getIconResource())
                    .withProducts(loc.getProducts());
        }
        return builder.build();
    }
}
