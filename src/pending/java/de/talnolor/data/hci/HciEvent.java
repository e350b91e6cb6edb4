package de.talnolor.data.hci;

import de.talnolor.data.Event;
import de.talnolor.data.Location;
import de.talnolor.data.Message;
import de.talnolor.data.MyCalendar;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIEvent;
import de.talnolor.hci.model.HCIEventLocation;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIServiceResult_LocGeoPos;
import de.talnolor.hci.parser.HciLocationParser;

import java.util.ArrayList;
import java.util.List;

public class HciEvent implements Event {

    private final HCICommon common;
    private final HCIEvent event;
    private final Location location;
    private final MyCalendar dateTime;
    private final List<Message> messages;

    public HciEvent(HCIServiceResult_LocGeoPos locGeoPos, int index) {
        this(locGeoPos, index, null);
    }

    /**
     * Index into the event location list. The optional locations array must be indexed like
     * common.getLocL(), because it is read with the event's locX.
     */
    public HciEvent(HCIServiceResult_LocGeoPos locGeoPos, int index, Location[] locations) {
        common = locGeoPos.getCommon();
        // eventX and locX are not range-checked here; an out-of-range value makes the list or
        // array access throw.
        if (common == null || common.getEvtL() == null)
            throw new IllegalArgumentException("HCICommon invalid");
        if (locGeoPos.getEvtLocL() == null || locGeoPos.getEvtLocL().size() <= index)
            throw new IllegalArgumentException("Invalid event index");

        HCIEventLocation evtLoc = locGeoPos.getEvtLocL().get(index);

        HCIEvent mainEvt = common.getEvtL().get(evtLoc.getEventX());

        // if no location was passed, we parse a new one here
        if (locations == null) {
            HCILocation hciLocation = common.getLocL().get(evtLoc.getLocX());
            // Without a shared array, each event gets its own freshly parsed Location.
            location = new HciLocationParser().getTalnolorLocation(hciLocation, common);
        } else {
            location = locations[evtLoc.getLocX()];
        }

        dateTime = HciUtils.getTALNOLORDateFormat(evtLoc.getDate(), evtLoc.getTime());

        messages = new ArrayList<>();
        HciUtils.addMessages(messages, mainEvt.getMsgL(), common, false, null);

        // Must be assigned before the next line, because getIconId reads event and common.
        event = mainEvt;

        // Overwrite POI category with icon id
        location.setPoiCategory(getIconId());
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
        HCIIcon icon = HciUtils.getListItem(common.getIcoL(), event.getIcoX());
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
    public Message getMessage(int i) {
        return messages.get(i);
    }

}
