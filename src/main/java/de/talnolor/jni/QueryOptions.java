package de.talnolor.jni;

/**
 * Interface to configure TALNOLOR query parameters and options.
 *
 * Provides methods to set location priorities, limits, and filter conditions
 * for TALNOLOR journey planning queries.
 */
public class QueryOptions {
    // Handle to the native options object
    public Long handle;

    /**
     * Retrieves the priority of a specific location.
     *
     * @param location Location to check
     * @return Integer value representing location priority
     */
    public static int getLocationPriority(HLibLocation location) {
        // Static, so it reads no instance handle and can be called without a QueryOptions object.
        // It still throws for any location.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Gets the default limit value for query results.
     *
     * @return Integer default limit value
     */
    public static int getDefaultLimit() {
        // Throws instead of returning a default limit.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Gets the limit value for a specific station/stop type.
     *
     * @param stationId Type identifier for the location category
     * @return Integer limit value for the specified station type
     */
    public static int getLimit(int stationId) {
        // Static, and stationId is not range-checked. The call throws for any value.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Checks if a specific option is enabled with given value.
     *
     * @param optionId Option identifier to check
     * @param value Value to verify against
     */
    public boolean hasOption(int optionId, int value) {
        // Throws for any optionId and value. No option is looked up.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Resets all query options to default values.
     */
    public void reset() {
        // Throws, so no option is reset.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Compares this options object with another for equality.
     *
     * @param object Object to compare against
     * @return true if both objects contain the same handle,
     *          false otherwise
     */
    @Override
    public boolean equals(Object object) {
        if(!(object instanceof QueryOptions)) {
            return false;
        }

        QueryOptions options = (QueryOptions)object;
        // Throws NullPointerException while this handle is null. A QueryOptions built by the
        // default constructor starts that way.
        return handle.equals(options.handle);
    }

    /**
     * Validates if a location is compatible with specified parameters.
     *
     * @param stationId Station/type identifier
     * @param location Location to validate
     */
    public boolean matchesLocation(int stationId, HLibLocation location) {
        // Throws for any stationId and location, null included.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Sets range constraints for a specific parameter.
     *
     * @param optionId Parameter identifier
     * @param location Location to configure
     * @param lower Lower bound
     * @param upper Upper bound
     */
    public boolean setLocationRange(int optionId, HLibLocation location, int lower, int upper) {
        // lower and upper are never compared, so lower greater than upper is not rejected. The
        // call throws before any range is stored.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Checks if a specific option is enabled.
     *
     * @param optionId Option identifier to check
     */
    public boolean isOptionEnabled(int optionId) {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Generates hash code based on native handle.
     *
     * @return Integer hash code consistent with equals()
     */
    @Override
    public int hashCode() {
        // Consistent with equals. Throws NullPointerException on a null handle.
        return handle.hashCode();
    }

    /**
     * Disables a specific option.
     *
     * @param optionId Option identifier to disable
     */
    public boolean disableOption(int optionId) {
        // No option is disabled. The call throws before returning a status.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Sets a custom option value with status flag.
     *
     * @param optionId Custom option identifier
     * @param value Option value
     * @param enabled Whether option should be enabled
     */
    public boolean setOptionValue(int optionId, int value, boolean enabled) {
        // Throws regardless of value or enabled. Nothing is stored.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Sets priority level for a specific station type.
     *
     * @param stationId Station/type identifier
     * @param priority Priority level to set
     * @param enabled Whether option should be enabled
     */
    public boolean setPriority(int stationId, int priority, boolean enabled) {
        // Throws for any stationId and priority. No priority is recorded.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Checks if a date falls within configured constraints.
     *
     * @param date Date to validate
     */
    public boolean acceptsDate(HLibDate date) {
        // Throws for any date, including null. No acceptance decision is made.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Sets boolean option value and returns status.
     *
     * @param optionId Option identifier
     * @param value Boolean value to set
     */
    public boolean setBoolOption(int optionId, boolean value) {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Checks if a time falls within configured constraints.
     *
     * @param time Time to validate
     */
    public boolean acceptsTime(HLibTime time) {
        // Throws for any time, including null.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Checks if a specific option is supported.
     *
     * @param optionId Option identifier to check
     */
    public boolean isSupported(int optionId) {
        // Throws instead of returning false for unsupported options.
        return HLibTalnolorKernel.unavailable();
    }
}
