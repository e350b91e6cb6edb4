/*
 * Builds stops from the binary plan. Three factory methods create a departure stop, an arrival
 * stop or an intermediate pass stop; each reads the station record, platform text and scheduled
 * time, plus realtime time and platform when the plan has realtime data. The private setters fill
 * only the fields a factory handles, so a departure stop leaves its arrival fields at their
 * defaults and vice versa, while a pass stop fills both sides. Absent times are -1, platforms lose
 * a leading prefix, and a station number of zero gives the location type 2.
 */
package de.talnolor.data.pln;

import de.talnolor.data.Attribute;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Location;
import de.talnolor.data.Message;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;
import de.talnolor.data.generic.GenericJourneyPropertyList;

import java.util.Hashtable;

/** This class implements a stop based on the Talnolor plan format. */
public class PlnStop implements Stop {

    private Location location;
    private Platform departurePlatform;
    private Platform arrivalPlatform;
    private boolean departurePlatformChange;
    private boolean arrivalPlatformChange;
    private int departureTime;
    private int arrivalTime;
    /**
     * Realtime times are -1 when the plan has no realtime data, when the connection has no
     * realtime record, or when the stored value is 65535.
     */
    private int rtDepartureTime;
    private int rtArrivalTime;
    private boolean departureCanceled;
    private boolean departureApproxDelay;
    private boolean arrivalCanceled;
    private boolean arrivalApproxDelay;

    /**
     * Reads the element value at offset 2 as the departure station's index in the station table
     * and the value at offset 0 as the scheduled departure time; rtData is the connection's
     * realtime record offset, with 0 meaning none.
     */
    protected static PlnStop createDepartureStop(TalnolorPlan plan, int connNum, int elemNum, int rtData) {
        String name;
        int locNum;
        int[] co = new int[2];
        Hashtable<String, String> nvtab;
        int pos;

        // named values of the element
        nvtab = plan.getElementNamedValues(connNum, elemNum);
        // departure station reference
        pos = plan.getElementInt(connNum, elemNum, 2);
        // station name
        name = plan.getText(plan.convert16(plan.convert32(54) + pos * 14 + 0));

        pos = plan.getElementInt(connNum, elemNum, 2);
        // station number
        locNum = plan.convert32(plan.convert32(54) + pos * 14 + 2);

        pos = plan.getElementInt(connNum, elemNum, 2);
        // station coordinates
        co[0] = plan.convert32(plan.convert32(54) + pos * 14 + 6);
        // Station records are 14 bytes apart: a name text reference at +0, the station number at
        // +2 and two coordinates at +6 and +10, the last three read with convert32, so station
        // index 3 starts at table base + 42.
        co[1] = plan.convert32(plan.convert32(54) + pos * 14 + 10);

        String pl = "";
        String rtPl;

        // departure info type, 2 means platform info
        pos = plan.getElementInt(connNum, elemNum, 8);
        // Platform text is read only for info type 2; any other type leaves the scheduled platform
        // empty.
        if (pos == 2) {
            pl = plan.getElementText(connNum, elemNum, 12);
        }

        // Without realtime data the realtime platform equals the scheduled one, so no platform
        // change is reported.
        if (plan.hasRealtime() && rtData != 0) {
            rtPl = plan.getText(plan.convert16(plan.getRTConSize() + rtData + plan.getRTElemSize() * elemNum + 4));
        } else {
            rtPl = pl;
        }

        boolean approxDelay;
        String aDel;

        aDel = nvtab == null ? null : nvtab.get("approxDelay");
        // The flag comes from the element's named values; a missing table or any value other than
        // "1" gives false.
        approxDelay = "1".equals(aDel);

        int depTime, rtDepTime;

        depTime = plan.getElementInt(connNum, elemNum, 0);

        // The realtime time is read before the checks below, which replace it with -1 when the
        // plan has no realtime data, rtData is 0, or the read gives 65535.
        rtDepTime = plan.convert16(rtData + plan.getRTConSize() + elemNum * plan.getRTElemSize() + 0);
        if (!plan.hasRealtime() || rtData == 0 || rtDepTime == 65535) {
            rtDepTime = -1;
        }

        PlnStop result = new PlnStop(name, locNum, co[0], co[1]);
        Platform plObj = new Platform(stripPlatformPrefix(pl));
        result.setDepartureApproxDelay(approxDelay);
        result.setDeparturePlatform(plObj);
        // A change is flagged when the realtime platform differs from the scheduled one and is not
        // "---": scheduled "3" with realtime "4" gives true, realtime "---" gives false. The
        // comparison uses the raw platform text, not the stripped form stored in the Platform.
        result.setDeparturePlatformChange(!"---".equals(rtPl) && !rtPl.equals(pl));
        result.setRtDepartureTime(rtDepTime);
        result.setDepartureTime(depTime);
        return result;
    }

