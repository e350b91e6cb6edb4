package de.talnolor.jni;

/**
 * Represents a handle to a TALNOLOR train object,
 * providing access to its name information.
 */
public class HLibTrainHandle {
    /**
     * Starts null, and both constructors throw before it could change. equals and hashCode
     * dereference it.
     */
    public Long handle = null;
    public boolean _owner = false;

    /**
     * Creates a new TrainHandle instance.
     */
    public HLibTrainHandle() {
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Constructor taking the train's name.
     *
     * @param handle Name of the TALNOLOR train
     */
    public HLibTrainHandle(HLibString handle) {
        // The parameter named handle is an HLibString. Like the other constructor, this one throws
        // before reading it.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Compares this train handle with another object.
     *
     * @param object Object to compare against
     * @return true if both represent the same native handle, false otherwise
     */
    @Override
    public boolean equals(Object object) {
        if(!(object instanceof HLibTrainHandle)) {
            return false;
        }

        HLibTrainHandle train = (HLibTrainHandle)object;
        // Throws NullPointerException while this handle is null. Equality means the same native
        // handle.
        return handle.equals(train.handle);
    }

    /**
     * Generates hash code based on native handle.
     *
     * @return Integer hash code consistent with equals()
     */
    @Override
    public int hashCode() {
        // Consistent with equals. Throws NullPointerException on a null handle.
        return handle.hashCode();
    }

    /**
     * Releases native system resources associated with this train handle.
     */
    public void release() {
        // Unboxing a null handle throws NullPointerException, so a second release() never reaches
        // __d.
        __d(handle);
        handle = null;
    }

    /**
     * Gets the train's name
     *
     * @return String with train name
     */
    public HLibString getName() {
        // No name is returned. The call throws.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Frees native resources using the train handle
     *
     * @param pnrHandle Native handle to free
     */
    private native void __d(long pnrHandle);
}
