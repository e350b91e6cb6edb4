/*
 * Builds an in-memory stop sequence from a native train handle. The constructor wraps the handle
 * and reads the start date, stops, three name lists, attributes, operation-day sections and
 * per-stop product classes into Java fields, then deletes the native wrappers. The getters return
 * these prebuilt values, and the lookups by Stop match on location. Stops must be loaded before
 * attributes and product classes, since both use the stop list. There is no GIS route, no messages
 * and no directions.
 */
package de.talnolor.data.kernel;

import de.talnolor.data.Attribute;
import de.talnolor.data.GisRoute;
import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Message;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.OperationDays;
import de.talnolor.data.Stop;
import de.talnolor.data.StopSequence;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.generic.GenericAttribute;
import de.talnolor.data.generic.GenericJourneyProperty;
import de.talnolor.data.generic.GenericJourneyPropertyList;
import de.talnolor.data.generic.GenericRestriction;
import de.talnolor.jni.HLibBasicStop;
import de.talnolor.jni.HLibDate;
import de.talnolor.jni.HLibTrain;
import de.talnolor.jni.HLibTrainHandle;
import de.talnolor.net.DataLoaderTaskFactory;

import java.util.ArrayList;

public class KernelStopSequence implements StopSequence {
    private MyCalendar departureDate;
    private ArrayList<KernelStop> stops = new ArrayList<KernelStop>();

    private GenericJourneyPropertyList<Attribute> attributes = new GenericJourneyPropertyList<Attribute>();
    private GenericJourneyPropertyList<OperationDays> operationDays = new GenericJourneyPropertyList<OperationDays>();
    private GenericJourneyPropertyList<String> names = new GenericJourneyPropertyList<String>();
    private GenericJourneyPropertyList<String> journeyNumbers = new GenericJourneyPropertyList<String>();
    private GenericJourneyPropertyList<String> categories = new GenericJourneyPropertyList<String>();

    /**
     * These arrays run parallel to the stops list, one entry per stop index. The first stop's
     * arrival entry and the last stop's departure entry stay 0.
     */
    private short[] arrivalProductClasses;
    private short[] departureProductClasses;

    protected KernelStopSequence(HLibTrainHandle train) {
        HLibTrain t = new HLibTrain(train);

        // start date
        HLibDate date = t.getStartDate();
        // The date is converted before its native wrapper is deleted, since the conversion reads
        // from it.
        departureDate = KernelHelper.HDateToCal(date);
        date.delete();

        // stops
        loadStops(t);

        // names
        loadNames(t, names, 0);
        // The same loader fills all three lists; they differ only in the type code passed to the
        // native name calls.
        loadNames(t, journeyNumbers, 6);
        loadNames(t, categories, 7);

        // attributes
        loadAttributes(t);

        // operation days
        loadOperationDays(t);

        // product classes
        loadProductClasses(t);

        // This runs after every loader has finished, because a loader called after it would use a
        // deleted handle.
        t.delete();
    }

    private void loadStops(HLibTrain t) {
        int count = t.getNrOfStops();
        for (int i = 0; i < count; i++) {
            // Each native stop is copied into a KernelStop before its wrapper is freed.
            HLibBasicStop stop = t.getStop(i);
            stops.add(new KernelStop(stop));
            stop.delete();
        }
    }

    private void loadNames(HLibTrain t, GenericJourneyPropertyList<String> list, int type) {
        int count = t.getNrOfNames(type);
        for (int i = 0; i < count; i++) {
            String name = KernelHelper.toJavaString(t.getName(i, type));
            // One-element arrays act as out-parameters that receive the stop-index range from the
            // native call.
            int[] start = new int[1], end = new int[1];
            t.getNameRange(i, start, end, type);
            GenericRestriction r = new GenericRestriction(start[0], end[0], null);
            list.add(new GenericJourneyProperty(name, r));
        }
    }

    private void loadAttributes(HLibTrain t) {
        int count = t.getNrOfAttributes();
        for (int i = 0; i < count; i++) {
            String code = KernelHelper.toJavaString(t.getAttributeCode(i));
            String text = KernelHelper.toJavaString(t.getAttributeText(i));

            int[] start = new int[1], end = new int[1];
            t.getAttributeRange(i, start, end);

            // The attribute's own operation days go in as the second constructor argument, whereas
            // loadOperationDays passes them as the first.
            KernelOperationDays d = new KernelOperationDays(null, t.getAttributeOpDays(i));
            GenericAttribute attr = new GenericAttribute(code, text, 99);
            GenericRestriction r = new GenericRestriction(start[0], end[0], d);

            // Attributes that KernelHelper classifies as station messages are attached to the
            // already loaded stops rather than kept in the attribute list.
            if (KernelHelper.isStationMessageRestriction(r)) {
                KernelHelper.addStationMessage(stops, attr, r);
            } else {
                attributes.add(new GenericJourneyProperty(attr, r));
            }
        }
    }