    /**
     * Mirrors createDepartureStop for the arrival side: element value 6 is the arrival station, 4
     * the scheduled time and 14 the platform text, and the realtime record supplies the time at +2
     * and the platform at +6.
     */
    protected static PlnStop createArrivalStop(TalnolorPlan plan, int connNum, int elemNum, int rtData) {
        String name;
        int locNum;
        int[] co = new int[2];
        Hashtable<String, String> nvtab;
        int pos;
        int trow = plan.convert16(74 + connNum * 12 + 6);

        // named values of the element
        nvtab = plan.getElementNamedValues(connNum, elemNum);

        // arrival station reference
        pos = plan.getElementInt(connNum, elemNum, 6);
        // station name
        name = plan.getText(plan.convert16(plan.convert32(54) + pos * 14 + 0));

        pos = plan.getElementInt(connNum, elemNum, 6);
        // station number
        locNum = plan.convert32(plan.convert32(54) + pos * 14 + 2);

        pos = plan.getElementInt(connNum, elemNum, 6);
        // station coordinates
        co[0] = plan.convert32(plan.convert32(54) + pos * 14 + 6);
        co[1] = plan.convert32(plan.convert32(54) + pos * 14 + 10);

        String pl = "";
        String rtPl;

        // info type, 2 means platform info
        pos = plan.getElementInt(connNum, elemNum, 8);

        if (pos == 2) {
            pl = plan.getElementText(connNum, elemNum, 14);
        }

        if (plan.hasRealtime() && rtData != 0) {
            rtPl = plan.getText(plan.convert16(plan.getRTConSize() + rtData + plan.getRTElemSize() * elemNum + 6));
        } else {
            rtPl = pl;
        }

        boolean approxDelay;
        String aDel;

        aDel = nvtab == null ? null : nvtab.get("approxDelay");
        approxDelay = "1".equals(aDel);

        int arrTime, rtArrTime;

        arrTime = plan.getElementInt(connNum, elemNum, 4);

        rtArrTime = plan.convert16(rtData + plan.getRTConSize() + elemNum * plan.getRTElemSize() + 2);
        if (!plan.hasRealtime() || rtData == 0 || rtArrTime == 65535) {
            rtArrTime = -1;
        }

        PlnStop result = new PlnStop(name, locNum, co[0], co[1]);
        Platform plObj = new Platform(stripPlatformPrefix(pl));
        result.setArrivalApproxDelay(approxDelay);
        result.setArrivalPlatform(plObj);
        result.setArrivalPlatformChange(!"---".equals(rtPl) && !rtPl.equals(pl));
        result.setRtArrivalTime(rtArrTime);
        result.setArrivalTime(arrTime);
        return result;
    }

