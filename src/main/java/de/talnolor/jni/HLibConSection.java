package de.talnolor.jni;

/**
 * Represents a segment of a journey in TALNOLOR transit planning.
 * Contains information about stops, timing, and transportation details.
 */
public class HLibConSection {
    // Native handle to the connection section
    public Long handle;

    /**
     * Retrieves the starting stop of this journey segment.
     *
     * @return HLibBasicStop instance representing departure point
     */
    public HLibBasicStop getDeparture() {
        // Every accessor in this class throws IllegalStateException from
        // HLibTalnolorKernel.unavailable(). No native data is read.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the date of this journey segment.
     *
     * @return HLibDate instance containing the segment's date
     */
    public HLibDate getDate() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the destination stop of this journey segment.
     *
     * @return HLibBasicStop instance representing arrival point
     */
    public HLibBasicStop getArrival() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the kind of this journey segment: 0 walk, 1 transfer, 2 journey.
     *
     * @return The section type code
     */
    public int getType() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the timing information for this journey segment.
     *
     * @return HLibTime instance containing segment timing
     */
    public HLibTime getTime() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Compares this connection section with another object for equality.
     *
     * @param object The object to compare with
     * @return true if both objects represent the same connection section,
     *         false otherwise
     */
    @Override
    public boolean equals(Object object) {
        if(!(object instanceof HLibConSection)) {
            return false;
        }

        HLibConSection consection = (HLibConSection)object;
        // Throws NullPointerException when this handle is null, even if the other handle is null
        // too. A null handle only on the other side yields false.
        return handle.equals(consection.handle);
    }

    /**
     * Retrieves the journey attribute at a specific index.
     *
     * @param index The index of the attribute to retrieve
     * @param code The attribute code
     * @return HLibJourneyAttribute instance representing the attribute
     */
    public HLibJourneyAttribute getAttributeAt(int index, int code) {
        // Throws for any index and code. No range check against getAttributeCount() runs first.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the stop index at a specific position.
     *
     * @param index The index of the stop to retrieve
     * @return The stop index as an integer
     */
    public int getStopIndexAt(int index) {
        // The int return comes from T being inferred as Integer. It is never unboxed, because
        // unavailable() throws before returning.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Returns the number of attributes associated with this journey segment.
     *
     * @return The number of attributes as an integer
     */
    public int getAttributeCount() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Generates a hash code for this connection section.
     *
     * @return The hash code based on handle
     */
    @Override
    public int hashCode() {
        // Must stay based on handle alone so that objects equal under equals share a hash code.
        // Throws NullPointerException after release().
        return handle.hashCode();
    }

    /**
     * Retrieves the stop at a specific index.
     *
     * @param index The index of the stop to retrieve
     * @return HLibBasicStop instance representing the stop
     */
    public HLibBasicStop getStopAt(int index) {
        // Throws for any index, including negative ones or values at or past getStopCount().
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the train associated with this journey segment.
     *
     * @return HLibTrainHandle instance representing the train
     */
    public HLibTrainHandle getTrain() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Returns the number of stops in this journey segment.
     *
     * @return The number of stops as an integer
     */
    public int getStopCount() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Releases the native resources associated with this object.
     */
    public void release() {
        // A second call throws NullPointerException while unboxing the null handle, before the
        // native free.
        __d(handle);
        // Cleared after freeing, so equals and hashCode throw from here on.
        handle = null;
    }

    /**
     * Native method to free the handle associated with this object.
     *
     * @param handle The handle to free
     */
    private native void __d(long handle);
}
