package de.talnolor.data;

import unnamed.MessageContainer;

/**
 * All times here are seconds after midnight, and -1 marks a missing value. For example, 08:15 is
 * 8*3600 + 15*60 = 29700. Check for -1 before doing arithmetic, and add the matching time zone
 * offset for the actual time.
 */
public interface Stop extends MessageContainer {

    /**
     * Gets the geographical location of the stop.
     *
     * @return Geographical location of the stop.
     */
    public Location getLocation();

    /**
     * Gets the scheduled arrival time of this stop, i.e. seconds past midnight. Use
     * {@link #getArrivalTimeZoneOffset()} for calculating the actual time, or use {@link unnamed.CalendarDate}.
     * <p/>
     * A return value of -1 indicates there is no scheduled arrival time (for example, the stop
     * is the start of the journey).
     *
     * @return The scheduled arrival time of this stop, in secs. after midnight.
     */
    public int getArrivalTime();

    /**
     * Gets the realtime/expected/dynamic arrival time of this stop, i.e. seconds past midnight.
     * Use {@link #getArrivalTimeZoneOffset()} for calculating the actual time, or use {@link unnamed.CalendarDate}.
     * <p/>
     * A return value of -1 indicates there is no realtime arrival time (for example, the stop is the start of the journey).
     *
     * @return The realtime arrival time of this stop, in secs. after midnight, or -1.
     */
    public int getRtArrivalTime();

    /**
     * Gets the scheduled departure time of this stop, i.e. seconds past midnight.
     * Use {@link #getDepartureTimeZoneOffset()} for calculating
     * the actual time, or use {@link unnamed.CalendarDate}.
     * <p/>
     * A return value of -1 indicates there is no scheduled departure time (for example, the stop is the end of the
     * journey and thus has no departure).
     *
     * @return The scheduled departure time of this stop, in secs. after midnight.
     */
    public int getDepartureTime();

    /**
     * Gets the realtime/expected/dynamic departure time of this stop, i.e. seconds past midnight.
     * Use {@link #getDepartureTimeZoneOffset()}
     * for calculating the actual time, or use {@link unnamed.CalendarDate}.
     * <p/>
     * A return value of -1 indicates there is no realtime departure time (for example, the stop is the end of the journey
     * and thus has no departure).
     *
     * @return The realtime departure time of this stop, in secs. after midnight, or -1
     */
    public int getRtDepartureTime();

    /**
     * Gets the timezone offset valid for the
     * scheduled arrival time.
     *
     * @return The timezone offset in seconds.
     */
    public int getArrivalTimeZoneOffset();

    /**
     * Gets the timezone offset valid for the
     * scheduled departure time.
     *
     * @return The timezone offset in seconds.
     */
    public int getDepartureTimeZoneOffset();

    /**
     * Indicates if this stop is just an additional stop.
     *
     * @return true, if this is an additional stop in the journey, and false otherwise.
     */
    public boolean isAdditionalStop();

    /**
     * Gets the arrival platform.
     *
     * @return the platform informations.
     */
    public Platform getArrivalPlatform();

    /**
     * Gets the departure platform.
     *
     * @return the platform informations.
     */
    public Platform getDeparturePlatform();

    /**
     * Platform changes are reported separately for arrival and departure, matching
     * getArrivalPlatform() and getDeparturePlatform().
     */
    public boolean hasArrivalPlatformChange();

    public boolean hasDeparturePlatformChange();

    public boolean isArrivalHideTime();

    public boolean isDepartureHideTime();

    /**
     * Arrival and departure can be canceled independently of each other. Check the side that is
     * being shown.
     */
    public boolean isArrivalCanceled();

    public boolean isDepartureCanceled();

    /**
     * Some stops can have an approximate delay.
     *
     * @return true, if this stop has an approximate arrival delay
     */
    public boolean hasArrivalApproxDelay();

    /**
     * Some stops can have an approximate delay.
     *
     * @return true, if this stop has an approximate departure delay
     */
    public boolean hasDepartureApproxDelay();

    /**
     * Gets the color for the arrival delay.
     *
     * @return the arrival delay color
     */
    public int getArrivalDelayColor();

    /**
     * Gets the color for the departure delay.
     *
     * @return the departure delay color
     */
    public int getDepartureDelayColor();

    /**
     * Get the attributes of the train at this stop, such as wheelchair
     * accessibility and so on.
     *
     * @return a {@link JourneyPropertyList} of {@link Attribute}
     */
    public JourneyPropertyList<Attribute> getAttributes();

    /**
     * Returns the indoor start location of the indoor map, if available.
     *
     * @return indoor start location of the indoor map or null
     */
    public Location getIndoorStart();

    /**
     * Returns the indoor map location of the platform, if available.
     *
     * @return indoor map location of the platform or null
     */
    public Location getIndoorTarget();

    /**
     * Redeclared from the inherited message contract.
     */
    @Override
    Message getMessage(int index);

    @Override
    int getMessageCount();
}