    /**
     * Builds a stop passed inside a section. The station index comes from getPassedStationRef,
     * while times and platforms come from a per-stop data record, so both the arrival and the
     * departure side are filled.
     */
    protected static PlnStop createPassStop(TalnolorPlan plan, int conn, int section, int num, int rtData) {
        String name;
        int locNum;
        int[] co = new int[2];
        int pos;

        // passed station reference
        pos = plan.getPassedStationRef(rtData, section, num);

        // station name
        name = plan.getText(plan.convert16(plan.convert32(54) + pos * 14 + 0));

        pos = plan.getPassedStationRef(rtData, section, num);
        // station number
        locNum = plan.convert32(plan.convert32(54) + pos * 14 + 2);

        pos = plan.getPassedStationRef(rtData, section, num);
        // station coordinates
        co[0] = plan.convert32(plan.convert32(54) + pos * 14 + 6);
        co[1] = plan.convert32(plan.convert32(54) + pos * 14 + 10);

        // index of the section's first stop data record
        int pi = plan.convert16(rtData + plan.getRTConSize() + plan.getRTElemSize() * section + 12);
        // The record for pass stop num sits at stop data base + record size * (pi + num); for
        // example pi 10, num 2 and a record size of 20 give base + 240.
        pos = plan.getStopDataBase();

        // Within a stop record, text references sit at +4 for the scheduled departure platform, +6
        // for scheduled arrival, +16 for realtime departure and +18 for realtime arrival.
        String depPl = plan.getText(plan.convert16(pos + plan.getStopDataSize() * (pi + num) + 4));
        String rtDepPl = plan.getText(plan.convert16(plan.getStopDataBase() + plan.getStopDataSize() * (pi + num) + 16));
        String arrPl = plan.getText(plan.convert16(plan.getStopDataBase() + plan.getStopDataSize() * (pi + num) + 6));
        String rtArrPl = plan.getText(plan.convert16(plan.getStopDataBase() + plan.getStopDataSize() * (pi + num) + 18));

        boolean approxDelay;
        String aDel;

        Hashtable<String, String> nvtab = plan.getElementNamedValues(conn, section);
        // The approximate-delay flag comes from the whole section's named values and is applied to
        // both sides of every pass stop in that section.
        aDel = nvtab == null ? null : nvtab.get("approxDelay");
        approxDelay = "1".equals(aDel);

        int arrTime, rtArrTime;

        // Scheduled times are at +2 for arrival and +0 for departure, and 65535 becomes -1; the
        // end-stop factories keep their scheduled value as read.
        arrTime = plan.convert16(plan.getStopDataBase() + plan.getStopDataSize() * (pi + num) + 2);
        if (arrTime == 65535) {
            arrTime = -1;
        }
        rtArrTime = plan.convert16(plan.getStopDataBase() + plan.getStopDataSize() * (pi + num) + 14);
        // Realtime times sit at +14 for arrival and +12 for departure and become -1 without plan
        // realtime data or when the stored value is 65535.
        if (!plan.hasRealtime() || rtArrTime == 65535) {
            rtArrTime = -1;
        }

        int depTime, rtDepTime;

        depTime = plan.convert16(plan.getStopDataBase() + plan.getStopDataSize() * (pi + num) + 0);
        if (depTime == 65535) {
            depTime = -1;
        }
        rtDepTime = plan.convert16(plan.getStopDataBase() + plan.getStopDataSize() * (pi + num) + 12);
        if (!plan.hasRealtime() || rtDepTime == 65535) {
            rtDepTime = -1;
        }

        PlnStop result = new PlnStop(name, locNum, co[0], co[1]);

        Platform plObj = new Platform(stripPlatformPrefix(arrPl));
        result.setArrivalApproxDelay(approxDelay);
        result.setArrivalPlatform(plObj);
        // Change detection here also requires the plan to have realtime data, because the realtime
        // platform text is read from the record in every case.
        result.setArrivalPlatformChange(plan.hasRealtime() && !"---".equals(rtArrPl) && !rtArrPl.equals(arrPl));
        result.setRtArrivalTime(rtArrTime);
        result.setArrivalTime(arrTime);

        plObj = new Platform(stripPlatformPrefix(depPl));
        result.setDepartureApproxDelay(approxDelay);
        result.setDeparturePlatform(plObj);
        result.setDeparturePlatformChange(plan.hasRealtime() && !"---".equals(rtDepPl) && !rtDepPl.equals(depPl));
        result.setRtDepartureTime(rtDepTime);
        result.setDepartureTime(depTime);

        return result;
    }

