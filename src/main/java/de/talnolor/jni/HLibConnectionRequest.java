package de.talnolor.jni;

/// Represents a request to the TALNOLOR kernel to calculate
/// a connection.<br>
/// Call reset() to set up default values before usage, then set
/// the time, origin and destination locations.
public class HLibConnectionRequest {

    /**
     * Handle of the native object. Null means there is no native object; equals and hashCode
     * compare this value.
     */
    protected Long implementation = null;

    protected boolean extensible = false;

    /**
     * Three-state values: yes 1, no -1, ignore 0.
     */
    public static final int ATTR_YES = 1;

    public static final int ATTR_NO = -(1);

    public static final int ATTR_IGNORE = 0;

    /**
     * Codes returned by getLastError(). ERR_CODE_MAX is one past the last code, so valid codes
     * satisfy 0 <= code < ERR_CODE_MAX (0..8).
     */
    public static final int ERR_NO_ERROR = 0;

    public static final int ERR_UNKNOWN_LOCATION_TYPE = 1;

    public static final int ERR_SET_LOCATION_FAILED = 2;

    public static final int ERR_SET_LOCATION_FAILED_INDEX = 3;

    public static final int ERR_SET_LOCATION_FAILED_MINUTES_OUT_OF_RANGE = 4;

    public static final int ERR_HAI_SELECT_LOCATION = 5;

    public static final int ERR_GET_LOCATION_FAILED_INDEX = 6;

    public static final int ERR_CLEAR_LOCATION_FAILED_INDEX = 7;

    public static final int ERR_HAI_DELETE_LOCATION = 8;

    public static final int ERR_CODE_MAX = 9;

    /// Sets all request parameters to default values.
    public void reset() {
        HLibTalnolorKernel.invoke();
    }

    /**
     * Wraps an existing native handle as given, without calling the kernel; the handle may be
     * null.
     */
    public HLibConnectionRequest(Long jniImplementation) {
        implementation = jniImplementation;
    }

