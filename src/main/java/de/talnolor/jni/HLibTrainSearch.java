package de.talnolor.jni;

/// Searches for trains.
///
/// Run search(), check getErrorCode() and use the getters to read
/// the results. Destroy the instance by calling delete().
public class HLibTrainSearch {

    protected Long implementation = null;

    protected boolean extensible = false;

    /**
     * Values returned by getErrorCode(). An empty result has its own code (4), separate from the
     * failures 1..3.
     */
    public static final int TS_NO_ERROR = 0;

    public static final int TS_ERROR_UNKNOWN = 1;

    public static final int TS_ERROR_INVALID_PARAMETER = 2;

    public static final int TS_ERROR_OUT_OF_MEMORY = 3;

    public static final int TS_ERROR_EMPTY_RESULT = 4;

    public HLibTrainSearch() {
        HLibTalnolorKernel.invoke();
    }

    /// Runs the search with the given parameters.
    public boolean search(HLibString reviseComponent, HLibLocation stationWithIssue, HLibDate objectDate, HLibTime objectTime, HLibString dataIDText, HLibString lineNumberText, boolean remainAll, long foldMapIndex) {
        // Per the class contract, read getErrorCode() after this call before using the getters.
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    /// Returns the error code
    ///
    /// \return one of the TS_ constants
    public int getErrorCode() {
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    /// Returns the number of results found.
    public long getNrOfResults() {
        // The count is a long, so the entryId parameters are long as well; loop with a long
        // counter.
        return ((Long) HLibTalnolorKernel.invoke()).longValue();
    }

    /// Returns the train name of a result entry.
    ///
    /// \see getNrOfResults
    public HLibString getResultEntryName(long entryId) {
        return (HLibString) HLibTalnolorKernel.invoke();
    }

    /// Returns the origin of a result entry.
    ///
    /// \see getNrOfResults
    public HLibString getResultEntryOrig(long entryId) {
        return (HLibString) HLibTalnolorKernel.invoke();
    }

    /// Returns the destination of a result entry.
    ///
    /// \see getNrOfResults
    public HLibString getResultEntryDest(long entryId) {
        return (HLibString) HLibTalnolorKernel.invoke();
    }

    public HLibString getResultEntryServiceDays(long entryId) {
        return (HLibString) HLibTalnolorKernel.invoke();
    }

    /// Returns a train reference for a result entry.
    ///
    /// \see getNrOfResults
    public HLibTrainHandle getResultEntryTrain(long entryId) {
        return (HLibTrainHandle) HLibTalnolorKernel.invoke();
    }

    /// Removes the current result set.
    public void freeResult() {
        // Drops the result set but not the search object itself; delete() is still needed.
        HLibTalnolorKernel.invoke();
    }

    public HLibTrainSearch(Long jniImplementation) {
        implementation = jniImplementation;
    }

    public Long getCxxwrapImpl() {
        return implementation;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HLibTrainSearch)) {
            return false;
        }
        Long other = ((HLibTrainSearch) obj).implementation;
        return implementation == null ? other == null : implementation.equals(other);
    }

    @Override
    public int hashCode() {
        return implementation == null ? 0 : implementation.hashCode();
    }

    public void delete() {
        // A second call throws NullPointerException when the null handle is unboxed for __d.
        __d(implementation);
        implementation = null;
    }

    private native void __d(long jniImplementation);
}
