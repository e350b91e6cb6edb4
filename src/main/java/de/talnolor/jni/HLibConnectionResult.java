package de.talnolor.jni;

/// Holds one or several connections (journeys).<br> The connection data
/// itself is found in the HLibConnection class.
public class HLibConnectionResult {

    protected Long implementation = null;

    protected boolean extensible = false;

    /// Returns the connection (journey) with the given index.
    ///
    /// \param connectionID Index of the connection (journey) to be retrieved.
    ///
    /// \return Returns an object of the class HLibConnection.
    public HLibConnection getConnection(int connectionID) {
        // connectionID is an index into this result; getNrOfConnections() gives the count.
        return (HLibConnection) HLibTalnolorKernel.invoke();
    }

    /// Gets the number of connections (journeys) available.
    public int getNrOfConnections() {
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    /**
     * Stores the handle as given, without calling the kernel.
     */
    public HLibConnectionResult(Long jniImplementation) {
        implementation = jniImplementation;
    }

    public Long getCxxwrapImpl() {
        return implementation;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HLibConnectionResult)) {
            return false;
        }
        // Equal only when both wrap the same native handle; two null handles are equal.
        Long other = ((HLibConnectionResult) obj).implementation;
        return implementation == null ? other == null : implementation.equals(other);
    }

    @Override
    public int hashCode() {
        return implementation == null ? 0 : implementation.hashCode();
    }
}
