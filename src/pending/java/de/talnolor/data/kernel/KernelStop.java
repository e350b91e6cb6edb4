/*
 * Holds one stop's location, its arrival and departure times and platforms, and a list of
 * messages, all read from native stop data. One constructor reads both directions from a native
 * basic stop. The other starts from a bare location with empty platforms and times of -1, which
 * setTime and setPlatform then fill one direction at a time. The three-argument equals compares
 * two stops by location name and, where asked, by arrival or departure time and platform. The
 * realtime, cancellation, delay and time zone getters return fixed values.
 */
package de.talnolor.data.kernel;

import de.talnolor.data.Attribute;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Location;
import de.talnolor.data.Message;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;
import de.talnolor.jni.HLibBasicStop;
import de.talnolor.jni.HLibLocation;
import de.talnolor.jni.HLibTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the Stop data object for the kernel search.
 */
public class KernelStop implements Stop {
    private Location location = null;
    /**
     * -1 marks a missing time; it stays so unless the native stop has that direction or setTime
     * sets it.
     */
    private int arrivalTime = -1;
    private int departureTime = -1;
    private Platform arrivalPlatform = null;
    private Platform departurePlatform = null;
    /**
     * Starts empty and grows only through addMessage.
     */
    private List<Message> messages = new ArrayList<Message>();

    public KernelStop(HLibBasicStop stop) {
        HLibLocation l = stop.getLocation();
        location = KernelHelper.HStationToLocation(l);
        // The native location is deleted once it has been converted.
        l.delete();

        // index 0 is the arrival, index 1 the departure
        arrivalPlatform = new Platform(KernelHelper.toJavaString(stop.getPlatform(0)));
        departurePlatform = new Platform(KernelHelper.toJavaString(stop.getPlatform(1)));

        // getInOut for each direction decides whether its time is read, while platforms are read
        // for both directions regardless.
        if(stop.getInOut(0)) {
            HLibTime time = stop.getTime(0);
            arrivalTime = KernelHelper.HTimeToTimeInt(time);
            time.delete();
        }

        if(stop.getInOut(1)) {
            HLibTime time = stop.getTime(1);
            departureTime = KernelHelper.HTimeToTimeInt(time);
            time.delete();
        }
    }

    /**
     * Used when only a station is known; times and platforms are filled in afterwards by setTime
     * and setPlatform.
     */
    protected KernelStop(HLibLocation location) {
        this.location = KernelHelper.HStationToLocation(location);
        arrivalPlatform = new Platform("");
        departurePlatform = new Platform("");
        arrivalTime = -1;
        departureTime = -1;
    }

    /**
     * Writes only the direction chosen by isDeparture; the other keeps its value.
     */
    protected void setTime(int timeInt, boolean isDeparture) {
        if(isDeparture) {
            departureTime = timeInt;
        } else {
            arrivalTime = timeInt;
        }
    }

    protected void setPlatform(String platform, boolean isDeparture) {
        if(isDeparture) {
            departurePlatform = new Platform(platform);
        } else {
            arrivalPlatform = new Platform(platform);
        }
    }

    @Override
    public Location getLocation() {
        return location;
    }

    /**
     * A name match is always required: a null location on either side gives false, and
     * String.valueOf makes two null names compare equal as the text null. Each flag adds the
     * checks for its direction, so with both flags false only the names are compared.
     */
    public boolean equals(KernelStop st, boolean arrival, boolean departure) {
        boolean result = st.getLocation() != null && getLocation() != null && String.valueOf(st.getLocation().getName()).equals(String.valueOf(getLocation().getName()));

        if (arrival) {
            // Times are compared modulo 2400, so 2515 and 115 match; a missing time of -1 stays -1
            // and matches only another -1.
            result = result && st.getArrivalTime() % 2400 == getArrivalTime() % 2400;
            String platform = st.getArrivalPlatform() != null && st.getArrivalPlatform().getName().length() != 0 ? st.getArrivalPlatform().getName() : "";
            String platformN = getArrivalPlatform() != null  && getArrivalPlatform().getName().length() != 0 ? getArrivalPlatform().getName() : "";

            // Platforms count only when both sides have a nonempty name, so a null or empty
            // platform on either side matches any platform.
            if (platform.length() > 0 && platformN.length() > 0) {
                result = result && platform.equals(platformN);
            }
        }

        if (departure) {
            result = result && st.getDepartureTime() % 2400 == getDepartureTime() % 2400;

            String platform = st.getDeparturePlatform() != null && st.getDeparturePlatform().getName().length() != 0 ? st.getDeparturePlatform().getName() : "";
            String platformN = getDeparturePlatform() != null && getDeparturePlatform().getName().length() != 0 ? getDeparturePlatform().getName() : "";
            if (platform.length() > 0 && platformN.length() > 0) {
                result = result && platform.equals(platformN);
            }
        }

        return result;
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public Message getMessage(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getMessageCount minus one.
        return messages.get(index);
    }

    void addMessage(Message message) {
        messages.add(message);
    }

    @Override
    public Platform getDeparturePlatform() {
        return departurePlatform;
    }

    @Override
    public Platform getArrivalPlatform() {
        return arrivalPlatform;
    }

    @Override
    public int getArrivalTime() {
        return arrivalTime;
    }

    @Override
    public int getDepartureTime() {
        return departureTime;
    }

    @Override
    public boolean isArrivalCanceled() {
        return false;
    }

    @Override
    public boolean isDepartureCanceled() {
        return false;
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
    public int getArrivalDelayColor() {
        return 0;
    }

    @Override
    public int getDepartureDelayColor() {
        return 0;
    }

    @Override
    public boolean hasArrivalPlatformChange() {
        return false;
    }

    @Override
    public boolean hasDeparturePlatformChange() {
        return false;
    }

    @Override
    public int getArrivalTimeZoneOffset() {
        return 0;
    }

    @Override
    public int getDepartureTimeZoneOffset() {
        return 0;
    }

    @Override
    public boolean isAdditionalStop() {
        return false;
    }

    @Override
    public JourneyPropertyList<Attribute> getAttributes() {
        // Returns null, unlike KernelStationTableEntry.getAttributes, which returns an empty list.
        return null;
    }

    @Override
    public int getRtArrivalTime() {
        // With no realtime data, both realtime getters report -1, the same marker used for a
        // missing planned time.
        return -1;
    }

    @Override
    public int getRtDepartureTime() {
        return -1;
    }

    @Override
    public boolean hasArrivalApproxDelay() {
        return false;
    }

    @Override
    public boolean hasDepartureApproxDelay() {
        return false;
    }

    @Override
    public Location getIndoorStart() {
        return null;
    }

    @Override
    public Location getIndoorTarget() {
        return null;
    }

}
