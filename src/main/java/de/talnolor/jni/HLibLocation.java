package de.talnolor.jni;

/**
 * Represents a geographical location within the TALNOLOR system.
 * Provides access to location details and metadata.
 */
public class HLibLocation {
    // Unique identifier for the native TALNOLOR location object
    public Long _handle = null;
    // Indicates whether this object is responsible for releasing the native handle
    public boolean _owner = false;

    /**
     * Creates a new HLibLocation instance.
     */
    public HLibLocation() {
        // The constructor throws IllegalStateException, so no HLibLocation is built through it.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Constructor taking a native handle.
     *
     * @param handle Native handle to the TALNOLOR location
     */
    public HLibLocation(long handle) {
        // Throws before handle is stored. _handle stays at its null initializer.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Compares this TALNOLOR location with another object.
     *
     * @param that Object to compare against
     * @return true if both represent the same native handle, false otherwise
     */
    @Override
    public boolean equals(Object that) {
        if(!(that instanceof HLibLocation))
            return false;
        HLibLocation location = (HLibLocation)that;
        // Throws NullPointerException when this _handle is null. Equality means the same native
        // handle.
        return _handle.equals(location._handle);
    }

    /**
     * Generates hash code based on native handle.
     *
     * @return Integer hash code consistent with equals()
     */
    @Override
    public int hashCode() {
        // Consistent with equals. Throws NullPointerException on a null _handle.
        return _handle.hashCode();
    }

    /**
     * Retrieves the location's name
     *
     * @return String with location name
     */
    public HLibString getName() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the location's type
     *
     * @return location type
     */
    public int getType() {
        // Throws for every call. No type value is returned.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Releases native system resources associated with this location.
     */
    public void release() {
        // Unboxing a null _handle throws NullPointerException, so releasing twice fails before
        // __d.
        __d(_handle);
        // Cleared only after __d returns.
        _handle = null;
    }

    /**
     * Gets the location's abbreviated name
     *
     * @return String with short name
     */
    public HLibString getShortName() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Gets the X coordinate of the location's geographical position.
     *
     * @return X coordinate
     */
    public long getCoordinateX() {
        // No coordinate is ever returned. The call throws before the boxed Long could be unboxed.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Gets the Y coordinate of the location's geographical position.
     *
     * @return Y coordinate
     */
    public long getCoordinateY() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Fetches the external reference ID for the location.
     *
     * @return Long representing the external reference ID
     */
    public long getRefId() {
        // Throws for every call. No reference ID is returned.
        return HLibTalnolorKernel.unavailable();
    }

    private native void __d(long handle);
}
