package de.talnolor.jni;

/**
 * Represents a connection in TALNOLOR transit planning system.
 * A connection consists of one or more sections and provides
 * access to information about routes and timing.
 */
public class HLibConnection {
    // Native handle to the connection
    public Long handle;

    /**
     * Retrieves a specific section of the connection by index.
     *
     * @param index The index of the section to retrieve
     * @return HLibConSection instance representing the requested section
     */
    public HLibConSection getSection(int index) {
        // Throws IllegalStateException for any index. It is not bounded by getSectionCount().
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves a string representation of the connection.
     *
     * @return HLibString containing the journey overview
     */
    public HLibString getOverview() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the date of the connection.
     *
     * @return HLibDate instance with the connection's date
     */
    public HLibDate getDate() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the time information for the connection.
     *
     * @return HLibTime instance with the connection's timing
     */
    public HLibTime getTime() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Compares this connection with another object for equality.
     *
     * @param object The object to compare against
     * @return true if both objects represent the same connection,
     *         false otherwise
     */
    @Override
    public boolean equals(Object object) {
        if(!(object instanceof HLibConnection)) {
            return false;
        }

        HLibConnection connection = (HLibConnection)object;
        // Throws NullPointerException if this handle is null. Equality means the same native
        // handle.
        return handle.equals(connection.handle);
    }

    /**
     * Returns the number of sections in this connection.
     *
     * @return Integer representing the section count
     */
    public int getSectionCount() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Returns the number of changes required in this connection.
     *
     * @return Integer representing the number of changes
     */
    public int getChangeCount() {
        // No change count is ever produced. The call throws before returning.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Returns the total duration of the connection.
     *
     * @return long representing the duration
     */
    public long getDuration() {
        // The long return is a boxed T that is never unboxed, because unavailable() throws first.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Generates a hash code for this connection.
     *
     * @return Integer hash code based on the connection's handle
     */
    @Override
    public int hashCode() {
        // Kept in step with equals. Throws NullPointerException after release().
        return handle.hashCode();
    }

    /**
     * Releases resources associated with this connection.
     */
    public void release() {
        // The Long is unboxed here, so calling this twice throws NullPointerException before the
        // native call.
        __d(handle);
        // Set only after __d returns, so a failed free leaves the handle in place.
        handle = null;
    }

    private native void __d(long handle);
}
