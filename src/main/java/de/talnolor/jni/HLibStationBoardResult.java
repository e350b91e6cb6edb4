package de.talnolor.jni;

/**
 * Represents the result of a station board query in TALNOLOR.
 * A StationBoardResult stores details such as the names, locations, times,
 * and associated information for each entry.
 */
public class HLibStationBoardResult {
    /**
     * Starts null, and the constructor throws before it could change. equals and hashCode throw
     * NullPointerException while it is null.
     */
    public Long handle = null;
    public boolean _owner = false;

    /**
     * Default constructor to create a new instance of the TALNOLOR station board result.
     */
    public HLibStationBoardResult() {
        // The constructor throws IllegalStateException, so no result can be built through it.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Gets the count of entries in the station board result.
     *
     * @return number of entries as an integer.
     */
    public int getCount() {
        // No count is returned, so the index accessors below have no range to be checked against.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the name at a specified index in the result.
     *
     * @param index The index of the name to retrieve.
     * @return HLibString object containing the name.
     */
    public HLibString getNameAt(int index) {
        // Throws for any index. Every indexed accessor here behaves the same way.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the location details at a specified index.
     *
     * @param index The index of the location to retrieve.
     * @return HLibLocation object with location details.
     */
    public HLibLocation getLocationAt(int index) {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the time details at a specified index.
     *
     * @param index The index of the time to retrieve.
     * @return HLibTime object containing timing information.
     */
    public HLibTime getTimeAt(int index) {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the train handle at a specified index.
     *
     * @param index The index of the train handle to retrieve.
     * @return HLibTrainHandle instance representing the train.
     */
    public HLibTrainHandle getTrainAt(int index) {
        // No train handle is produced, so none can be passed on to JourneyDetails.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Compares this StationBoardResult with another object for equality.
     *
     * @param object The object to compare with.
     * @return True if both objects represent the same StationBoardResult, false otherwise.
     */
    @Override
    public boolean equals(Object object) {
        if(!(object instanceof HLibStationBoardResult)) {
            return false;
        }

        HLibStationBoardResult result = (HLibStationBoardResult)object;
        // Throws NullPointerException while this handle is null. Equality means the same native
        // handle.
        return handle.equals(result.handle);
    }

    /**
     * Retrieves the platform name at a specified index and type.
     *
     * @param index The index of the platform to retrieve.
     * @param type The type of platform information.
     * @return HLibString object containing the platform information.
     */
    public HLibString getPlatformAt(int index, int type) {
        // Throws for any index and type. No platform text is returned.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the delay information at a specified index.
     *
     * @param index The index of the delay to retrieve.
     * @return delay as an integer.
     */
    public int getDelayAt(int index) {
        // No delay value is returned, not even zero. The call throws.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Returns a hash code for this StationBoardResult.
     *
     * @return hash code for this object.
     */
    @Override
    public int hashCode() {
        // Consistent with equals. Throws NullPointerException on a null handle.
        return handle.hashCode();
    }
}
