package de.talnolor.jni;

/**
 * Represents a time object in the TALNOLOR system.
 */
public class HLibTime {
    // A handle to the native TALNOLOR time object
    public Long _handle = null;
    // Indicates if this object manages the native resource
    public boolean _owner = false;

    /**
     * Default constructor for HLibTime.
     */
    public HLibTime() {
        // The constructor throws IllegalStateException, so no HLibTime is built through it.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Constructor for HLibTime that takes a handle.
     *
     * @param handle the handle to the native TALNOLOR time
     */
    public HLibTime(long handle) {
        // Throws before handle is stored. _handle keeps its null initializer.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Compares this HLibTime with another object for equality.
     *
     * @param that the object to compare against
     * @return true if both objects represent the same time, false otherwise
     */
    @Override
    public boolean equals(Object that) {
        if(!(that instanceof HLibTime))
            return false;
        HLibTime time = (HLibTime)that;
        // Throws NullPointerException while this _handle is null. That includes the state after
        // release().
        return _handle.equals(time._handle);
    }

    /**
     * Returns the hash code for this HLibTime object.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        // Consistent with equals. Throws NullPointerException on a null _handle.
        return _handle.hashCode();
    }

    /**
     * Releases the resources held by this HLibTime object.
     */
    public void release() {
        // Unboxing a null _handle throws NullPointerException, so releasing twice fails before
        // __d.
        __d(_handle);
        _handle = null;
    }

    /**
     * Retrieves the hour component of the time.
     *
     * @return the hour as an integer
     */
    public int getHour() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the minute component of the time.
     *
     * @return the minute as an integer
     */
    public int getMinute() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the second component of the time.
     *
     * @return the second as an integer
     */
    public int getSecond() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Checks if the time is valid.
     *
     * @return true if the time is valid, false otherwise
     */
    public boolean isValid() {
        // Throws instead of returning false.
        return HLibTalnolorKernel.unavailable();
    }

    private native void __d(long handle);
}