    private void loadOperationDays(HLibTrain t) {
        int count = t.getNrOfOpDaySections();
        for (int i = 0; i < count; i++) {
            KernelOperationDays d = new KernelOperationDays(t.getOpDays(i), null);
            int[] start = new int[1], end = new int[1];
            t.getOpDayRange(i, start, end);
            GenericRestriction r = new GenericRestriction(start[0], end[0], null);
            operationDays.add(new GenericJourneyProperty(d, r));
        }
    }

    private void loadProductClasses(HLibTrain t) {
        arrivalProductClasses = new short[stops.size()];
        departureProductClasses = new short[stops.size()];

        for (int i = 0; i < stops.size(); i++) {
            // For example, with 3 stops the departure classes come from indices 0 and 1, and the
            // arrival classes from indices 1 and 2. The value -1 marks the unused side of the
            // native query.
            departureProductClasses[i] = (i < stops.size() - 1) ? (short) t.getProductClass(i, -1) : 0;
            arrivalProductClasses[i] = (i > 0) ? (short) t.getProductClass(-1, i) : 0;
        }
    }

    @Override
    public MyCalendar getDepartureDate() {
        return departureDate;
    }

    @Override
    public int getStopCount() {
        return stops.size();
    }

    @Override
    public Stop getStop(int index) {
        return stops.get(index);
    }

    @Override
    public JourneyPropertyList<Attribute> getAttributes() {
        return attributes;
    }

    @Override
    public JourneyPropertyList<OperationDays> getOperationDays() {
        return operationDays;
    }

    @Override
    public JourneyPropertyList<String> getNames() {
        return names;
    }

    @Override
    public JourneyPropertyList<String> getJourneyNumbers() {
        return journeyNumbers;
    }

    @Override
    public JourneyPropertyList<String> getDirections() {
        return null;
    }

    /**
     * This is a linear scan that returns the class of the first stop with an equal location and a
     * time equal modulo 2400; for instance 2530 and 130 both give 130. It returns 0 when no stop
     * matches.
     */
    public int getProductClass(Stop stop, boolean isDeparture) {
        for (int i = 0; i < stops.size(); i++) {
            if (stops.get(i).getLocation().equals(stop.getLocation())) {
                if (isDeparture && stops.get(i).getDepartureTime() % 2400 == stop.getDepartureTime() % 2400) {
                    return departureProductClasses[i];
                } else if (!isDeparture && stops.get(i).getArrivalTime() % 2400 == stop.getArrivalTime() % 2400) {
                    return arrivalProductClasses[i];
                }
            }
        }
        return 0;
    }

    public String getCategory(Stop stop, boolean isDeparture) {
        // first calculate absolute position of stop
        int position = 0;
        // The position is the index of the first stop with an equal location, so a location that
        // occurs twice always resolves to its first occurrence.
        for (int i = 0; i < stops.size() && !stops.get(i).getLocation()
                .equals(stop.getLocation()); i++)
            position++;

        // Here no stop matched; the loop ran to the end, leaving position equal to the size.
        if (position == stops.size()) {
            return null;
        }

        // finally check which category is valid for this position
        for (int i = 0; i < categories.size(); i++) {
            JourneyProperty<String> category = categories.get(i);
            if (category.getRestriction() == null) {
                return category.getItem();
            }
            int firstStopIndex = category.getRestriction().getFirstStopIndex();
            int lastStopIndex = category.getRestriction().getLastStopIndex();
            if (isDeparture && position >= firstStopIndex && (position < lastStopIndex || lastStopIndex < 0)) {
                return category.getItem();
            } else if (!isDeparture && position > firstStopIndex && (position <= lastStopIndex || lastStopIndex < 0)) {
                return category.getItem();
            }
        }
        return null;
    }

    @Override
    public boolean hasGisRoute() {
        return false;
    }

    @Override
    public int getPreviousStopIndex() {
        return -1;
    }

    @Override
    public GisRoute getGisRoute() {
        return null;
    }

    @Override
    public void setGisRoute(GisRoute gisRoute) {
    }

    /**
     * No route is ever loaded, so the callback is completed at once. A null callback is simply
     * skipped.
     */
    @Override
    public void loadGisRoute(DataLoaderTaskFactory taskFactory, LoadDataCallback callback) {
        if (callback != null) {
            callback.onLoadingComplete();
        }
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
    public int getProgress() {
        return -1;
    }

    /**
     * The sequence reports itself offline; all of its data was read in the constructor.
     */
    @Override
    public boolean isOffline() {
        return true;
    }

}
