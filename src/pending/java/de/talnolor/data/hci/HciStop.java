/*
 * Turns a stop of a connection or journey into a Stop value whose fields are all filled at
 * creation and only read by the getters. Static factories build departure, arrival or pass stops:
 * each resolves the location through the private constructor, copies the side or sides it covers
 * from the journey stop, collects type A remarks of the location as attributes, and appends the
 * stop's messages after the location's own. Fields for a side a factory does not copy keep their
 * defaults, such as -1 for times and null for platforms. The overloads taking a connection pick
 * the section by index and read the approximate-delay flag from its journey, defaulting to false.
 */
package de.talnolor.data.hci;

import androidx.annotation.NonNull;

import de.talnolor.data.Attribute;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Location;
import de.talnolor.data.Message;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;
import de.talnolor.data.generic.GenericAttribute;
import de.talnolor.data.generic.GenericJourneyPropertyList;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.ConnectionSection;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIJourneyStop;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.parser.HciLocationParser;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link Stop} implementation built from HCI service data.
 */
public class HciStop implements Stop {

    /**
     * Arrival-side fields, filled only by createArrivalStop and createPassStop.
     */
    private Platform arrivalPlatform;
    private boolean arrivalPlatformChange;
    private boolean arrivalCanceled;
    private boolean arrivalApproxDelay;
    private boolean arrivalHideTime;
    /**
     * Departure-side fields, filled only by createDepartureStop and createPassStop.
     */
    private Platform departurePlatform;
    private boolean departurePlatformChange;
    private boolean departureCanceled;
    private boolean departureApproxDelay;
    private boolean departureHideTime;
    /**
     * Set only when the journey stop carries a separate location index for that side; otherwise
     * null.
     */
    private Location indoorStart;
    private Location indoorTarget;
    private boolean additionalStop;
    private int departureTimeZoneOffset;
    private int arrivalTimeZoneOffset;
    /**
     * -1 marks a missing time; it stays so for the side a factory does not fill, for example the
     * arrival of a departure stop.
     */
    private int arrivalTime = -1;
    private int rtArrivalTime = -1;
    private int arrivalDelayColor;

    private int departureTime = -1;
    private int rtDepartureTime = -1;
    private int departureDelayColor;

    private Location location;
    private List<Message> messages;
    private GenericJourneyPropertyList<Attribute> attributes;

    /**
     * Creates a departure stop from the departure of the given section.
     *
     * @param connection the connection this stop belongs to
     * @param common     the common element this stops belongs to
     * @return the HciStop object
     */
    protected static HciStop createDepartureStop(HCIConnection connection, HCICommon common, int iSecTime) {
        // iSecTime indexes the connection's section list; a section without a journey keeps the
        // approximate-delay flag false.
        ConnectionSection tmpSec = connection.getSecL().get(iSecTime);
        boolean approxDelay = false;
        if (tmpSec.getJny() != null) {
            approxDelay = tmpSec.getJny().getApproxDelay().booleanValue();
        }

        return createDepartureStop(common, tmpSec.getDep(), approxDelay);
    }

    /**
     * Creates a departure stop from the given journey stop.
     */
    protected static HciStop createDepartureStop(
            HCICommon common,
            @NonNull
            HCIJourneyStop stopInfo,
            boolean approxDelay) {
        HCILocation location = HciUtils.getAssertedListItem(common.getLocL(),
                stopInfo.getLocX());
        // Empty strings are turned into null so the platform choice below treats them like a
        // missing platform.
        String schedDepPlatf = (stopInfo.getDPlatfS() == null || stopInfo.getDPlatfS().equals("")) ? null
                : stopInfo.getDPlatfS();
        String realDepPlatf = (stopInfo.getDPlatfR() == null || stopInfo.getDPlatfR().equals("")) ? null
                : stopInfo.getDPlatfR();

        // A missing time becomes -1, the same marker the getters use for no time.
        int schedDepTime = (stopInfo.getDTimeS() == null) ? -1 : HciUtils
                .getTALNOLORTimeFormat(stopInfo.getDTimeS());
        int realDepTime = (stopInfo.getDTimeR() == null) ? -1 : HciUtils
                .getTALNOLORTimeFormat(stopInfo.getDTimeR());

        boolean depCancelled = stopInfo.getDCncl();

        HciStop stop = new HciStop(location, common);

        stop.departureApproxDelay = approxDelay;
        stop.departurePlatformChange = stopInfo.getDPlatfCh();
        // The real-time platform is used when the change flag is set or no scheduled platform
        // exists, otherwise the scheduled one: scheduled "4" and real "7" give "4" without the
        // flag and "7" with it. With both missing, the Platform wraps null.
        stop.departurePlatform = new Platform(
                (stop.departurePlatformChange || schedDepPlatf == null) ? realDepPlatf
                        : schedDepPlatf);
        stop.rtDepartureTime = realDepTime;
        stop.departureTime = schedDepTime;
        stop.departureCanceled = depCancelled;
        stop.additionalStop = stopInfo.getIsAdd();
        stop.departureDelayColor = HciUtils.getIconFgColor(common,
                stopInfo.getDIconRX());
        stop.departureHideTime = stopInfo.getDHide();

        // DLocX indexes the common location list directly; the resulting indoor start location is
        // tagged with type 102.
        if (stopInfo.getDLocX() != null) {
            stop.indoorStart = new HciLocationParser().getTalnolorLocation(common.getLocL().get(stopInfo.getDLocX()), common);
            stop.indoorStart.setType(102);
        }

        // Each reference of the location indexes the common remark list; only type A remarks
        // become attributes, kept in reference order.
        for (Integer remIdx : location.getRRefL()) {
            HCIRemark remark = common.getRemL().get(remIdx);
            if (remark.getType() == HCIRemarkType.A) {
                stop.attributes.add(new GenericAttribute(remark.getCode(),
                        remark.getTxtN(), remark.getPrio()));
            }
        }

        // Runs after the constructor so stop messages follow the location messages already in the
        // list, and because it reads the resolved location's name.
        addStopMessages(stop, stopInfo, common);

        // Both time zone offsets are copied even though only the departure side is filled,
        // defaulting to 0 when absent.
        stop.departureTimeZoneOffset = (stopInfo.getDTZOffset() != null) ? stopInfo
                .getDTZOffset() : 0;
        stop.arrivalTimeZoneOffset = (stopInfo.getATZOffset() != null) ? stopInfo
                .getATZOffset() : 0;
        return stop;
    }

