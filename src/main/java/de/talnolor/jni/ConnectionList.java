package de.talnolor.jni;

// Class representing a list of connections in a TALNOLOR system.
// It allows retrieval of connection details and comparison with other objects.
public class ConnectionList {
    // Unique identifier for the native TALNOLOR object
    public Long handle;

    /**
     * Retrieves a connection at a specified index.
     *
     * @param index the index of the connection to retrieve
     * @return a HLibConnection object representing the connection
     */
    public HLibConnection getConnection(int index) {
        // Throws for any index. It is not bounded by getCount().
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the total number of connections in the list.
     *
     * @return the total number of connections
     */
    public int getCount() {
        // No count is returned. The call throws.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Compares this ConnectionList with another object for equality.
     *
     * @param object the object to compare against
     * @return true if the objects are equal, false otherwise
     */
    @Override
    public boolean equals(Object object) {
        if(!(object instanceof ConnectionList)) {
            return false;
        }

        ConnectionList list = (ConnectionList)object;
        // Throws NullPointerException while this handle is null. A list built by the default
        // constructor starts that way.
        return handle.equals(list.handle);
    }

    // Generate hash code consistent with equals implementation
    @Override
    public int hashCode() {
        // Consistent with equals. Throws NullPointerException on a null handle.
        return handle.hashCode();
    }
}