    /// Returns the maximal number of locations of a specific type.
    ///
    /// \param locationType Type of the location for which the maximum
    /// is queried
    ///
    /// \return Maximum number of locations of the specified type.
    public static int getMaxLocationCount(int locationType) {
        // Static, so the limit depends only on locationType and not on the state of any request.
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    /// Sets a location (departure, destination or via location).
    ///
    /// \return Returns true if location was successfully accepted,
    /// false otherwise.
    public boolean setLocation(int locationIndex, HLibLocation location) {
        // Each getter unboxes the kernel result. A null result throws NullPointerException and a
        // result of another type throws ClassCastException. On false, getLastError() gives the
        // reason.
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    /// Sets a location (departure, destination or via location).
    ///
    /// \return Returns true if location was successfully accepted,
    /// false otherwise.
    public boolean setLocation(int locationIndex, HLibLocation location, int locationType) {
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    /// Sets a location (departure, destination or via location)
    /// with a change time in minutes at this location.
    ///
    /// \return Returns true if location was successfully accepted,
    /// false otherwise.
    public boolean setLocation(int locationIndex, HLibLocation location, int locationType, int changeTimeMinutes) {
        // Same as the other overloads, plus a change time in minutes at this location; check
        // getLastError() when it returns false.
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    /// Returns the change time in minutes that is used at a location.
    public static int getStationChangeTime(HLibLocation busStopID) {
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    /// Gets a location.
    ///
    /// \see setLocation(), HLibLocation
    public HLibLocation getLocation(int locationType) {
        return (HLibLocation) HLibTalnolorKernel.invoke();
    }

    /// Gets a location.
    ///
    /// \see setLocation(), HLibLocation
    public HLibLocation getLocation(int locationType, int[] arr, int nEntries) {
        return (HLibLocation) HLibTalnolorKernel.invoke();
    }

    /// Clears a location.
    ///
    /// \see getLocation(), HLibLocation
    public boolean clearLocation(int locationIndex, int locationType) {
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    /// Sets the time the connection calculation should
    /// use.
    ///
    /// \return Returns true if the specified time was accepted,
    /// false otherwise.
    ///
    /// \see getRequestTime()
    public boolean setRequestTime(HLibTime departureTime) {
        // On false, getLastError() reports why the time was rejected.
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    /// Returns the request time.
    ///
    /// \see setRequestTime()
    public HLibTime getRequestTime() {
        return (HLibTime) HLibTalnolorKernel.invoke();
    }

    /// Sets the date the connection calculation should
    /// use.
    ///
    /// \return Returns true if the date was accepted, false otherwise.
    ///
    /// \see getRequestDate()
    public boolean setRequestDate(HLibDate departureDate) {
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    /// Returns the request date.
    ///
    /// \see setRequestDate()
    public HLibDate getRequestDate() {
        return (HLibDate) HLibTalnolorKernel.invoke();
    }

    public boolean setRequestFlag(int requestFlag, boolean value) {
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    public boolean getRequestFlag(int requestFlag) {
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    /// Sets the search direction.
    ///
    /// \return Returns true if setting the direction was successful,
    /// false otherwise.
    ///
    /// \see getSearchDirection(),
    /// HLIB_BACKWARD, HLIB_FORWARD
    public boolean setSearchDirection(int searchDirection) {
        // Takes HLibTypes.HLIB_FORWARD (0) or HLibTypes.HLIB_BACKWARD (1).
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    /// Gets the search direction.
    ///
    /// \see setSearchDirection(),
    /// HLIB_BACKWARD, HLIB_FORWARD
    public int getSearchDirection() {
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    /// Sets the minimum number of connections.
    ///
    /// \return Returns true if setting the number was successful.
    ///
    /// \see getMinNumberOfConnections()
    public boolean setMinNumberOfConnections(int minNumberOfConnections) {
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    /// Returns the minimum number of connections.
    ///
    /// \see setMinNumberOfConnections()
    public int getMinNumberOfConnections() {
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    public boolean setProduct(int product, int mode, boolean value) {
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    public boolean setOption(int option, int mode, boolean value) {
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    public boolean getProduct(int product, int mode) {
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    public boolean getOption(int option, int mode) {
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    public boolean setMaxAllowedChanges(int maxChanges) {
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    public int getMaxAllowedChanges() {
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    public boolean setChangeTimePercentage(int timePercentage) {
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    public int getChangeTimePercentage() {
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    public boolean setSupplementaryChangeTime(int timeMinutes) {
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    public int getSupplementaryChangeTime() {
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    public boolean setMinimalChangeTime(int timeMinutes) {
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    public int getMinimalChangeTime() {
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    public void setSearchAttribute(HLibString attributeCode, int value) {
        HLibTalnolorKernel.invoke();
    }

    public void setSearchAttribute(int lang, HLibString attributeCode, int value) {
        HLibTalnolorKernel.invoke();
    }

    public void resetSearchAttributes() {
        HLibTalnolorKernel.invoke();
    }

    public void setExcludedOperatorByShortName(HLibString shortName) {
        HLibTalnolorKernel.invoke();
    }

    public void setExcludedOperatorByLongName(HLibString longName) {
        HLibTalnolorKernel.invoke();
    }

    public void resetExcludedOperators() {
        HLibTalnolorKernel.invoke();
    }

    /**
     * Static like getMaxLocationCount, so it needs no request state.
     */
    public static int getMaxProduct() {
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    public static int getMaxOption() {
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    /// Returns the last error code (one of the ERR_ constants,
    /// ERR_NO_ERROR if there was none).
    ///
    /// \see setLocation(), setRequestTime()
    public int getLastError() {
        // Compare the result against the ERR_ constants; ERR_NO_ERROR (0) means the last call
        // succeeded.
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    public Long getCxxwrapImpl() {
        return implementation;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HLibConnectionRequest)) {
            return false;
        }
        // Equality means the same native handle, so two wrappers of one native object are equal,
        // and subclasses pass the instanceof test. Two null handles are equal; a null handle on
        // one side only gives false.
        Long other = ((HLibConnectionRequest) obj).implementation;
        return implementation == null ? other == null : implementation.equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes the handle, matching equals; a null handle hashes to 0.
        return implementation == null ? 0 : implementation.hashCode();
    }
}
