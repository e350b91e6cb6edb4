package de.talnolor.jni;

/**
 * Utility class for TALNOLOR nearby search operations providing
 * static methods to initiate searches and retrieve nearby location results.
 */
public class HLibNearSearch {
    /**
     * Initiates a new nearby location search operation.
     */
    public static void start() {
        // Throws, so no search state exists for getResultHandle, getLocation or getDistance to
        // read.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the result handle of the last nearby location search.
     *
     * @return result handle
     */
    public static long getResultHandle() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Returns the location at the specified index from search results.
     *
     * @param index Position in result list
     * @return HLibLocation instance representing the nearby location
     */
    public static HLibLocation getLocation(long index) {
        // Throws for any index. No bounds check happens first.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Returns the distance to the specified location from search center.
     *
     * @param index Position in result list
     * @return Distance as <code>int</code>
     */
    public static int getDistance(long index) {
        // No distance is returned. The call throws for every index.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Filters results by distance from specified center point.
     *
     * @param lon X coordinate of search center
     * @param lat Y coordinate of search center
     * @param radius Maximum distance from center
     * @return true if filtering applied successfully
     */
    public static boolean filterWithin(long lon, long lat, int radius) {
        // Throws for any coordinates and any radius, zero or negative included. No filtering takes
        // place.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the number of results from the last nearby location search.
     *
     * @return Count of nearby locations
     */
    public static long getResultCount() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Returns the product mask of the location at the specified index.
     *
     * @param index Position in result list
     * @return Product bit mask of the nearby location
     */
    public static int getProducts(long index) {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Clears the results of the last nearby location search.
     */
    public static void clear() {
        HLibTalnolorKernel.unavailable();
    }
}
