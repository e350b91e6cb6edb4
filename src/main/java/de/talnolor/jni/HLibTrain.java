package de.talnolor.jni;

/// Train information class.
///
/// \see HLibTrainHandle
public class HLibTrain {

    protected Long implementation = null;

    protected boolean extensible = false;

    public HLibTrain() {
        // Does not assign implementation; it stays null for objects built this way.
        HLibTalnolorKernel.invoke();
    }

    /// Constructs a train object for the given train handle.
    ///
    /// \see HLibTrainHandle
    public HLibTrain(HLibTrainHandle trainHandle) {
        // Also leaves implementation null; check isValid() to see whether data was found.
        HLibTalnolorKernel.invoke();
    }

    /// Indicates if the object actually contains valid data.
    ///
    /// \return True, if valid.
    public boolean isValid() {
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    public HLibDate getStartDate() {
        return (HLibDate) HLibTalnolorKernel.invoke();
    }

    public int getProductClass(int destIdx, int arrayIdx) {
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    /// Gets the number of stops available.
    ///
    /// \see getStop()
    /// HLibBasicStop
    public int getNrOfStops() {
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    /// Gets the basic stop data.
    ///
    /// \param stopIDx Index of the stop to be retrieved
    /// (0 .. getNrOfStops() - 1).
    ///
    /// \return Returns an object of the class HLibBasicStop.
    public HLibBasicStop getStop(int stopIDx) {
        // stopIDx must lie in 0 .. getNrOfStops()-1; the int[] range getters below use the same
        // stop indices.
        return (HLibBasicStop) HLibTalnolorKernel.invoke();
    }

    public int getNrOfNames(int stopIDx) {
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    public HLibString getName(int stopIDx, int langIdx) {
        return (HLibString) HLibTalnolorKernel.invoke();
    }

    public boolean getNameRange(int stopIDx, int[] startIndexRef, int[] stopIndexRef, int nameTypeIdx) {
        // Java passes int by value, so the stop indices of the range come back through the int
        // arrays, and the boolean reports success.
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    /// Gets the number of administrations available.
    ///
    /// \see getAdministration(), getAdministrationRange()
    public int getNrOfAdministrations() {
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    /// Gets the administration covering the specified part of the train's path.
    ///
    /// \param opDaySectionIdx The section index (0 .. getNrOfAdministrations() - 1).
    ///
    /// \see getNrOfAdministrations(), getAdministrationRange()
    public HLibString getAdministration(int opDaySectionIdx) {
        return (HLibString) HLibTalnolorKernel.invoke();
    }

    /// Gets the range of stops covered by the specified administration.
    ///
    /// \param opDaySectionIdx The section index (0 .. getNrOfAdministrations() - 1).
    ///
    /// \see getNrOfAdministrations(), getAdministration()
    public boolean getAdministrationRange(int opDaySectionIdx, int[] startIndex, int[] stopIndex) {
        // Returns the start and stop stop indices for this section through the arrays;
        // opDaySectionIdx must lie in 0 .. getNrOfAdministrations()-1.
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    /// Gets the number of operation day sections available.
    ///
    /// \see getOpDays(), getOpDayRange()
    public int getNrOfOpDaySections() {
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    /// Gets the operation day string
    ///
    /// \param opDaySectionIdx The operating day section index (0 .. getNrOfOpDaySections() - 1).
    ///
    /// \see getNrOfOpDaySections(), getOpDayRange()
    public HLibString getOpDays(int opDaySectionIdx) {
        return (HLibString) HLibTalnolorKernel.invoke();
    }

    /// Gets the range of stops where the operating day section is valid.
    ///
    /// \param opDaySectionIdx The operating day section index (0 .. getNrOfOpDaySections() - 1).
    ///
    /// \see getNrOfOpDaySections(), getOpDays()
    public boolean getOpDayRange(int opDaySectionIdx, int[] startIndex, int[] stopIndex) {
        // opDaySectionIdx here counts operating day sections (0 .. getNrOfOpDaySections()-1), not
        // administrations.
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    /// Gets the number of attributes available.
    public int getNrOfAttributes() {
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    /// Gets the code of an attribute.
    ///
    /// \param attributeIdx The attribute index (0 .. getNrOfAttributes() - 1).
    public HLibString getAttributeCode(int attributeIdx) {
        return (HLibString) HLibTalnolorKernel.invoke();
    }

    /// Gets the text of an attribute.
    ///
    /// \param attributeIdx The attribute index (0 .. getNrOfAttributes() - 1).
    public HLibString getAttributeText(int attributeIdx) {
        return (HLibString) HLibTalnolorKernel.invoke();
    }

    /// Gets the operation day string on which the attribute applies.
    ///
    /// \param attributeIdx The attribute index (0 .. getNrOfAttributes() - 1).
    ///
    /// \see getAttributeRange
    public HLibString getAttributeOpDays(int attributeIdx) {
        return (HLibString) HLibTalnolorKernel.invoke();
    }

    /// Gets the range of stops where the attribute is valid.
    ///
    /// \param attributeIdx The attribute index (0 .. getNrOfAttributes() - 1).
    public boolean getAttributeRange(int attributeIdx, int[] startIndex, int[] stopIndex) {
        // Same attributeIdx range as getAttributeCode; the stop range comes back through the
        // arrays.
        return ((Boolean) HLibTalnolorKernel.invoke()).booleanValue();
    }

    /// Gets the number of border stops of the current train path.
    ///
    /// \see getBorderStop()
    public int getNrOfBorderStops(int nrOfBorderStops) {
        return ((Integer) HLibTalnolorKernel.invoke()).intValue();
    }

    /// Gets a border stop of the current train path.
    ///
    /// \see getNrOfBorderStops()
    public HLibLocation getBorderStop(int index, int borderStopMax) {
        return (HLibLocation) HLibTalnolorKernel.invoke();
    }

    public HLibTrain(Long jniImplementation) {
        implementation = jniImplementation;
    }

    public Long getCxxwrapImpl() {
        return implementation;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HLibTrain)) {
            return false;
        }
        // Equal only for the same native handle; throws NullPointerException once delete() has
        // cleared this handle.
        return implementation.equals(((HLibTrain) obj).implementation);
    }

    @Override
    public int hashCode() {
        return implementation.hashCode();
    }

    public void delete() {
        // Unboxing a null handle for __d throws, so a second delete() fails before reaching native
        // code.
        __d(implementation);
        implementation = null;
    }

    private native void __d(long jniImplementation);
}
