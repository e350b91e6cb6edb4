package de.talnolor.jni;

/**
 * Represents a date in the TALNOLOR system.
 */
public class HLibDate {
    // A handle to the native TALNOLOR date object
    public Long _handle = null;
    // Indicates if this object manages the native resource
    public boolean _owner = false;

    /**
     * Default constructor for HLibDate.
     */
    public HLibDate() {
        // The constructor throws IllegalStateException, so no HLibDate can be built through it.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Constructor for HLibDate that takes a handle.
     *
     * @param handle the handle to the native TALNOLOR date
     */
    public HLibDate(long handle) {
        // Throws before the handle argument is stored. _handle keeps its null initializer value.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Compares this HLibDate with another object for equality.
     *
     * @param that the object to compare against
     * @return true if both objects represent the same date, false otherwise
     */
    @Override
    public boolean equals(Object that) {
        if(!(that instanceof HLibDate))
            return false;
        HLibDate date = (HLibDate)that;
        // Throws NullPointerException while this _handle is null. That includes the state after
        // release().
        return _handle.equals(date._handle);
    }

    /**
     * Returns the hash code for this HLibDate object.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        // Consistent with equals. Throws NullPointerException on a null _handle.
        return _handle.hashCode();
    }

    /**
     * Releases the resources held by this HLibDate object.
     */
    public void release() {
        // Unboxing a null _handle throws NullPointerException. A repeated release() therefore
        // never reaches __d.
        __d(_handle);
        _handle = null;
    }

    /**
     * Retrieves the year component of the date.
     *
     * @return the year as an integer
     */
    public int getYear() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the month component of the date.
     *
     * @return the month as an integer
     */
    public int getMonth() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the day component of the date.
     *
     * @return the day as an integer
     */
    public int getDay() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Checks if the date is valid.
     *
     * @return true if the date is valid, false otherwise
     */
    public boolean isValid() {
        // Throws instead of returning false, so validity cannot be probed through this call.
        return HLibTalnolorKernel.unavailable();
    }

    private native void __d(long handle);
}