    /**
     * Creates an arrival stop from the arrival of the given section.
     *
     * @param connection the connection this stop belongs to
     * @param common     the common element this stops belongs to
     * @return the HciStop object
     */
    protected static HciStop createArrivalStop(HCIConnection connection, HCICommon common, int iSecTime) {
        // Same section lookup as for departures, but the section's arrival stop is used.
        ConnectionSection tmpSec = connection.getSecL().get(iSecTime);
        boolean approxDelay = false;
        if (tmpSec.getJny() != null) {
            approxDelay = tmpSec.getJny().getApproxDelay().booleanValue();
        }
        return createArrivalStop(common, tmpSec.getArr(), approxDelay);
    }

    /**
     * Creates an arrival stop from the given journey stop.
     */
    protected static HciStop createArrivalStop(
            HCICommon common,
            @NonNull
            HCIJourneyStop stopInfo,
            boolean approxDelay) {
        HCILocation location = HciUtils.getAssertedListItem(common.getLocL(),
                stopInfo.getLocX());
        String schedArrPlatf = (stopInfo.getAPlatfS() == null || stopInfo.getAPlatfS().equals("")) ? null
                : stopInfo.getAPlatfS();
        String realArrPlatf = (stopInfo.getAPlatfR() == null || stopInfo.getAPlatfR().equals("")) ? null
                : stopInfo.getAPlatfR();

        int schedArrTime = (stopInfo.getATimeS() == null) ? -1 : HciUtils
                .getTALNOLORTimeFormat(stopInfo.getATimeS());
        int realArrTime = (stopInfo.getATimeR() == null) ? -1 : HciUtils
                .getTALNOLORTimeFormat(stopInfo.getATimeR());

        boolean arrCancelled = stopInfo.getACncl();

        HciStop stop = new HciStop(location, common);

        stop.arrivalApproxDelay = approxDelay;
        stop.arrivalPlatformChange = stopInfo.getAPlatfCh();
        // The platform choice mirrors the departure case: real-time when changed or when no
        // scheduled arrival platform exists.
        stop.arrivalPlatform = new Platform(
                (stop.arrivalPlatformChange || schedArrPlatf == null) ? realArrPlatf
                        : schedArrPlatf);
        stop.rtArrivalTime = realArrTime;
        stop.arrivalTime = schedArrTime;
        stop.arrivalCanceled = arrCancelled;
        stop.additionalStop = stopInfo.getIsAdd();
        stop.arrivalDelayColor = HciUtils.getIconFgColor(common,
                stopInfo.getAIconRX());
        stop.arrivalHideTime = stopInfo.getAHide();

        // ALocX resolves the indoor target the same way as the indoor start, also tagged with type
        // 102.
        if (stopInfo.getALocX() != null) {
            stop.indoorTarget = new HciLocationParser().getTalnolorLocation(
                    common.getLocL().get(stopInfo.getALocX()), common);
            stop.indoorTarget.setType(102);
        }

        for (Integer remIdx : location.getRRefL()) {
            HCIRemark remark = common.getRemL().get(remIdx);
            if (remark.getType() == HCIRemarkType.A) {
                stop.attributes.add(new GenericAttribute(remark.getCode(),
                        remark.getTxtN(), remark.getPrio()));
            }
        }

        addStopMessages(stop, stopInfo, common);

        stop.departureTimeZoneOffset = (stopInfo.getDTZOffset() != null) ? stopInfo
                .getDTZOffset() : 0;
        stop.arrivalTimeZoneOffset = (stopInfo.getATZOffset() != null) ? stopInfo
                .getATZOffset() : 0;

        return stop;
    }

