package de.talnolor.jni;

/**
 * Represents detailed journey information in TALNOLOR transit planning system.
 * Provides access to stops, timing, attributes, and segments of the journey.
 */
public class JourneyDetails {
    // handle to the native TALNOLOR journey object
    public Long _handle = null;

    // boolean indicating ownership of the native resource
    public boolean _owner = false;

    /**
     * Default constructor for JourneyDetails.
     */
    public JourneyDetails() {
        // The constructor throws IllegalStateException, so _handle never leaves its null
        // initializer.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Constructor for the journey of the given train.
     * @param train the train whose journey details are to be created.
     */
    public JourneyDetails(HLibTrainHandle train) {
        // Throws before train is read. A null train makes no difference.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Compares this JourneyDetails object with another for equality.
     * @param object the object to compare against.
     * @return true if both objects are equal, false otherwise.
     */
    @Override
    public boolean equals(Object object) {
        if(!(object instanceof JourneyDetails))
            return false;
        JourneyDetails journey = (JourneyDetails)object;
        // Throws NullPointerException while this _handle is null. Equality means the same native
        // handle.
        return _handle.equals(journey._handle);
    }

    /**
     * Generates a hash code for the JourneyDetails object.
     * @return an integer hash code for the object.
     */
    @Override
    public int hashCode() {
        // Consistent with equals. Throws NullPointerException on a null _handle.
        return _handle.hashCode();
    }

    /**
     * Retrieves the total number of stops in the journey.
     * @return the total number of stops.
     */
    public int getStopTotal() {
        // No stop total is returned, so the index-based getters have no range to be checked
        // against.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Refreshes the details of the journey.
     */
    public void refresh() {
        // Throws, so nothing is refreshed.
        HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the name of a stop at a given index.
     * @param index the index of the stop.
     * @return an HLibString representing the stop name.
     */
    public HLibString getStopName(int index) {
        // Throws for any index. Negative or too-large values are not rejected first.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the platform information for a specified index.
     * @param index the index of the platform.
     * @return an HLibString with platform details.
     */
    public HLibString getPlatform(int index) {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Fetches stops based on the provided parameters.
     * @param param1 a parameter for the request.
     * @param statusFlags an integer array containing status flags.
     * @param data an integer array containing data.
     */
    public boolean fetchStops(int param1, int[] statusFlags, int[] data) {
        // Throws before statusFlags or data are touched. The arrays are left unchanged, and null
        // or short arrays are not rejected.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves a note for a specified index.
     * @param index the index of the note.
     * @return an HLibString representing the note.
     */
    public HLibString getNote(int index) {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the total number of journey sections.
     * @return an integer representing the total sections.
     */
    public int getSectionTotal() {
        // No section count is returned. The call throws.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the operator information for a specified index.
     * @param index the index of the operator.
     * @return an HLibString containing the operator details.
     */
    public HLibString getOperator(int index) {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Fetches schedule times for the journey.
     * @param param1 a parameter defining the time range.
     * @param statusFlags an integer array containing status flags.
     * @param data an integer array containing time data.
     */
    public boolean fetchTimes(int param1, int[] statusFlags, int[] data) {
        // Like fetchStops, this throws before either array is written. Their contents stay as the
        // caller left them.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the label for a stop at a specific index and criteria.
     * @param index the index of the stop.
     * @param criteria the label criteria to retrieve.
     * @return an HLibString representing the label.
     */
    public HLibString getLabel(int index, int criteria) {
        // Throws for any index and criteria.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Fetches fare data into the given arrays.
     * @param param1 a parameter for the request.
     * @param statusFlags an integer array containing status flags.
     * @param data an integer array receiving the data.
     * @param data2 an additional integer parameter.
     */
    public boolean fetchFares(int param1, int[] statusFlags, int[] data, int data2) {
        // data2 is a plain int, not an array. The call throws before any argument is read.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the stop index for a slot.
     * @param slotIndex the index of the slot.
     * @return an integer representing the stop index.
     */
    public int getStopIndex(int slotIndex) {
        // Throws for any slotIndex.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the total time duration of the journey.
     * @return an integer representing the duration.
     */
    public int getDuration() {
        // The int return is a boxed T that is never unboxed, because unavailable() throws first.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the total number of changes in the journey.
     * @return an integer representing the total changes.
     */
    public int getChangeTotal() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Fetches delay information for the journey.
     * @param param1 a parameter defining the delay criteria.
     * @param statusFlags an integer array containing status flags.
     * @param data an integer array containing delay information.
     */
    public boolean fetchDelays(int param1, int[] statusFlags, int[] data) {
        // Throws without writing statusFlags or data.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves a remark for a specified index.
     * @param index the index of the remark.
     * @return an HLibString representing the remark.
     */
    public HLibString getRemark(int index) {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves a value for a given index and slot.
     * @param slotIndex the slot index.
     * @param value the value to retrieve.
     * @return an integer representing the value.
     */
    public int getValueAt(int slotIndex, int value) {
        // Throws for any slotIndex and value.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the date of the journey.
     * @return an HLibDate object representing the journey date.
     */
    public HLibDate getDate() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves a stop for a given index.
     * @param index the index of the stop.
     * @return an HLibBasicStop object representing the stop.
     */
    public HLibBasicStop getStop(int index) {
        // Throws for any index. No HLibBasicStop is produced.
        return HLibTalnolorKernel.unavailable();
    }
}
