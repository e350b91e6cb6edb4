/*
 * Builds one station board row from a native station board result and exposes it as a
 * StationTableEntry. The constructor reads the row's train names, transit flags, station, time and
 * platform, then serialises the row's train into a GenericJourneyHandle. The full stop sequence is
 * not read up front. Instead, getAllStops deserialises the handle's data on its first call and
 * caches it, and getCategory, getProductClass, getOrigin and getDestination all go through it. The
 * owning table's isDepartureTable decides whether the row's time and platform count as arrival or
 * departure.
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
import de.talnolor.data.Message;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.ProductStatistics;
import de.talnolor.data.StationTableEntry;
import de.talnolor.data.Stop;
import de.talnolor.data.StopSequence;
import de.talnolor.data.StyledLine;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.generic.GenericJourneyHandle;
import de.talnolor.data.generic.GenericJourneyPropertyList;
import de.talnolor.jni.HLibStationBoardResult;
import de.talnolor.jni.HLibTime;
import de.talnolor.jni.HLibTrainHandle;
import de.talnolor.net.DataLoaderTaskFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the StationTableEntry data object for the kernel station table.
 */
public class KernelStationTableEntry implements StationTableEntry {

    /**
     * The owning table supplies the request date and the direction flag used by the constructor,
     * getEntryDate, getCategory and getProductClass.
     */
    private KernelStationTable table;
    private String name;
    private String journeyNumber;
    private KernelStop stop;
    private JourneyHandle handle;
    /**
     * These are raw flags from the board row; KernelStationTable drops any entry whose low four
     * bits (mask 0x0f) are nonzero, so flags 0x10 keep the entry and 0x03 drop it.
     */
    private int transitFlags;

    /**
     * Null until getAllStops first runs.
     */
    private KernelStopSequence stopSequence = null;

    /**
     * Creates a new station table entry from the specified station board result index.
     * @param table the station table.
     * @param result the station board result.
     * @param index the station board row index.
     */
    protected KernelStationTableEntry(KernelStationTable table, HLibStationBoardResult result, int index) {
        // The table must be set first, because the later steps call table.isDepartureTable and the
        // handle's getEntryDate reads table.getRequestParams.
        this.table = table;

        // load the basic information
        name = KernelHelper.toJavaString(result.getTrainName(index, 0));
        // The journey number comes from the same train name call as the name, with a different
        // selector argument.
        journeyNumber = KernelHelper.toJavaString(result.getTrainName(index, 6));
        transitFlags = result.getTransitFlags(index);

        // load the stop info
        stop = new KernelStop(result.getStation(index));
        HLibTime time = result.getTime(index);
        int timeInt = KernelHelper.HTimeToTimeInt(time);
        // The native time is deleted once it has been converted to an int.
        time.delete();
        // Time and platform go into the departure slot on departure tables and into the arrival
        // slot otherwise, leaving the other slot as KernelStop's constructor set it. This must
        // happen before the handle is built below, because getEntryDate reads this time.
        stop.setTime(timeInt, table.isDepartureTable());
        stop.setPlatform(KernelHelper.toJavaString(result.getPlatform(index)), table.isDepartureTable());

        // load the journey handle
        handle = new GenericJourneyHandle(
                KernelHelper.toJavaString(result.getTrain(index).serialise()),
                getStop(),
                getEntryDate());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getShortName() {
        return getName();
    }

    @NonNull
    @Override
    public StyledProductIcon getIcon() {
        return new FallbackStyle("", getStyleLabel(), getStyleName());
    }

    @NonNull
    @Override
    public StyledLine getOverviewStyle() {
        return new FallbackStyle("", getStyleLabel(), getStyleName());
    }

    @NonNull
    @Override
    public StyledLine getDetailStyle() {
        return getOverviewStyle();
    }

    @Override
    public String getCategory() {
        getAllStops();
        // Loads the stop sequence if needed, then asks it for the category at this entry's stop,
        // in the table's direction.
        return stopSequence.getCategory(getStop(), table.isDepartureTable());
    }

    @Override
    public String getJourneyNumber() {
        return journeyNumber;
    }

    @Override
    public String getLineNumberFromContext() {
        return getLineNumber();
    }

    @Override
    public int getProductClass() {
        getAllStops();
        return stopSequence.getProductClass(getStop(), table.isDepartureTable());
    }

    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        return TalnolorDataTypes.ProblemState.NOINFO;
    }

