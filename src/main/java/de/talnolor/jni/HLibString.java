package de.talnolor.jni;

/**
 * Represents a string object in TALNOLOR.
 */
public class HLibString {

    // A handle to the native TALNOLOR string object
    public Long _handle = null;
    // Indicates if this object manages the native resource
    public boolean _owner = false;

    /**
     * Default constructor for HLibString.
     */
    public HLibString() {
        // The constructor throws IllegalStateException, so _handle stays null.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Constructor for HLibString that takes a string and a length.
     *
     * @param str the string to initialize the TALNOLOR string
     * @param length the length of the string
     */
    public HLibString(String str, int length) {
        // Throws before str or length are read. A length that differs from str.length() is not
        // checked.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Compares this HLibString with another object for equality.
     *
     * @param that the object to compare against
     * @return true if both objects represent the same native handle, false otherwise
     */
    @Override
    public boolean equals(Object that) {
        if(!(that instanceof HLibString)) {
            return false;
        }

        HLibString string = (HLibString)that;
        // Throws NullPointerException while this _handle is null. Equality is native handle
        // identity, not text content.
        return _handle.equals(string._handle);
    }

    /**
     * Returns the hash code for this HLibString object.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        // Consistent with equals. Throws NullPointerException on a null _handle.
        return _handle.hashCode();
    }

    /**
     * Releases the resources held by this HLibString object.
     */
    public void release() {
        // Unboxing a null _handle throws NullPointerException, so a second release() never reaches
        // __d.
        __d(_handle);
        _handle = null;
    }

    /**
     * Retrieves the characters of this string.
     *
     * @param length the length of the characters to retrieve
     * @return the characters as a string
     */
    public String getChars(int length) {
        // Throws for any length, including zero or negative. No characters are returned.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Checks if the string is empty.
     *
     * @return true if the string is empty, false otherwise
     */
    public boolean isEmpty() {
        // Throws instead of reporting emptiness. Emptiness cannot be probed this way.
        return HLibTalnolorKernel.unavailable();
    }

    private native void __d(long handle);
}
