package de.talnolor.jni;

/**
 * Represents journey attributes in TALNOLOR transit planning system.
 * Provides access to attribute-specific information and state.
 */
public class HLibJourneyAttribute {
    /**
     * Null until assigned and again after release(). equals and hashCode throw
     * NullPointerException meanwhile.
     */
    public Long handle;

    /**
     * Retrieves the journey attribute details.
     *
     * @return HLibAttribute instance containing attribute details
     */
    public HLibAttribute getAttribute() {
        // Throws IllegalStateException. No HLibAttribute is produced.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Get the attribute type
     *
     * @return attribute type
     */
    public short getType() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the attribute flags.
     *
     * @return attribute flags
     */
    public short getFlags() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Compares two JourneyAttribute objects for equality.
     *
     * @param object The object to compare against
     * @return true if both objects are JourneyAttribute with same native handle, false otherwise
     */
    @Override
    public boolean equals(Object object) {
        if(!(object instanceof HLibJourneyAttribute)) {
            return false;
        }

        HLibJourneyAttribute attribute = (HLibJourneyAttribute)object;
        // Two wrappers are equal only when they hold the same native handle.
        return handle.equals(attribute.handle);
    }

    // Generate hash code consistent with equals implementation
    @Override
    public int hashCode() {
        // Must hash only the handle to stay consistent with equals.
        return handle.hashCode();
    }

    /**
     * Release resources associated with the native handle
     */
    public void release() {
        // Unboxing fails on a null handle, so a second release() throws NullPointerException.
        __d(handle);
        // Cleared after the native free, which makes equals and hashCode throw afterwards.
        handle = null;
    }

    /**
     * Free the native handle associated with this JourneyAttribute
     * @param handle the native handle to free
     */
    private native void __d(long handle);
}