    /**
     * A station number of 0 sets the location type to 2; any other number keeps whatever type the
     * Location constructor assigned.
     */
    private PlnStop(String name, int locNum, int x, int y) {
        this.location = new Location(name, locNum, x, y);
        if (locNum == 0) {
            this.location.setType(2);
        }
    }

    private void setDeparturePlatform(Platform departurePlatform) {
        this.departurePlatform = departurePlatform;
    }

    private void setArrivalPlatform(Platform arrivalPlatform) {
        this.arrivalPlatform = arrivalPlatform;
    }

    private void setDeparturePlatformChange(boolean departurePlatformChange) {
        this.departurePlatformChange = departurePlatformChange;
    }

    private void setArrivalPlatformChange(boolean arrivalPlatformChange) {
        this.arrivalPlatformChange = arrivalPlatformChange;
    }

    private void setDepartureTime(int time) {
        departureTime = time;
    }

    private void setArrivalTime(int time) {
        arrivalTime = time;
    }

    private void setRtArrivalTime(int time) {
        rtArrivalTime = time;
    }

    private void setRtDepartureTime(int time) {
        rtDepartureTime = time;
    }

    private void setArrivalApproxDelay(boolean arrivalApproxDelay) {
        this.arrivalApproxDelay = arrivalApproxDelay;
    }

    private void setDepartureApproxDelay(boolean departureApproxDelay) {
        this.departureApproxDelay = departureApproxDelay;
    }

    /**
     * Removes the first matching prefix from the trimmed name, so " Gleis 7 " becomes "7". At most
     * one prefix is removed, the match is case-sensitive, and a name without a prefix comes back
     * trimmed.
     */
    private static String stripPlatformPrefix(String platformName) {
        String[] templates = { "Pl. ", "Gl. ", "Gleis ", "Voie ", "Bin. ", "Per. " };
        String pl = platformName.trim();

        for (int i = 0; i < templates.length; i++) {
            if (pl.startsWith(templates[i])) {
                return pl.substring(templates[i].length());
            }
        }
        return pl;
    }

    @Override
    public Location getIndoorStart() {
        return null;
    }

    @Override
    public Location getIndoorTarget() {
        return null;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public Platform getArrivalPlatform() {
        return arrivalPlatform;
    }

    @Override
    public boolean hasArrivalPlatformChange() {
        return arrivalPlatformChange;
    }

    @Override
    public boolean isArrivalHideTime() {
        return false;
    }

    @Override
    public boolean isDepartureHideTime() {
        return false;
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
        return departureTime;
    }

    @Override
    public int getArrivalTime() {
        return arrivalTime;
    }

    @Override
    public int getRtDepartureTime() {
        return rtDepartureTime;
    }

    @Override
    public int getRtArrivalTime() {
        return rtArrivalTime;
    }

    /**
     * Both time zone offsets are fixed at 0, so callers apply no offset to the plan times.
     */
    @Override
    public int getArrivalTimeZoneOffset() {
        return 0;
    }

    @Override
    public int getDepartureTimeZoneOffset() {
        return 0;
    }

    @Override
    public Message getMessage(int i) {
        return null;
    }

    @Override
    public int getMessageCount() {
        return 0;
    }

    @Override
    public boolean hasDepartureApproxDelay() {
        return departureApproxDelay;
    }

    @Override
    public boolean hasArrivalApproxDelay() {
        return arrivalApproxDelay;
    }

    @Override
    public JourneyPropertyList<Attribute> getAttributes() {
        return new GenericJourneyPropertyList<>();
    }

    @Override
    public int getDepartureDelayColor() {
        return 0;
    }

    @Override
    public int getArrivalDelayColor() {
        return 0;
    }

    @Override
    public boolean isAdditionalStop() {
        return false;
    }

    @Override
    public boolean isDepartureCanceled() {
        return departureCanceled;
    }

    @Override
    public boolean isArrivalCanceled() {
        return arrivalCanceled;
    }
}
