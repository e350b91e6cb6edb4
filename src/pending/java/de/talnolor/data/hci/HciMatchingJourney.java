/*
 * Wraps an HCI journey as a MatchingJourney and adds a position estimate that moves over time. The
 * constructor parses the journey's animation path into a GIS route when there is one, and builds
 * operation days from the request validity range. getCurrentPos reads the animation's millisecond
 * offsets, counted from the time set through setTimeStampCreated, to interpolate between
 * neighbouring route points. When that gives nothing it falls back to the journey position, the
 * last remembered position and then the previous stop. The volatile lastPosition and lastHeading
 * fields carry results from one call to the next.
 */
package de.talnolor.data.hci;

import androidx.annotation.Nullable;

import de.talnolor.data.Attribute;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.GisRoute;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.Message;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.OperationDays;
import de.talnolor.data.Stop;
import de.talnolor.data.generic.GenericJourneyPropertyList;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyHimMsg;
import de.talnolor.hci.model.HCIJourneyPath;
import de.talnolor.hci.parser.HciGisParser;

import java.util.List;

/**
 * HciMatchingJourney<br/>
 * Specialized Implementation of Matched Journey
 */
public class HciMatchingJourney extends HciJourney implements MatchingJourney {

    /**
     * Null when the journey has no animation path; its points are indexed in step with the path's
     * millisecond list.
     */
    private GisRoute gisRoute;
    private GenericJourneyPropertyList<OperationDays> operationDays;
    private JourneyPropertyList<Attribute> infoTexts;

    /**
     * Time stamp when this matching journey was created, base for the time offsets of the animate route
     */
    private long timeStampCreated;
    /**
     * Remembers last calculated position, used as fallback when no position can be calculated
     */
    private volatile GeoPoint lastPosition;

    /**
     * Remembers last calculated heading, used as fallback when no heading can be calculated
     */
    private volatile Integer lastHeading;

    /**
     * The timestamp field stays 0 until setTimeStampCreated is called, so animation offsets then
     * count from zero.
     */
    public HciMatchingJourney(HCIJourney journey, HCICommon common, String requestValidFrom, String requestValidTo, JourneyPropertyList<Attribute> infoTexts) {
        super(journey, common);
        this.infoTexts = infoTexts;
        if (journey.getAni() != null) {
            HciGisParser gisParser = new HciGisParser();
            gisRoute = gisParser.parseGisRoute(common, journey.getAni());
        }
        operationDays = new GenericJourneyPropertyList<>();
        if (journey.getSDaysL().size() > 0) {
            for (int sDayIndex = 0; sDayIndex < journey.getSDaysL().size(); sDayIndex++) {
                operationDays.add(HciUtils.getOperationDays(journey.getSDaysL().get(sDayIndex), requestValidFrom,
                        requestValidTo));
            }
        }
    }

    @Override
    public String getOrigin() {
        // Falls back to the location name of the first stop when the superclass has no origin.
        String str = super.getOrigin();
        if (str == null) {
            Stop st = getFirstStop();
            str = st != null ? st.getLocation().getName() : null;
        }
        return str;
    }

    @Override
    public String getDestination() {
        String str = super.getDestination();
        if (str == null) {
            Stop st = getLastStop();
            str = st != null ? st.getLocation().getName() : null;
        }
        return str;
    }

    @Override
    public Stop getFirstStop() {
        // A first stop needs at least two stops in the list and a location index on the first
        // entry; the journey's approximate delay is applied.
        if (journey.getStopL() != null && journey.getStopL().size() >= 2 && journey.getStopL().get(0).getLocX() != null) {
            return HciStop.createDepartureStop(common, journey.getStopL().get(0), journey.getApproxDelay());
        }
        return null;
    }

    @Override
    public Stop getLastStop() {
        if (journey.getStopL() != null && journey.getStopL().size() >= 2 && journey.getStopL().get(journey.getStopL().size() - 1).getLocX() != null) {
            return HciStop.createArrivalStop(common, journey.getStopL().get(journey.getStopL().size() - 1), journey.getApproxDelay());
        }
        return null;
    }

    @Override
    public Stop getPreviousStop() {
        return getStopAt(1);
    }

    @Nullable
    private Stop getStopAt(int idx) {
        // Previous and next stops exist only when the list has exactly four entries (positions 1
        // and 2); with three stops both are null.
        if (journey.getStopL() != null && journey.getStopL().size() == 4 && journey.getStopL().get(idx).getLocX() != null) {
            return HciStop.createPassStop(common, journey.getStopL().get(idx), journey.getApproxDelay());
        }
        return null;
    }

    @Override
    public Stop getNextStop() {
        return getStopAt(2);
    }

    @Override
    public int getDistance() {
        return journey.getDist();
    }