    /**
     * Creates a passing stop from the stop at the given index of the given section's journey.
     *
     * @param connection the connection this stop belongs to
     * @param common     the common element this stops belongs to
     * @return the HciStop object
     */
    protected static HciStop createPassStop(HCIConnection connection, HCICommon common, int iSecTime, int iStopStop) {
        ConnectionSection tmpSec = connection.getSecL().get(iSecTime);
        boolean approxDelay = false;
        if (tmpSec.getJny() != null) {
            approxDelay = tmpSec.getJny().getApproxDelay().booleanValue();
        }
        // The stop is taken from the section's journey at position iStopStop of its stop list.
        return createPassStop(common, tmpSec.getJny().getStopL().get(iStopStop), approxDelay);
    }

    /**
     * Creates a passing stop with departure and arrival data from the given journey stop.
     */
    protected static HciStop createPassStop(
            HCICommon common,
            @NonNull
            HCIJourneyStop stopInfo,
            boolean approxDelay) {
        // A pass stop fills both sides from the same journey stop, so it has departure and arrival
        // times, platforms, cancellation and colours at once, but no indoor locations.
        HCILocation location = HciUtils.getAssertedListItem(common.getLocL(),
                stopInfo.getLocX());
        String schedDepPlatf = (stopInfo.getDPlatfS() == null || stopInfo.getDPlatfS().equals("")) ? null
                : stopInfo.getDPlatfS();
        String realDepPlatf = (stopInfo.getDPlatfR() == null || stopInfo.getDPlatfR().equals("")) ? null
                : stopInfo.getDPlatfR();

        int schedDepTime = (stopInfo.getDTimeS() == null) ? -1 : HciUtils
                .getTALNOLORTimeFormat(stopInfo.getDTimeS());
        int realDepTime = (stopInfo.getDTimeR() == null) ? -1 : HciUtils
                .getTALNOLORTimeFormat(stopInfo.getDTimeR());

        boolean depCancelled = stopInfo.getDCncl();

        HciStop stop = new HciStop(location, common);

        stop.departureApproxDelay = approxDelay;
        stop.departurePlatformChange = stopInfo.getDPlatfCh();
        stop.departurePlatform = new Platform(
                (stop.departurePlatformChange || schedDepPlatf == null) ? realDepPlatf
                        : schedDepPlatf);
        stop.rtDepartureTime = realDepTime;
        stop.departureTime = schedDepTime;
        stop.departureCanceled = depCancelled;
        stop.additionalStop = stopInfo.getIsAdd();
        stop.departureDelayColor = HciUtils.getIconFgColor(common,
                stopInfo.getDIconRX());
        stop.departureHideTime = stopInfo.getDHide();

        // Arrival values are normalized with the same empty-string and -1 rules as the departure
        // values above.
        String schedArrPlatf = (stopInfo.getAPlatfS() == null || stopInfo.getAPlatfS().equals("")) ? null
                : stopInfo.getAPlatfS();
        String realArrPlatf = (stopInfo.getAPlatfR() == null || stopInfo.getAPlatfR().equals("")) ? null
                : stopInfo.getAPlatfR();

        int schedArrTime = (stopInfo.getATimeS() == null) ? -1 : HciUtils
                .getTALNOLORTimeFormat(stopInfo.getATimeS());
        int realArrTime = (stopInfo.getATimeR() == null) ? -1 : HciUtils
                .getTALNOLORTimeFormat(stopInfo.getATimeR());

        boolean arrCancelled = stopInfo.getACncl();

        // The journey-wide approximate-delay flag is applied to the arrival side as well.
        stop.arrivalApproxDelay = approxDelay;
        stop.arrivalPlatformChange = stopInfo.getAPlatfCh();
        stop.arrivalPlatform = new Platform(
                (stop.arrivalPlatformChange || schedArrPlatf == null) ? realArrPlatf
                        : schedArrPlatf);
        stop.rtArrivalTime = realArrTime;
        stop.arrivalTime = schedArrTime;
        stop.arrivalCanceled = arrCancelled;
        stop.additionalStop = stopInfo.getIsAdd();
        stop.arrivalDelayColor = HciUtils.getIconFgColor(common,
                stopInfo.getAIconRX());
        stop.arrivalHideTime = stopInfo.getAHide();

        // Attributes and messages are added once, after both sides are filled, with the same
        // remark filter as the other factories.
        for (Integer remIdx : location.getRRefL()) {
            HCIRemark remark = common.getRemL().get(remIdx);
            if (remark.getType() == HCIRemarkType.A) {
                stop.attributes.add(new GenericAttribute(remark.getCode(),
                        remark.getTxtN(), remark.getPrio()));
            }
        }

        addStopMessages(stop, stopInfo, common);

        stop.departureTimeZoneOffset = (stopInfo.getDTZOffset() != null) ? stopInfo
                .getDTZOffset() : 0;
        stop.arrivalTimeZoneOffset = (stopInfo.getATZOffset() != null) ? stopInfo
                .getATZOffset() : 0;

        return stop;
    }

