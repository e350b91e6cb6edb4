/*
 * Turns an event-location search result into a list of events to browse. Every common location is
 * parsed once into an array. Each evtLocL entry becomes an HciEvent that shares that array, and
 * the events are then sorted with EventComparator. A category filter starts empty and can be
 * replaced through setFilter. It excludes events whose category it contains, and the event and
 * location getters apply it.
 */
package de.talnolor.data.hci;

import de.talnolor.data.Event;
import de.talnolor.data.EventList;
import de.talnolor.data.Location;
import de.talnolor.hci.model.CommonInfo;
import de.talnolor.hci.model.HCIEventLocation;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIServiceResult_EventLocGeoPos;
import de.talnolor.hci.parser.LocationParser2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List of Event locations and events mapped according to the HCI protocol
 */
public class HciEventList implements EventList {

    private Location[] locations;
    private Event[] events;
    private List<String> filter;

    public HciEventList(HCIServiceResult_EventLocGeoPos locGeoPos) {
        filter = new ArrayList<String>();

        CommonInfo common = locGeoPos.getCommon();
        if (common == null || common.getLocL() == null)
            throw new IllegalArgumentException("HCICommon invalid");

        // get locations
        locations = new Location[common.getLocL().size()];

        // Index x here matches the locX each HciEvent uses to pick its location from this array.
        for (int x = 0; x < common.getLocL().size(); x++) {
            HCILocation hciLocation = common.getLocL().get(x);
            locations[x] = new LocationParser2().toLocation(hciLocation, common);
        }

        // get events
        List<HCIEventLocation> evtLocL = locGeoPos.getEvtLocL();
        if (evtLocL == null)
            throw new IllegalArgumentException("evtLocL invalid");

        events = new Event[evtLocL.size()];

        for (int x = 0; x < evtLocL.size(); x++) {
            // Each event writes its icon-bearing location back into locations, so afterwards the
            // array holds those rebuilt copies.
            events[x] = new HciEvent(locGeoPos, x, locations);
        }

        // sort events
        sortEvents();
    }

    private void sortEvents() {
        // Arrays.sort on objects is stable, so events the comparator treats as equal keep their
        // evtLocL order.
        Arrays.sort(events, new EventComparator(this));
    }

    @Override
    public List<Location> getLocations() {
        // With no filter, this returns a copy of every location, including locations that have no
        // events.
        if (filter == null || filter.isEmpty())
            return new ArrayList<Location>(Arrays.asList(locations));

        // this is not so nice because it will return only those locations
        // that have events matching the filter present.

        List<Location> ret = new ArrayList<Location>();
        for (Event evt : events) {
            // indexOf compares with equals, so two passing events at the same location add it only
            // once. The order follows the sorted events.
            if (passesFilter(evt) && ret.indexOf(evt.getLocation()) < 0)
                ret.add(evt.getLocation());
        }

        return ret;
    }

    @Override
    public List<Event> getEvents() {
        if (filter == null || filter.isEmpty())
            return new ArrayList<Event>(Arrays.asList(events));

        List<Event> ret = new ArrayList<Event>();
        for (Event evt : events) {
            if (passesFilter(evt))
                ret.add(evt);
        }

        return ret;
    }

    private boolean passesFilter(Event evt) {
        // The filter lists categories to exclude. A null filter lets every event pass, as in
        // getEvents.
        return (filter == null) || (filter.indexOf(evt.getCategory()) < 0);
    }

    @Override
    public List<Event> getEventsForLocation(Location loc) {
        List<Event> ret = new ArrayList<Event>();

        for (Event evt : events) {
            // A location matches by identity or by equal name, so separate locations that share a
            // name collect each other's events.
            if (passesFilter(evt) && (evt.getLocation() == loc || evt.getLocation().getName().equals(loc.getName())))
                ret.add(evt);
        }

        return ret;
    }

    @Override
    public void setFilter(List<String> categories) {
        // The list is stored by reference, so later changes the caller makes to it change the
        // filtering. A null list lets every event pass.
        filter = categories;
    }

    @Override
    public List<String> getFilter() {
        return filter;
    }

}
