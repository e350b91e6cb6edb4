/*
 * Adapts one section of an HCI connection, picked by index from the connection's section list, to
 * the JourneyConSection interface. The constructor does the conversion up front. It gathers
 * messages from the common HIM list, the section and the journey. It cuts the stop list into
 * product runs for names and numbers, turns type-A remarks into attributes, parses a GIS route and
 * builds stop wrappers as child message holders. Later getters return these cached lists or read
 * the section's departure, arrival and GIS data directly. Stops are rebuilt on every call from the
 * raw connection plus sectionIndex.
 */
package de.talnolor.data.hci;

import androidx.annotation.NonNull;

import de.talnolor.data.Attribute;
import de.talnolor.data.DataUtils;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.GisRoute;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Message;
import de.talnolor.data.MessageHolder;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.OperationDays;
import de.talnolor.data.Reservation;
import de.talnolor.data.Stop;
import de.talnolor.data.StyledLine;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.generic.GenericAttribute;
import de.talnolor.data.generic.GenericJourneyProperty;
import de.talnolor.data.generic.GenericJourneyPropertyList;
import de.talnolor.data.generic.GenericRestriction;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIJourneyHimMsg;
import de.talnolor.hci.model.HCIJourneyRemark;
import de.talnolor.hci.model.HCIJourneyStop;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.parser.HciGisParser;
import de.talnolor.net.DataLoaderTaskFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a HCIJourney for usage in TALNOLOR' JourneyConSection interface.
 */
public class HciJourneyConSection extends HciJourney implements JourneyConSection, HciConSection {

    /**
     * Wrapper connection; it supplies the validity range for operation days and is handed to the
     * GIS loader task.
     */
    private HciConnection connection;
    private HCIConnection hciConnection;
    private List<MessageHolder> childMessageHolders;
    private GenericJourneyPropertyList<OperationDays> operationDays;
    private GenericJourneyPropertyList<String> names;
    private GenericJourneyPropertyList<String> journeyNumbers;
    private GenericJourneyPropertyList<Attribute> attributes;
    private GisRoute gisRoute;
    private List<Message> messages2;
    /**
     * Raw section at sectionIndex in hciConnection's section list; departure, arrival, GIS, icon
     * and parallel-journey data are read from it.
     */
    private HCIConSection conSection;
    private int sectionIndex;

