/*
 * Builds one event from a single entry of an event-location search result. The entry at index
 * names an event in the common event list and a location, and its date and time become the event's
 * calendar. Messages are collected once, when the event is built. The location is either parsed
 * from the common location list or taken from an array the caller shares. It is then rebuilt with
 * the event's icon resource and written back into that array. All getters read the stored HCIEvent
 * or these derived fields.
 */
package de.talnolor.data.hci;

import de.talnolor.data.Event;
import de.talnolor.data.Location;
import de.talnolor.data.Message2;
import de.talnolor.data.MyCalendar;
import de.talnolor.hci.model.CommonInfo;
import de.talnolor.hci.model.HCIEvent;
import de.talnolor.hci.model.HCIEventLocation;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIServiceResult_EventLocGeoPos;
import de.talnolor.hci.parser.LocationParser2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HciEvent implements Event {

    private final CommonInfo common;
    private final HCIEvent event;
    private final Location location;
    private final MyCalendar dateTime;
    private final List<Message2> messages;

    public HciEvent(HCIServiceResult_EventLocGeoPos locGeoPos, int index) {
        this(locGeoPos, index, null);
    }

    /**
     * Requires common and its event list to be non-null, and evtLocL to hold index; otherwise it
     * throws IllegalArgumentException. Example: evtLocL of size 3 with index 3 fails, because 3 <=
     * 3.
     */
    public HciEvent(HCIServiceResult_EventLocGeoPos locGeoPos, int index, Location[] locations) {
        common = locGeoPos.getCommon();
        if (common == null || common.getEvtL() == null)
            throw new IllegalArgumentException("HCICommon invalid");
        if (locGeoPos.getEvtLocL() == null || locGeoPos.getEvtLocL().size() <= index)
            throw new IllegalArgumentException("Invalid event index");

        HCIEventLocation evtLoc = locGeoPos.getEvtLocL().get(index);

        // eventX indexes the common event list directly, so an out-of-range value throws
        // IndexOutOfBoundsException rather than the IllegalArgumentException above.
        HCIEvent mainEvt = common.getEvtL().get(evtLoc.getEventX());

        // if no location was passed, we parse a new one here
        Location location;
        if (locations == null) {
            HCILocation hciLocation = common.getLocL().get(evtLoc.getLocX());
            location = new LocationParser2().toLocation(hciLocation, common);
        } else {
            // The shared array must be indexed like the common location list, as HciEventList
            // builds it, so locX selects the same location either way.
            location = locations[evtLoc.getLocX()];
        }

        // parseDateTime combines the date and time strings; the epoch millis are wrapped in a Date
        // and then a MyCalendar.
        dateTime = new MyCalendar(new Date(HciConvertersKt.parseDateTime(evtLoc.getDate(), evtLoc.getTime()).toEpochMillis()));

        messages = new ArrayList<>();
        HciConvertersKt.addMessages(messages, mainEvt.getMsgL(), common, false, null);

        // event has to be set before the location is rebuilt, because getIconId reads
        // event.getIcoX().
        event = mainEvt;

        // Overwrite the icon with the event's icon id; the shared array gets the same location
        this.location = new Location.Builder(location).withIconResource(getIconId()).build();
        if (locations != null) {
            locations[evtLoc.getLocX()] = this.location;
        }
    }

    @Override
    public String getName() {
        return event.getName();
    }

    @Override
    public String getDescription() {
        return event.getDesc();
    }

    @Override
    public String getAdditionalDescription() {
        return event.getDescAdd();
    }

    @Override
    public String getExtId() {
        return event.getExtEvtId();
    }

    @Override
    public Boolean isAdmissionFree() {
        return event.getFree();
    }

    @Override
    public String getIconId() {
        // The icon is looked up by the event's icoX in the common icon list; when nothing matches,
        // the icon id is null.
        HCIIcon icon = HciIndexLookupKt.findById(common.getIcoL(), event.getIcoX());
        return icon != null ? icon.getRes() : null;
    }

    @Override
    public String getCategory() {
        return event.getCatOut();
    }

    @Override
    public String getWebViewUrl() {
        return event.getWebview();
    }

    @Override
    public String getImageUrl() {
        // not supported
        return null;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public MyCalendar getDateTime() {
        return dateTime;
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public Message2 getMessage(int i) {
        // i follows the order of the collected messages and must be below getMessageCount().
        return messages.get(i);
    }

}