    private static void addStopMessages(HciStop stop, HCIJourneyStop stopInfo, HCICommon common) {
        // The stop index is passed negated as the last argument, or 0 when absent: idx 3 passes
        // -3. Messages are appended to the stop's list, which the constructor has already seeded.
        HciUtils.addMessages(stop.messages, stopInfo.getMsgL(), common, false, stop.getLocation().getName(), stopInfo.getIdx() != null ? -stopInfo.getIdx() : 0);
    }

    /**
     * Create a new HciStop object parsing the given HCILocation {@link de.talnolor.hci.model.HCILocation}.
     *
     * @param locInfo the location information for this stop
     * @param common  the common objects for this request
     */
    private HciStop(HCILocation locInfo, HCICommon common) {

        // The private constructor only sets up location, messages and attributes; all time,
        // platform and flag fields are left to the factories.
        HciLocationParser locationParser = new HciLocationParser();
        location = locationParser.getTalnolorLocation(locInfo, common);

        messages = new ArrayList<Message>();

        // Starts empty; the factories fill it from the location's remarks.
        attributes = new GenericJourneyPropertyList<Attribute>();

        // The location's messages are copied first, so they precede stop messages in getMessage
        // order.
        for (int i = 0; i < location.getMessageCount(); i++) {
            messages.add(location.getMessage(i));
        }
    }

    @Override
    public Location getIndoorStart() {
        // null unless createDepartureStop found a DLocX.
        return indoorStart;
    }

    @Override
    public Location getIndoorTarget() {
        // null unless createArrivalStop found an ALocX.
        return indoorTarget;
    }

    @Override
    public Platform getArrivalPlatform() {
        // null for a departure stop; the wrapped value itself may be null when neither platform
        // was given.
        return arrivalPlatform;
    }

    @Override
    public boolean hasArrivalPlatformChange() {
        return arrivalPlatformChange;
    }

    @Override
    public JourneyPropertyList<Attribute> getAttributes() {
        return attributes;
    }

    @Override
    public int getArrivalTime() {
        // -1 for a departure stop or when the scheduled arrival was absent.
        return arrivalTime;
    }

    @Override
    public boolean hasArrivalApproxDelay() {
        return arrivalApproxDelay;
    }

    @Override
    public Platform getDeparturePlatform() {
        return departurePlatform;
    }

    @Override
    public boolean hasDeparturePlatformChange() {
        return departurePlatformChange;
    }

    @Override
    public int getDepartureTime() {
        // -1 for an arrival stop or when the scheduled departure was absent.
        return departureTime;
    }

    @Override
    public boolean hasDepartureApproxDelay() {
        return departureApproxDelay;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public Message getMessage(int pos) {
        // Positions follow insertion order, location messages first; an invalid position throws
        // IndexOutOfBoundsException.
        return messages.get(pos);
    }

    @Override
    public int getArrivalTimeZoneOffset() {
        // 0 when the journey stop gave no offset; every factory copies it.
        return arrivalTimeZoneOffset;
    }

    @Override
    public int getDepartureTimeZoneOffset() {
        return departureTimeZoneOffset;
    }

    @Override
    public boolean isArrivalCanceled() {
        return arrivalCanceled;
    }

    @Override
    public boolean isDepartureCanceled() {
        return departureCanceled;
    }

    @Override
    public boolean isAdditionalStop() {
        return additionalStop;
    }

    @Override
    public int getArrivalDelayColor() {
        // Icon foreground colour resolved at creation; 0 by default on a side that was not filled.
        return arrivalDelayColor;
    }

    @Override
    public int getDepartureDelayColor() {
        return departureDelayColor;
    }

    @Override
    public int getRtArrivalTime() {
        // -1 when no real-time arrival was provided or the arrival side was not filled.
        return rtArrivalTime;
    }

    @Override
    public int getRtDepartureTime() {
        return rtDepartureTime;
    }

    @Override
    public boolean isArrivalHideTime() {
        // false unless the arrival side was filled and the service asked to hide its time.
        return arrivalHideTime;
    }

    @Override
    public boolean isDepartureHideTime() {
        return departureHideTime;
    }
}
