package de.talnolor.jni;

/**
 * Represents train information in TALNOLOR transit planning system.
 * Provides information about train services, schedules, and operations.
 */
public class TrainInfo {
    /**
     * Handle to the native TALNOLOR train info object
     */
    public Long handle = null;

    /**
     * Flag indicating ownership of the native handle
     */
    public boolean _owner = false;

    /**
     * Constructs a TrainInfo object.
     */
    public TrainInfo() {
        // The constructor throws IllegalStateException, so handle stays null.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Sets the index filter.
     *
     * @param index The index of the train
     */
    public void setFilterIndex(int index) {
        // Filter setters throw before storing anything, so no filter is ever applied.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Compares this object with another object for equality.
     *
     * @param that The object to compare with
     * @return Whether the objects are equal
     */
    @Override
    public boolean equals(Object that) {
        if(!(that instanceof TrainInfo))
            return false;
        TrainInfo info = (TrainInfo)that;
        // Throws NullPointerException while this handle is null. Equality means the same native
        // handle.
        return handle.equals(info.handle);
    }

    /**
     * Gets the train category.
     *
     * @return The train category
     */
    public int getCategory() {
        // No category is returned. The call throws.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Sets the name filter.
     *
     * @param name The string attribute to include
     */
    public void setFilterName(HLibString name) {
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Releases resources associated with this object.
     */
    public void release() {
        // Unlike the other wrappers' release(), this one calls no native free and never clears
        // handle. It throws IllegalStateException.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Gets the train ID.
     *
     * @return The train ID
     */
    public long getTrainId() {
        // No ID is returned, so none is available to pass to the *ById lookups.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Sets the date filter.
     *
     * @param date The date of the train
     */
    public void setFilterDate(HLibDate date) {
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Gets the name of a train by its ID.
     *
     * @param id The ID of the train
     * @return The name of the train
     */
    public HLibString getNameById(long id) {
        // Throws for any id, including zero or negative.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Sets the ID filter.
     *
     * @param newId The ID of the train
     */
    public void setFilterId(long newId) {
        // Throws for any newId. Nothing is stored.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Gets the operator of a train by its ID.
     *
     * @param id The ID of the train
     * @return The operator of the train
     */
    public HLibString getOperatorById(long id) {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Returns a hash code value for this object.
     *
     * @return A hash code value
     */
    @Override
    public int hashCode() {
        // Consistent with equals. Throws NullPointerException on a null handle.
        return handle.hashCode();
    }

    /**
     * Gets the destination of a train by its ID.
     *
     * @param id The ID of the train
     * @return The destination of the train
     */
    public HLibString getDestinationById(long id) {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Gets the route of a train by its ID.
     *
     * @param id The ID of the train
     * @return The route of the train
     */
    public HLibString getRouteById(long id) {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Gets a train by its ID.
     *
     * @param id The ID of the train
     * @return The train object
     */
    public HLibTrainHandle getTrainById(long id) {
        // Throws for any id. No HLibTrainHandle is produced.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Checks whether the train information is loaded.
     *
     * @return Whether the train information is loaded
     */
    public boolean isLoaded() {
        // Throws instead of returning false. Load state cannot be probed this way.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Sets the operator filter.
     *
     * @param name The string attribute to filter on
     */
    public void setFilterOperator(HLibString name) {
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Sets the location filter.
     *
     * @param location The location context
     */
    public void setFilterLocation(HLibLocation location) {
        // Throws for any location, including null.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Sets the time filter.
     *
     * @param time The time context
     */
    public void setFilterTime(HLibTime time) {
        // Throws for any time, including null. No time filter is recorded.
        HLibTalnolorKernel.unavailable();
    }
}
