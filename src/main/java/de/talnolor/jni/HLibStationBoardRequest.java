package de.talnolor.jni;

/**
 * Represents a TALNOLOR station board request, which allows fetching
 * train/bus information at a specific stop.
 */
public class HLibStationBoardRequest {
    // Native handle for the request object
    public Long handle = null;

    // Ownership flag for native resource management
    public boolean _owner = false;

    /**
     * Creates a TALNOLOR station board request.
     */
    public HLibStationBoardRequest() {
        // The constructor throws IllegalStateException, so handle never leaves its null
        // initializer.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Enables or disables the inclusion of cancelled trains in the request.
     *
     * @param include If true, cancelled trains will be included
     */
    public void setIncludeCancelled(boolean include) {
        // The flag is never stored. Every setter in this class throws before reading its argument.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Adds a location (stop) to the request.
     *
     * @param location The HLibLocation object representing the stop
     */
    public boolean addLocation(HLibLocation location) {
        // Throws for any location, including null. No success status is ever returned.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Configures the request to include only local trains.
     *
     * @param include If true, only local trains will be included
     */
    public void setIncludeLocalTrains(boolean include) {
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Sets a custom filter with a specified index and enable status.
     *
     * @param filterIndex The index of the filter
     * @param enable If true, the filter is enabled
     */
    public void setFilter(int filterIndex, boolean enable) {
        // Throws for any filterIndex. Negative indexes are not rejected beforehand.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Adds a specific train to the request.
     *
     * @param train The HLibTrainHandle object representing the train
     * @param date The HLibDate object
     * @param time The HLibTime object
     */
    public boolean addTrain(HLibTrainHandle train, HLibDate date, HLibTime time) {
        // Throws before train, date or time are read, so null arguments make no difference.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Compares this station board request to another object.
     *
     * @param object The object to compare with
     * @return Whether the objects are equal
     */
    @Override
    public boolean equals(Object object) {
        if(!(object instanceof HLibStationBoardRequest)) {
            return false;
        }

        HLibStationBoardRequest request = (HLibStationBoardRequest)object;
        // Throws NullPointerException while this handle is null, which is its initial value.
        return handle.equals(request.handle);
    }

    /**
     * Sets the stop for the station board request.
     *
     * @param location The HLibLocation object representing the stop
     */
    public void setStop(HLibLocation location) {
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Sets the time window for the station board request.
     *
     * @param date The HLibDate object
     * @param time The HLibTime object
     * @param duration The duration of the time window
     */
    public void setTimeWindow(HLibDate date, HLibTime time, int duration) {
        // Throws for any duration, including zero or negative. No time window is stored.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Configures whether real-time data should be included in the request.
     *
     * @param include If true, real-time data will be included
     */
    public void setIncludeRealtime(boolean include) {
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Returns a hash code value for this request.
     *
     * @return A hash code value
     */
    @Override
    public int hashCode() {
        // Consistent with equals. Throws NullPointerException on the initial null handle.
        return handle.hashCode();
    }
}
