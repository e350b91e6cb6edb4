package de.talnolor.jni;

/**
 * Represents a stop point in TALNOLOR transit planning system.
 * Contains location, timing information, and metadata about the stop.
 */
public class HLibBasicStop {
    /**
     * Null until assigned and again after release(). equals and hashCode throw
     * NullPointerException while it is null.
     */
    public Long handle;

    /**
     * Checks if a specific flag is set for this stop.
     *
     * @param flag The flag identifier to check
     * @return true if the flag is set, false otherwise
     */
    public boolean isFlagSet(int flag) {
        // Throws IllegalStateException for any flag value. No flag is tested.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the geographic location of the stop.
     *
     * @return HLibLocation object for the stop
     */
    public HLibLocation getLocation() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the name associated with the specified index.
     *
     * @param index The index of the name to retrieve
     * @return The name as an HLibString
     */
    public HLibString getNameAt(int index) {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the time associated with the specified index.
     *
     * @param index The index of the time to retrieve
     * @return The time as an HLibTime
     */
    public HLibTime getTimeAt(int index) {
        return HLibTalnolorKernel.unavailable();
    }

    @Override
    public boolean equals(Object object) {
        if(!(object instanceof HLibBasicStop)) {
            return false;
        }

        HLibBasicStop stop = (HLibBasicStop)object;
        // Identity is the native handle alone, so two wrappers around one handle compare equal.
        return handle.equals(stop.handle);
    }

    // Generate consistent hash code
    @Override
    public int hashCode() {
        return handle.hashCode();
    }

    /**
     * Releases the native resources associated with this stop.
     */
    public void release() {
        // Unboxing the Long throws NullPointerException once handle is null, so a second release()
        // fails before reaching native code.
        __d(handle);
        // Cleared only after the native free returns. If __d throws, the handle stays set.
        handle = null;
    }

    /**
     * Native method to free the handle associated with this stop.
     *
     * @param handle The handle to free
     */
    private native void __d(long handle);
}
