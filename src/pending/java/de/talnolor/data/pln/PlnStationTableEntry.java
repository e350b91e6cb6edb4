/*
 * Adapts the first section of a plan connection into a station board row. The constructor captures
 * the connection's plan index, its departure date and section 0, cast to PlnJourneyConSection, and
 * most getters simply forward to that section. Plan data is read directly only in
 * isImportantAttributeAvailable, which looks up a named value by connection index. Messages,
 * attributes, image links and identifiers come back empty, null or zero.
 */
package de.talnolor.data.pln;

import androidx.annotation.NonNull;

import de.talnolor.data.Attribute;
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
import de.talnolor.data.generic.GenericJourneyPropertyList;
import de.talnolor.net.DataLoaderTaskFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of station table entries for the Talnolor plan format.
 *
 * @see TalnolorPlan
 */
public class PlnStationTableEntry implements StationTableEntry {

    private final TalnolorPlan plan;
    private final int plnIndex;
    private final MyCalendar departureDate;
    private final PlnJourneyConSection section;

    public PlnStationTableEntry(TalnolorPlan plan, PlnConnection con) {
        this.plan = plan;
        plnIndex = con.getPlnIndex();
        departureDate = con.getDepartureDate();
        // The cast throws a ClassCastException if section 0 is not a PlnJourneyConSection, so this
        // constructor expects connections whose first section is of that type.
        section = (PlnJourneyConSection) con.getSection(0);
    }

    @Override
    public String getName() {
        return section.getName();
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getShortName() {
        // No separate short form exists, so the full name is reused.
        return getName();
    }

    @Override
    public JourneyFrequency getFrequency() {
        return null;
    }

    @Override
    public GeoPoint getPosition() {
        return null;
    }

    @Override
    public ProductStatistics getStatistics() {
        return null;
    }

    @Override
    public int getTransitFlags() {
        return 0;
    }

    @NonNull
    @Override
    public StyledProductIcon getIcon() {
        return section.getIcon();
    }

    @Override
    public String getCategory() {
        return section.getCategory();
    }

    @Override
    public String getJourneyNumber() {
        return section.getJourneyNumber();
    }

    @Override
    public String getLineNumberFromContext() {
        return section.getLineNumberFromContext();
    }

    @Override
    public String getLineNumber() {
        return section.getLineNumber();
    }

    @Override
    public String getAdminCode() {
        return section.getAdminCode();
    }

    @Override
    public String getOperator() {
        return section.getOperator();
    }

    @Override
    public int getProductClass() {
        return section.getProductClass();
    }

    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        return section.getProblemState();
    }

    @Override
    public boolean isSubscribable() {
        return false;
    }

    @Override
    public String getLineId() {
        return section.getLineId();
    }

    @Override
    public String getOrigin() {
        // Falls back to the departure stop's location name when the section has no origin text,
        // treating an empty string like null; an origin of "" yields the stop name.
        String origin = section.getOrigin();
        if (origin == null || origin.isEmpty()) {
            origin = section.getDepartureStop().getLocation().getName();
        }
        return origin;
    }

    @Override
    public String getDestination() {
        // Same fallback for the destination, using the arrival stop's location name.
        String destination = section.getDestination();
        if (destination == null || destination.isEmpty()) {
            destination = section.getArrivalStop().getLocation().getName();
        }
        return destination;
    }

    @Override
    public JourneyHandle getHandle() {
        return section.getHandle();
    }

    @Override
    public boolean hasStopSequenceLoaded() {
        return section.hasStopSequenceLoaded();
    }

    @Override
    public void loadStopSequence(DataLoaderTaskFactory taskFactory, LoadDataCallback callback) {
        // Starts loading through the factory's stop-sequence task for this section; the result
        // reaches the caller through the callback, not a return value.
        taskFactory.getStopSequenceLoaderTask(true, section, callback).execute();
    }

    @Override
    public boolean isAllStopsAvailable() {
        return true;
    }

    @Override
    public StopSequence getAllStops() {
        return section.getAllStops();
    }

    @Override
    public Stop getStop() {
        return section.getDepartureStop();
    }

    @Override
    public boolean isImportantAttributeAvailable() {
        int pln_pc_base;
        boolean value = false;

        // A base of zero means the plan holds no per-connection named-value table, and the method
        // then answers false.
        pln_pc_base = plan.getAllConnectionNVBase();
        if (pln_pc_base != 0) {
            int idx;
            String nvValue;

            // The table holds one 2-byte entry per connection, so plan index 5 reads the entry at
            // base + 10; that entry is the reference passed to findNamedValue.
            idx = plan.convert16(pln_pc_base + plnIndex * 2);
            nvValue = plan.findNamedValue(idx, "HighPriorityAttr");
            // Only the exact string "1" counts as set; a missing value or any other text leaves
            // the result false.
            if ("1".equals(nvValue)) {
                value = true;
            }
        }
        return value;
    }

    @Override
    public Message getMessage(int idx) {
        return null;
    }

    @Override
    public int getMessageCount() {
        return 0;
    }

    @Override
    public MyCalendar getEntryDate() {
        // The entry date is the connection's departure date captured at construction, on arrival
        // boards as well.
        return departureDate;
    }

    @Override
    public int getDirectionNumber() {
        // The direction number is the station number of the section's arrival stop.
        return section.getArrivalStop().getLocation().getStationNumber();
    }

    @Override
    public JourneyPropertyList<Attribute> getAttributes() {
        // Returns a new empty list on each call, so callers get no shared instance between calls.
        return new GenericJourneyPropertyList<>();
    }

    @Override
    public List<String> getImageUrls() {
        return new ArrayList<>();
    }

    @NonNull
    @Override
    public StyledLine getOverviewStyle() {
        return section.getOverviewStyle();
    }

    @NonNull
    @Override
    public StyledLine getDetailStyle() {
        return section.getDetailStyle();
    }
}