    /**
     * Approximates the current position based on the available animate route
     * and its time stamps..
     */
    @Override
    public GeoPoint getCurrentPos(long timeStamp, int[] heading, boolean interpolate) {
        if (interpolate) {
            GeoPoint animateResult = null;
            HCIJourneyPath path = journey.getAni();
            boolean headingSet = false;


            // check animate route
            if (path != null) {
                List<Integer> waypointMillis = path.getMSec();
                // Holds the time of the previous waypoint; at index 0 it is only set, since a
                // segment needs two points.
                long lastTimeMillis = 0;

                for (int index = 0; index < waypointMillis.size(); index++) {
                    long currentTimeMillis = timeStampCreated + waypointMillis.get(index);

                    // A segment is used only when the timestamp lies between the two waypoint
                    // times and the route has a point at this index.
                    if (index > 0 && timeStamp >= lastTimeMillis && timeStamp <= currentTimeMillis
                            && gisRoute != null && index < gisRoute.getAllPoints().size()) {
                        // interpolate between the two route points enclosing the time stamp
                        GeoPoint previousPoint = gisRoute.getAllPoints().get(index - 1);
                        GeoPoint currentPoint = gisRoute.getAllPoints().get(index);

                        // Linear interpolation in E6 units on long values. Example: latitudes
                        // 50,000,000 and 50,010,000 at times 1000 and 3000 with timestamp 2000
                        // give 50,005,000.
                        long lat = previousPoint.getLatitudeE6() + (currentPoint.getLatitudeE6() - previousPoint.getLatitudeE6()) * (timeStamp - lastTimeMillis) / (currentTimeMillis - lastTimeMillis);
                        long lon = previousPoint.getLongitudeE6() + (currentPoint.getLongitudeE6() - previousPoint.getLongitudeE6()) * (timeStamp - lastTimeMillis) / (currentTimeMillis - lastTimeMillis);

                        animateResult = new GeoPoint((int) lat, (int) lon);

                        // The heading is written only if the caller passed a non-empty array and
                        // the path has a direction for this index.
                        if (heading != null && heading.length > 0 && path.getDirGeo() != null && index < path.getDirGeo().size()) {
                            heading[0] = path.getDirGeo().get(index);

                            // a negative direction is invalid, fall back to the journey's heading
                            if (heading[0] < 0)
                                heading[0] = getHeading();
                            lastHeading = heading[0];
                            headingSet = true;
                        }
                        // Stops at the first segment that encloses the timestamp.
                        break;
                    }
                    lastTimeMillis = currentTimeMillis;
                }

            }



            GeoPoint returnedPoint = animateResult;
            // fall back to the journey position, the last known position or the previous stop
            if (returnedPoint == null) {
                // Fallback order: current journey position, then last remembered position, then
                // the previous stop's location.
                if (getPosition() != null) returnedPoint = getPosition();
                else if (lastPosition != null) returnedPoint = lastPosition;
                else if (getPreviousStop() != null && getPreviousStop().getLocation() != null)
                    returnedPoint = getPreviousStop().getLocation().getPoint();
            }

            // remember last position
            if (returnedPoint != null)
                lastPosition = returnedPoint;

            // When the animation gave no heading, the last remembered one is reused if there is
            // one.
            if (!headingSet && lastHeading != null && heading != null && heading.length > 0)
                heading[0] = lastHeading;



            return returnedPoint;
        } else {

            // Without interpolation nothing is computed; the remembered values are returned, which
            // are null before any interpolating call.
            if (lastHeading != null && heading != null && heading.length > 0)
                heading[0] = lastHeading;

            return lastPosition;
        }
    }


    @Override
    public int getHeading() {
        return journey.getDirGeo();
    }

    @Override
    public void setTimeStampCreated(long timeStampCreated) {
        this.timeStampCreated = timeStampCreated;
    }

    @Override
    public JourneyPropertyList<OperationDays> getOperationDays() {
        return operationDays;
    }

    @Override
    public MyCalendar getJourneyDate() {
        return HciUtils.getTALNOLORDateFormat(journey.getDate());
    }

    @Override
    public JourneyPropertyList<Attribute> getInfoTexts() {
        return infoTexts;
    }

    @Override
    public boolean isBase() {
        // A missing isBase value counts as false.
        return journey.getIsBase() != null && journey.getIsBase();
    }

    @Override
    public GeoPoint getPosition() {
        if (journey.getPos() == null) {
            return null;
        }
        return new GeoPoint(journey.getPos().getY(), journey.getPos().getX());
    }

    @Override
    public int getMessageCount() {
        List<HCIJourneyHimMsg> msgL = journey.getHimL();
        // Counts the journey's HIM references, 0 when the list is null.
        return msgL != null ? msgL.size() : 0;
    }

    @Override
    public Message getMessage(int n) {
        return null;
    }

}