    /**
     * Constructor specifically for a journey within a connection (JourneyConSection) from a RouteRequest
     *
     * @param index         the index of the section within the connection that represents this journey
     */
    HciJourneyConSection(HciConnection connection, HCIConnection hciConnection, HCICommon common, int index) {
        // The journey passed to the superclass is the one inside the chosen section, so index must
        // lie within getSecL or the get call throws.
        super(hciConnection.getSecL().get(index).getJny(), common);
        this.connection = connection;
        this.hciConnection = hciConnection;
        this.conSection = hciConnection.getSecL().get(index);
        this.sectionIndex = index;


        messages2 = new ArrayList<>();
        // JourneyHimMsgL
        for (HCIJourneyHimMsg msg : journey.getHimL()) {
            // Each journey HIM entry holds a position (himX) into the common HIM list, which is
            // resolved here into a full message.
            messages2.add(HciUtils.getTalnolorHimMessage(common.getHimL().get(msg.getHimX()), common, false,
                    TalnolorDataTypes.MessageGroup.DEFAULT, getName()));
        }
        // ConSection messages
        HciUtils.addMessages(messages2, conSection.getMsgL(), common, false, getName());
        // JourneyMsgL
        int offset = 0;
        // The departure index of the section, or 0 when there is no departure or no index, becomes
        // the offset for the journey's own messages.
        if (conSection.getDep() != null && conSection.getDep().getIdx() != null) {
            offset = conSection.getDep().getIdx();
        }
        // The offset is passed negated, e.g. a section departing at stop index 3 passes -3.
        HciUtils.addMessages(messages2, journey.getMsgL(), common, false, getName(), -offset);

        // operation days of the journey
        operationDays = new GenericJourneyPropertyList<>();
        if (journey.getSDaysL().size() > 0) {
            for (int sDayIndex = 0; sDayIndex < journey.getSDaysL().size(); sDayIndex++) {
                // One OperationDays entry per service-days entry, each built against the
                // connection's validity range.
                operationDays.add(HciUtils.getOperationDays(journey.getSDaysL().get(sDayIndex), connection.getValidityFrom(),
                        connection.getValidityTo()));
            }
        }

        // names
        List<HCIJourneyStop> stopL = journey.getStopL();

        names = new GenericJourneyPropertyList<>();
        journeyNumbers = new GenericJourneyPropertyList<>();

        int prodX = journey.getProdX();
        // Walks the stops and closes a run whenever a stop names a departure product different
        // from the current one, or at the last stop. Example with four stops where stop 2 switches
        // from product A to B: at i=2 it adds A for stops 0 to 2, then at i=3 it adds B for stops
        // 2 to 3. Adjacent runs share their boundary stop.
        for (int i = 0, start = 0; i < stopL.size(); i++) {
            HCIJourneyStop jourStop = stopL.get(i);
            if ((jourStop.getDProdX() != null && jourStop.getDProdX() != prodX) || i == stopL.size() - 1) {
                GenericRestriction restriction = new GenericRestriction(start, i, null);
                names.add(new GenericJourneyProperty(common.getProdL().get(prodX).getName(), restriction));
                journeyNumbers.add(new GenericJourneyProperty(common.getProdL().get(prodX).getNumber(), restriction));
                start = i;
                if (i != stopL.size() - 1) {
                    // prodX is only switched when the stop is not the last one; a product change
                    // given on the last stop opens no new run.
                    prodX = jourStop.getDProdX();
                }
            }
        }
        // no stops
        if (stopL.size() == 0) {
            // Without stops the loop adds nothing, so the journey's own product is added once with
            // no restriction.
            names.add(common.getProdL().get(prodX).getName());
            journeyNumbers.add(common.getProdL().get(prodX).getNumber());
        }

        // attributes
        attributes = new GenericJourneyPropertyList<>();
        for (int j = 0; j < journey.getRemL().size(); j++) {
            HCIJourneyRemark remark = journey.getRemL().get(j);
            HCIRemark attribute = HciUtils.getAssertedListItem(common.getRemL(), remark.getRemX());
            // Only remarks of type A become attributes; other remark types are skipped.
            if (attribute.getType() == HCIRemarkType.A) {
                int start = findStopIndex(remark.getFIdx());
                int end = findStopIndex(remark.getTIdx());
                GenericRestriction restriction = null;
                // A restriction is set only when both ends are found and the range is not the
                // whole stop list. With five stops, 0 to 4 gives null (the whole journey) and 1 to
                // 4 gives a restriction from 1 to 4.
                if (start != -1 && end != -1) {
                    if (start > 0 || end < journey.getStopL().size() - 1) {
                        restriction = new GenericRestriction(start, end, null);
                    }
                }
                attributes.add(new GenericJourneyProperty(new GenericAttribute(attribute.getCode(), attribute.getTxtN(),
                        attribute.getPrio()), restriction));
            }
        }

        // gisroute
        HciGisParser gisParser = new HciGisParser();
        // The route is parsed here, so hasGisRoute can already be true before loadGisRoute is ever
        // called.
        gisRoute = gisParser.parseGisRoute(common, journey);

        childMessageHolders = new ArrayList<>();
        // One holder per stop position from getStop; getStopCount is at least 2, so departure and
        // arrival are always present.
        for (int i = 0; i < getStopCount(); i++) {
            childMessageHolders.add(getStop(i));
        }
    }

