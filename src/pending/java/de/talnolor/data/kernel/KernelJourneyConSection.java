/*
 * Represents a scheduled vehicle leg of a kernel connection. The constructor copies the date, the
 * passed stops, the attributes and the string properties (category, directions, names, journey
 * numbers) from the native section. It then serialises the native train into a JourneyHandle whose
 * departure is the first stop. The full stop sequence is rebuilt lazily from that serialised data
 * on first use by getAllStops, getProductClass, getOrigin or getDestination. Stops must be loaded
 * before attributes and properties, because their restrictions are checked against the stop count.
 */
package de.talnolor.data.kernel;

import androidx.annotation.Nullable;

import de.talnolor.data.Attribute;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.JourneyFrequency;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.OperationDays;
import de.talnolor.data.ProductStatistics;
import de.talnolor.data.Reservation;
import de.talnolor.data.Restriction;
import de.talnolor.data.Stop;
import de.talnolor.data.StopSequence;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.generic.GenericJourneyHandle;
import de.talnolor.data.generic.GenericJourneyProperty;
import de.talnolor.data.generic.GenericJourneyPropertyList;
import de.talnolor.data.generic.GenericRestriction;
import de.talnolor.jni.HLibBasicStop;
import de.talnolor.jni.HLibConSection;
import de.talnolor.jni.HLibDate;
import de.talnolor.jni.HLibJourneyAttribute;
import de.talnolor.jni.HLibTrainHandle;
import de.talnolor.net.DataLoaderTaskFactory;

import java.util.ArrayList;
import java.util.List;

public class KernelJourneyConSection extends KernelConSection implements JourneyConSection {

    private JourneyHandle handle;
    private MyCalendar departureDate;
    private ArrayList<KernelStop> stops = new ArrayList<>();
    /**
     * Default text of the type-2 attribute list, or null when the section has none.
     */
    private String category = null;
    /**
     * Built on first demand from the handle's serialised train data and reused afterwards.
     */
    private KernelStopSequence stopSequence = null;
    private GenericJourneyPropertyList<String> directions = new GenericJourneyPropertyList<>();
    private GenericJourneyPropertyList<String> names = new GenericJourneyPropertyList<>();
    private GenericJourneyPropertyList<String> journeyNumbers = new GenericJourneyPropertyList<>();
    private Reservation reservation;

    protected KernelJourneyConSection(HLibConSection section) {
        super(section);
        // Only type-2 sections are accepted; KernelConnection checks the same type before choosing
        // this class.
        if (section.getType() != 2) {
            throw new IllegalArgumentException("section is no journey");
        }

        HLibDate date = section.getDate();
        departureDate = KernelHelper.HDateToCal(date);
        date.delete();

        // Order matters: the attribute and property loaders validate ranges against the stop count
        // and attach station messages to the loaded stops. With no stops loaded, every restriction
        // would become null.
        loadStops(section);
        loadJourneyAttributes(section);
        loadProperties(section);

        HLibTrainHandle train = section.getTrain();
        // The train is serialised to a string before its native wrapper is deleted; the handle
        // keeps that string together with the first stop and the section date.
        String trainData = KernelHelper.toJavaString(train.serialise());
        train.delete();
        handle = new GenericJourneyHandle(trainData, getDepartureStop(), getDepartureDate());
    }

    private void loadJourneyAttributes(HLibConSection section) {
        // A type-0 attribute covering exactly one stop becomes a message on that stop when a
        // station message tag is configured. All other attributes go to the attribute list, with a
        // null restriction when their range does not fit.
        for (int i = 0; i < section.getNumberOfJourneyAttributes(0); i++) {
            HLibJourneyAttribute ja = section.getJourneyAttribute(0, i);

            Attribute att = toAttribute(ja);
            Restriction res = makeAttributeRestriction(ja);

            if (KernelHelper.isStationMessageRestriction(res)) {
                KernelHelper.addStationMessage(stops, att, res);
            } else {
                attributes.add(new GenericJourneyProperty(att, res));
            }

            ja.delete();
        }
    }

    @Override
    protected Restriction makeAttributeRestriction(HLibJourneyAttribute ja) {
        Restriction res = null;

        short mfrom = ja.getFrom();
        short mto = ja.getTo();
        if (mfrom >= 0 && mto >= mfrom && mto < getStopCount()) {
            res = new GenericRestriction(mfrom, mto, null);
        }
        return res;
    }

    private void loadProperties(HLibConSection section) {
        // attribute types: 2 category, 1 direction, 4 name, 10 journey number
        GenericJourneyPropertyList<String> cateList = new GenericJourneyPropertyList<>();
        // Only the category list's default text is kept; the list itself is discarded.
        loadPropertyList(section, 2, cateList);
        if (cateList.size() > 0) {
            category = cateList.getDefaultText();
        }

        loadPropertyList(section, 1, directions);
        loadPropertyList(section, 4, names);
        loadPropertyList(section, 10, journeyNumbers);
    }

    private void loadPropertyList(HLibConSection section, int type, GenericJourneyPropertyList<String> list) {
        // Each value of the given attribute type becomes a string property with the same range
        // check as makeAttributeRestriction, so an out-of-range value is kept without a
        // restriction.
        for (int i = 0; i < section.getNumberOfJourneyAttributes(type); i++) {
            HLibJourneyAttribute ja = section.getJourneyAttribute(type, i);

            short mfrom = ja.getFrom();
            short mto = ja.getTo();
            String s = KernelHelper.toJavaString(ja.getAttribute().getText());

            GenericRestriction res = null;
            if (mfrom >= 0 && mto >= mfrom && mto < stops.size()) {
                res = new GenericRestriction(mfrom, mto, null);
            }
            list.add(new GenericJourneyProperty(s, res));

            ja.delete();
        }
    }

