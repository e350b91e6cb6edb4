/*
 * Wraps one row of a native train search result as a MatchingJourney. The constructor copies the
 * row's name, origin, destination and service days, and stores the train as a serialised string.
 * Stops are built later, on first need, by getAllStops, which deserialises that string into a
 * native train handle. getFirstStop, getLastStop, getJourneyDate, getHandle and getProductClass
 * each call getAllStops first, so they may be called in any order. Most other members return fixed
 * values: null, zero, false or true.
 */
package de.talnolor.data.kernel;

import androidx.annotation.NonNull;

import de.talnolor.data.Attribute;
import de.talnolor.data.FallbackStyle;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyFrequency;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.Message;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.OperationDays;
import de.talnolor.data.ProductStatistics;
import de.talnolor.data.Stop;
import de.talnolor.data.StopSequence;
import de.talnolor.data.StyledLine;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.generic.GenericJourneyHandle;
import de.talnolor.data.generic.GenericJourneyPropertyList;
import de.talnolor.jni.HLibTrainHandle;
import de.talnolor.jni.HLibTrainSearch;
import de.talnolor.net.DataLoaderTaskFactory;

import java.util.List;

public class KernelMatchingJourney implements MatchingJourney {

    private final String name;
    private final String origin;
    private final String destination;
    private final GenericJourneyPropertyList<OperationDays> operationDays;
    private final String serialisedTrain;
    private KernelStopSequence stopSequence;

    /**
     * Indices at or past the search's result count throw IllegalArgumentException before any
     * result field is read; the search object is read here but not kept.
     */
    public KernelMatchingJourney(@NonNull HLibTrainSearch search, int index) {
        if (index >= search.getNrOfResults()) {
            throw new IllegalArgumentException("Wrong journey index");
        }

        // Only the name is trimmed; origin and destination are kept as the search returns them.
        this.name = KernelHelper.toJavaString(search.getResultEntryName(index)).trim();
        this.origin = KernelHelper.toJavaString(search.getResultEntryOrig(index));
        this.destination = KernelHelper.toJavaString(search.getResultEntryDest(index));
        this.operationDays = new GenericJourneyPropertyList<OperationDays>();
        // The constructor adds exactly one entry, built from this row's service days with null as
        // its second argument.
        this.operationDays.add(new KernelOperationDays(search.getResultEntryServiceDays(index),
                null));
        // Because the train is kept as a string, this instance holds no native train object;
        // getAllStops and getHandle rebuild from this string.
        this.serialisedTrain = KernelHelper.toJavaString(
                search.getResultEntryTrain(index).serialise());
    }

    @Override
    public boolean isBase() {
        return false;
    }

    @Override
    public boolean isSubscribable() {
        return false;
    }

    @Override
    public boolean isAllStopsAvailable() {
        return true;
    }

    @Override
    public boolean hasStopSequenceLoaded() {
        return true;
    }

    @Override
    public void loadStopSequence(DataLoaderTaskFactory taskFactory, LoadDataCallback callback) {
    }

    @Override
    public Stop getFirstStop() {
        // getAllStops fills stopSequence on first use, so it is called here only for that side
        // effect, before the field is read.
        getAllStops();
        return stopSequence.getStop(0);
    }

    @Override
    public Stop getLastStop() {
        getAllStops();
        // The last stop sits at index count minus one; for a sequence of 12 stops that is index
        // 11.
        return stopSequence.getStop(stopSequence.getStopCount() - 1);
    }

    @Override
    public Stop getPreviousStop() {
        return null;
    }

    @Override
    public Stop getNextStop() {
        return null;
    }

    @Override
    public GeoPoint getCurrentPos(long timestamp, int[] trainSearchIndex, boolean hasPoludisDistrict) {
        return null;
    }

    @Override
    public GeoPoint getPosition() {
        return null;
    }

    @Override
    public int getHeading() {
        return 0;
    }

    @Override
    public int getDistance() {
        return 0;
    }

    @Override
    public MyCalendar getJourneyDate() {
        getAllStops();
        return stopSequence.getDepartureDate();
    }

    @Override
    public Message getMessage(int index) {
        return null;
    }

    @Override
    public int getMessageCount() {
        return 0;
    }

    @Override
    public JourneyPropertyList<OperationDays> getOperationDays() {
        return operationDays;
    }

    @Override
    public JourneyPropertyList<Attribute> getInfoTexts() {
        return null;
    }

    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        return null;
    }

    @Override
    public List<String> getImageUrls() {
        return null;
    }

    @Override
    public JourneyFrequency getFrequency() {
        return null;
    }

    @Override
    public void setTimeStampCreated(long timestampCreated) {
    }

    @Override
    public String getCategory() {
        return null;
    }

    @Override
    public String getOperator() {
        return null;
    }

    @Override
    public String getAdminCode() {
        return null;
    }

    @Override
    public String getJourneyNumber() {
        return null;
    }

    @Override
    public String getOrigin() {
        return origin;
    }

    @Override
    public String getDestination() {
        return destination;
    }

    @Override
    public JourneyHandle getHandle() {
        getAllStops();
        // A new handle is built on each call from the serialised train, the first stop and the
        // sequence's departure date.
        return new GenericJourneyHandle(serialisedTrain, stopSequence.getStop(0), stopSequence.getDepartureDate());
    }

    @Override
    public StopSequence getAllStops() {
        // The sequence is built once and cached, so later calls return the same object.
        if (stopSequence == null) {
            HLibTrainHandle handle = new HLibTrainHandle(KernelHelper.toHLibString(serialisedTrain));
            stopSequence = new KernelStopSequence(handle);
            // The native handle is deleted right after the sequence has been built from it, so it
            // does not outlive this call.
            handle.delete();
        }
        return stopSequence;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getShortName() {
        return name;
    }

    @NonNull
    @Override
    public StyledProductIcon getIcon() {
        // Both the label and the name come from the journey name, and a new style object is
        // returned on each call.
        return new FallbackStyle("", getDisplayLabel(), getDisplayName());
    }

    @NonNull
    @Override
    public StyledLine getOverviewStyle() {
        return new FallbackStyle("", getDisplayLabel(), getDisplayName());
    }

    @NonNull
    @Override
    public StyledLine getDetailStyle() {
        // Detail and overview share one style.
        return getOverviewStyle();
    }

    private String getDisplayName() {
        return name;
    }

    private String getDisplayLabel() {
        return getDisplayName();
    }

    @Override
    public int getProductClass() {
        getAllStops();
        // The product class is taken at the first stop, with true passed as the direction flag, as
        // KernelStationTableEntry does for departure tables.
        return stopSequence.getProductClass(getFirstStop(), true);
    }

    @Override
    public String getLineNumber() {
        return null;
    }

    @Override
    public String getLineNumberFromContext() {
        return null;
    }

    @Override
    public String getLineId() {
        return null;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public ProductStatistics getStatistics() {
        return null;
    }

}
