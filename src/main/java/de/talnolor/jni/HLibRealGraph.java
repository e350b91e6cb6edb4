package de.talnolor.jni;

/// Map information of the RealGraph
///
/// This class returns a path through RealGraph nodes, each with
/// latitude and longitude. Those data are useful to place objects on a map.
///
/// \see HLibTrain
public class HLibRealGraph {

    protected Long implementation = null;

    protected boolean extensible = false;

    /// Constructs an instance for the train identified by the given handle.
    public HLibRealGraph(HLibTrainHandle trHandleIn) {
        // Does not assign implementation, so it stays null and getCxxwrapImpl() returns null.
        HLibTalnolorKernel.invoke();
    }

    /// \return true if this instance possesses a valid RealGraph.
    public boolean isValid() {
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    /// Get number of nodes
    ///
    /// \return the number of nodes present.
    /// \see getLatitude(), getLongitude()
    public int getNrOfNodes() {
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    /// Get latitude
    ///
    /// \param nNode Number of node (range from 0 to getNrOfNodes()-1)
    ///
    /// \return the latitude of the node.
    public int getLatitude(int nNode) {
        // nNode must lie in 0 .. getNrOfNodes()-1; getLatitude and getLongitude with the same
        // nNode describe one node.
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    /// Get longitude
    ///
    /// \param nNode Number of node (range from 0 to getNrOfNodes()-1)
    ///
    /// \return the longitude of the node.
    public int getLongitude(int nNode) {
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    public HLibRealGraph(Long jniImplementation) {
        implementation = jniImplementation;
    }

    public Long getCxxwrapImpl() {
        return implementation;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HLibRealGraph)) {
            return false;
        }
        Long other = ((HLibRealGraph) obj).implementation;
        return implementation == null ? other == null : implementation.equals(other);
    }

    @Override
    public int hashCode() {
        return implementation == null ? 0 : implementation.hashCode();
    }

    public void delete() {
        // __d takes a primitive long, so unboxing a null implementation throws
        // NullPointerException before native code runs. This happens on a second delete().
        __d(implementation);
        // Cleared after freeing, so later equals or hashCode calls throw instead of using a freed
        // handle.
        implementation = null;
    }

    private native void __d(long jniImplementation);
}