    private void loadStops(HLibConSection section) {
        // Copies every passed stop in native order; the first and last become the section's
        // departure and arrival stops.
        for (int i = 0; i < section.getNumberOfStops(); i++) {
            HLibBasicStop hbs = section.getPassedStop(i);
            stops.add(new KernelStop(hbs));
            hbs.delete();
        }
    }

    @Nullable
    public String getName() {
        return names.getDefaultText();
    }

    public String getShortName() {
        return getName();
    }

    @Override
    String getIconTag() {
        return getName();
    }

    @Override
    TalnolorDataTypes.LineStyle getLineStyle() {
        return TalnolorDataTypes.LineStyle.SOLID;
    }

    @Override
    String getShortIconTag() {
        return getIconTag();
    }

    public int getStopCount() {
        return stops.size();
    }

    public KernelStop getStop(int i) {
        return stops.get(i);
    }

    public String getCategory() {
        return category;
    }

    /**
     * Uses the product class of the departure stop.
     *
     * @return product class of the departure stop
     */
    public int getProductClass() {
        // Called for its side effect of filling stopSequence, which the next line reads.
        getAllStops();
        return stopSequence.getProductClass(getDepartureStop(), true);
    }

    public String getJourneyNumber() {
        return journeyNumbers.getDefaultText();
    }

    @Override
    public String getLineNumberFromContext() {
        return getLineNumber();
    }

    public TalnolorDataTypes.ProblemState getProblemState() {
        return TalnolorDataTypes.ProblemState.NOINFO;
    }

    public String getOrigin() {
        getAllStops();
        // The origin comes from the first stop of the rebuilt sequence, not from the stops loaded
        // in the constructor.
        return stopSequence.getStop(0).getLocation().getName();
    }

    public String getDestination() {
        // Prefers the default direction text; an absent or empty direction falls back to the name
        // of the last stop in the stop sequence.
        String s = (directions.size() > 0) ? directions.getDefaultText() : null;
        if (s == null || s.length() == 0) {
            getAllStops();
            s = stopSequence.getStop(stopSequence.getStopCount() - 1).getLocation()
                    .getName();
        }
        return s;
    }

    public JourneyHandle getHandle() {
        return handle;
    }

    /**
     * The callback fires at once on the calling thread and the loader is never used.
     */
    public void loadStopSequence(DataLoaderTaskFactory loader,
                                 LoadDataCallback cb) {
        // The information about all stops is already loaded.
        cb.onLoadingComplete();
    }

    public boolean hasStopSequenceLoaded() {
        return true;
    }

    public StopSequence getAllStops() {
        // The temporary native train handle is created from the serialised string and deleted once
        // KernelStopSequence has read it.
        if (stopSequence == null) {
            // Builds the stop sequence from the serialised train handle.
            HLibTrainHandle hlth = new HLibTrainHandle(KernelHelper.toHLibString(handle.getData()));
            stopSequence = new KernelStopSequence(hlth);
            hlth.delete();
        }
        return stopSequence;
    }

    public boolean isAllStopsAvailable() {
        return true;
    }

    public MyCalendar getDepartureDate() {
        return departureDate;
    }

    public JourneyPropertyList<OperationDays> getOperationDays() {
        // Returns a new empty list on each call.
        return new GenericJourneyPropertyList<>();
    }

    public boolean isOffline() {
        return true;
    }

    public JourneyPropertyList<String> getNames() {
        return names;
    }

    public JourneyPropertyList<String> getJourneyNumbers() {
        return journeyNumbers;
    }

    public JourneyPropertyList<String> getDirections() {
        return directions;
    }

    public Stop getDepartureStop() {
        // Throws IndexOutOfBoundsException if the section had no passed stops; getArrivalStop
        // behaves the same.
        return stops.get(0);
    }

    public Stop getArrivalStop() {
        return stops.get(stops.size() - 1);
    }

    @Override
    public void setReservation(Reservation reservation) {
        this.reservation = reservation;
    }

    @Override
    public Reservation getReservation() {
        return reservation;
    }

    public List<String> getImageUrls() {
        // Returns a new empty list on each call.
        return new ArrayList<>();
    }

    /**
     * Identity, operator, line, statistics, live position, altitude and parallel-train members
     * have no kernel data and return null, -1 or 0.
     */
    @Override
    public String getId() {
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
    public String getLineId() {
        return null;
    }

    @Override
    public String getLineNumber() {
        return null;
    }

    @Override
    public ProductStatistics getStatistics() {
        return null;
    }

    @Override
    public int getProgress() {
        return -1;
    }

    @Override
    public GeoPoint getPosition() {
        return null;
    }

    @Override
    public int getPreviousStopIndex() {
        return -1;
    }

    @Override
    public int getChangeDuration() {
        return 0;
    }

    @Override
    public JourneyFrequency getFrequency() {
        return null;
    }

    @Override
    public int getMinAltitude() {
        return -1;
    }

    @Override
    public int getMaxAltitude() {
        return -1;
    }

    @Override
    public int getNegativeAltitude() {
        return -1;
    }

    @Override
    public int getPositiveAltitude() {
        return -1;
    }

    @Override
    public boolean containsIntermediateStops() {
        // Agrees with isAllStopsAvailable and hasStopSequenceLoaded, which also report the stop
        // data as complete.
        return true;
    }

    @Override
    public int getParallelTrainCount() {
        return 0;
    }

    @Override
    public Journey getParallelTrain(int trainIndex) {
        return null;
    }

    @Override
    public boolean isPreferredRoute() {
        return false;
    }
}