    /**
     * @return the name used for styling
     */
    private String getStyleName() {
        return getName();
    }

    /**
     * @return the label used for styling (the name)
     */
    private String getStyleLabel() {
        return getStyleName();
    }

    @Override
    public String getOrigin() {
        getAllStops();
        // Origin and destination come from the first and last stops of the full train run, not
        // from this board row.
        return stopSequence.getStop(0).getLocation().getName();
    }

    @Override
    public String getDestination() {
        getAllStops();
        return stopSequence.getStop(stopSequence.getStopCount() - 1).getLocation().getName();
    }

    @Override
    public JourneyHandle getHandle() {
        return handle;
    }

    /**
     * Completes at once, because stops are read from the native kernel on demand; the callback is
     * dereferenced, so it must not be null.
     */
    @Override
    public void loadStopSequence(DataLoaderTaskFactory taskFactory, LoadDataCallback callback) {
        // just call the callback that the loading is complete
        callback.onLoadingComplete();
    }

    @Override
    public StopSequence getAllStops() {
        // Built once from the serialised train in the handle and then cached; the native handle is
        // deleted after the sequence has been created from it.
        if(stopSequence == null) {
            // load the stop sequence from the kernel
            HLibTrainHandle h = new HLibTrainHandle(KernelHelper.toHLibString(handle.getData()));
            stopSequence = new KernelStopSequence(h);
            h.delete();
        }
        return stopSequence;
    }

    @Override
    public Stop getStop() {
        return stop;
    }

    @Override
    public int getTransitFlags() {
        return transitFlags;
    }

    @Override
    public MyCalendar getEntryDate() {
        // Falls back to a new MyCalendar when the request has no date; only its day part is used.
        MyCalendar cal = table.getRequestParams().getDate();
        if(cal == null) {
            cal = new MyCalendar();
        }
        int days = cal.getDaysInt();
        // The time comes from the stop slot filled in the constructor, so a departure table pairs
        // the request's day with the row's departure time, and an arrival table pairs it with the
        // arrival time.
        int time = table.isDepartureTable() ? stop.getDepartureTime() : stop.getArrivalTime();
        return new MyCalendar(days, time);
    }

    @Override
    public String getLineId() {
        return null;
    }

    @Override
    public ProductStatistics getStatistics() {
        return null;
    }

    @Override
    public JourneyFrequency getFrequency() {
        return null;
    }

    @Override
    public JourneyPropertyList<Attribute> getAttributes() {
        // A new empty list is returned on each call rather than null.
        return new GenericJourneyPropertyList<Attribute>();
    }

    @Override
    public int getMessageCount() {
        return 0;
    }

    @Override
    public Message getMessage(int index) {
        return null;
    }

    @Override
    public List<String> getImageUrls() {
        // Returns an empty list, not null, unlike getLineId and getStatistics.
        return new ArrayList<String>();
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
    public String getLineNumber() {
        return null;
    }

    @Override
    public int getDirectionNumber() {
        return 0;
    }

    @Override
    public GeoPoint getPosition() {
        return null;
    }

    @Override
    public boolean isSubscribable() {
        return false;
    }

    @Override
    public boolean hasStopSequenceLoaded() {
        return true;
    }

    @Override
    public boolean isAllStopsAvailable() {
        return true;
    }

    @Override
    public boolean isImportantAttributeAvailable() {
        return false;
    }

    @Override
    public String getId() {
        return null;
    }
}