    /**
     * Finds the index of the StopLocation idx within the journey stop list.
     * Returns -1 if there is no such stop in this journey
     */
    private int findStopIndex(Integer stopIdx) {
        if (stopIdx == null) {
            return -1;
        }

        // Matches on the stop's idx value with equals, not on list position, and returns the list
        // position of the first match.
        for (int i = 0; i < journey.getStopL().size(); i++) {
            if (stopIdx.equals(journey.getStopL().get(i).getIdx())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Makes a decision on problem state based on arr/dep inReachable
     */
    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        // INTIME only when departure is in reach and arrival is out-reachable; any other
        // combination is reported as CANCEL.
        if (conSection.getDep().getDInR() && conSection.getArr().getAOutR()) {
            return TalnolorDataTypes.ProblemState.INTIME;
        } else {
            return TalnolorDataTypes.ProblemState.CANCEL;
        }
    }

    @Override
    public MyCalendar getDepartureDate() {
        return HciUtils.getTALNOLORDateFormat(hciConnection.getDate());
    }

    @Override
    public int getStopCount() {
        // Keeps inner stops and always adds departure and arrival: 5 stops give 5, while 1 or 0
        // stops still give 2.
        return Math.max(journey.getStopL().size() - 2, 0) + 2;
    }

    @Override
    public Stop getStop(int idx) {
        // Position 0 maps to the departure stop and the last position to the arrival stop;
        // anything between is a pass stop at the same position.
        if (idx == 0) {
            return HciStop.createDepartureStop(hciConnection, common, sectionIndex);
        } else if (idx == getStopCount() - 1) {
            return HciStop.createArrivalStop(hciConnection, common, sectionIndex);
        } else {
            return HciStop.createPassStop(hciConnection, common, sectionIndex, idx);
        }
    }

    @Override
    public JourneyPropertyList<Attribute> getAttributes() {
        return attributes;
    }

    @Override
    public int getChangeDuration() {
        return journey.getChgDurR();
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
        // A single unrestricted entry holding the destination; null rather than an empty list when
        // there is no destination.
        if (getDestination() != null) {
            GenericJourneyPropertyList<String> res = new GenericJourneyPropertyList<>();
            res.add(getDestination());
            return res;
        }
        return null;
    }

    @Override
    public int getPreviousStopIndex() {
        // Uses the real-time last passed stop only when isRealTime holds, otherwise the planned
        // one; -1 when the stop or its idx is missing.
        HCIJourneyStop stop = isRealTime() ? journey.getLPassStRT() : journey.getLPassSt();
        return (stop != null && stop.getIdx() != null) ? stop.getIdx() : -1;
    }

    @Override
    public int getProgress() {
        return isRealTime() ? journey.getProcRT() : journey.getProc();
    }

    private boolean isRealTime() {
        // Real-time data counts only if both the real-time last passed stop exists and the
        // real-time progress is not negative.
        return journey.getLPassStRT() != null && journey.getProcRT() >= 0;
    }

    @Override
    public @NonNull
    StyledLine getOverviewStyle() {
        HCIIcon icon = this.icon;
        // fall back to the icon of the connection section if the journey has none
        if (icon == null) {
            // HciUtils.getListItem resolves the section's icon index into the common icon list.
            icon = HciUtils.getListItem(common.getIcoL(), conSection.getIcoX());
        }
        // A new line object is built on each call, and getDetailStyle returns the same kind of
        // line.
        HciStyledLine line = new HciStyledLine(icon, TalnolorDataTypes.LineStyle.SOLID);
        line.getStartIcon().setShortIconTag(getShortIconTag());
        line.getStartIcon().setIconTag(getIconTag());
        return line;
    }

    @Override
    public @NonNull
    StyledLine getDetailStyle() {
        return getOverviewStyle();
    }

    @Override
    public int getMessageCount() {
        return messages2.size();
    }

    @Override
    public Message getMessage(int index) {
        return messages2.get(index);
    }

    /**
     * Gisroute can be loaded separately.
     *
     * @return true if a gisroute is already loaded for this journey
     */
    @Override
    public boolean hasGisRoute() {
        return gisRoute != null;
    }

    @Override
    public GisRoute getGisRoute() {
        return gisRoute;
    }

    @Override
    public void setGisRoute(GisRoute gisRoute) {
        this.gisRoute = gisRoute;
    }

    @Override
    public void loadGisRoute(DataLoaderTaskFactory loaderFactory, LoadDataCallback callback) {
        // The loader task gets this object and the section index together with the connection;
        // execute starts it and the callback reports the result.
        loaderFactory.getGisLoaderTask(null, connection,
                sectionIndex, this, callback).execute();
    }

    @Override
    public Stop getDepartureStop() {
        return HciStop.createDepartureStop(hciConnection, common, sectionIndex);
    }

    @Override
    public Stop getArrivalStop() {
        return HciStop.createArrivalStop(hciConnection, common, sectionIndex);
    }

    @Override
    public int getDistance() {
        return journey.getDist();
    }

    @Override
    public int getDuration() {
        // Departure and arrival are placed on the same connection date, so the result comes from
        // the two time values alone. A departure at 8:10 and an arrival at 9:25 give 75 minutes
        // before conversion.
        int days = HciUtils.getTALNOLORDateFormat(hciConnection.getDate()).getDaysInt();

        int starttime = HciUtils.getTALNOLORTimeFormat(conSection.getDep().getDTimeS());
        MyCalendar dep = new MyCalendar(days, starttime);
        int arrivaltime = HciUtils.getTALNOLORTimeFormat(conSection.getArr().getATimeS());
        MyCalendar arr = new MyCalendar(days, arrivaltime);

        return DataUtils.minutesToTalnolorTime(arr.getTimeInMinutes() - dep.getTimeInMinutes());
    }

    @Override
    public TalnolorDataTypes.ChangeRating getChangeRating() {
        // A real-time rating of 0 falls back to the planned rating.
        int changeRating = journey.getChRatingRT();
        if (changeRating == 0) {
            changeRating = journey.getChRatingSoll();
        }

        // Codes 1, 2, 4 and 5 map to ratings; 3, 0 and any other value give NO_INFO.
        switch (changeRating) {
            case 1:
                return TalnolorDataTypes.ChangeRating.GUARANTEED;
            case 2:
                return TalnolorDataTypes.ChangeRating.REACHABLE;
            case 4:
                return TalnolorDataTypes.ChangeRating.UNLIKELY;
            case 5:
                return TalnolorDataTypes.ChangeRating.IMPOSSIBLE;
            default:
                return TalnolorDataTypes.ChangeRating.NO_INFO;
        }
    }

    @Override
    public int getParallelTrainCount() {
        return conSection.getParJnyL().size();
    }

    @Override
    public Journey getParallelTrain(int index) {
        // Each call wraps the parallel journey in a new HciJourney sharing the same common data.
        return new HciJourney(conSection.getParJnyL().get(index), common);
    }

    @Override
    public String getGisContext() {
        return conSection.getGis() != null ? conSection.getGis().getCtx() : null;
    }

    /**
     * Not filled from HCI data; stays null until setReservation is called.
     */
    private Reservation reservation;

    @Override
    public void setReservation(Reservation reservation) {
        this.reservation = reservation;
    }

    @Override
    public Reservation getReservation() {
        return reservation;
    }

    @Override
    public boolean isPreferredRoute() {
        return conSection.getIsPref();
    }

    @Override
    public GeoPoint getPosition() {
        if (journey.getPos() == null) {
            return null;
        }
        // HCI positions hold y before x, passed here as the first and second GeoPoint arguments.
        return new GeoPoint(journey.getPos().getY(), journey.getPos().getX());
    }

    @Override
    public int getPositiveAltitude() {
        // -1 when the section has no GIS data.
        return conSection.getGis() != null ? conSection.getGis().getPosAlt() : -1;
    }

    @Override
    public int getNegativeAltitude() {
        return conSection.getGis() != null ? conSection.getGis().getNegAlt() : -1;
    }

    @Override
    public int getMinAltitude() {
        // For min and max altitude, -1 also covers a GIS block without that value.
        return (conSection.getGis() != null && conSection.getGis().getMinAlt() != null) ? conSection.getGis().getMinAlt() : -1;
    }

    @Override
    public int getMaxAltitude() {
        return (conSection.getGis() != null && conSection.getGis().getMaxAlt() != null) ? conSection.getGis().getMaxAlt() : -1;
    }

    @Override
    public List<? extends MessageHolder> getChildMessageHolders() {
        return childMessageHolders;
    }

    @Override
    public boolean containsIntermediateStops() {
        // Always true, as getStop includes pass stops between departure and arrival.
        return true;
    }

    @Override
    public boolean isOffline() {
        return false;
    }
}
