package de.talnolor.data;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * encapsulates the data model for a push notification subscription
 */
public interface PushAbo {

    /**
     * Status values are plain strings, so compare them with equals(). A status string built at run
     * time is a different instance from these constants.
     */
    String STATUS_NONE = "NONE";
    String STATUS_MONITORING = "MONITORING";
    String STATUS_END_OF_MONITORING = "END_OF_MONITORING";
    String STATUS_INVALID = "INVALID";
    String STATUS_EXPIRED = "EXPIRED";
    String STATUS_NOT_MATCHING = "NOT_MATCHING";
    String STATUS_SNOOZED_TODAY = "SNOOZED_TODAY";
    String STATUS_ACTIVE = "ACTIVE";
    String STATUS_DEACTIVATED_BY_USER = "DEACTIVATED_BY_USER";


    /**
     * Key for an Intent extra. Writer and reader must both use this constant so the key matches.
     */
    String INTENT_EXTRA_SID = "sid";

    // now the getter functions

    int getRegionId();

    String getRegionName();

    int getType();

    String getAboId();

    int getNotifyLeadTime();

    int getNotifyInitialDelay();

    int getNoRtInfoMsg();

    boolean[] getSelectedWeekdays();

    boolean isNoSound();

    boolean isSilentAbo();

    boolean isNavigationAbo();

    boolean isPaused();

    /**
     * get the current status
     *
     * @return the current status information of this push abo
     */
    String getStatus();

    /**
     * returns true if currently monitoring RT events
     *
     * @param monitorEvent combination of monitor flags for the events to be check for
     * @return true if monitoring the given combination of events
     */
    boolean areAllMonitorFlagsSet(String monitorEvent);

    // and the setter functions

    void setAboId(String id);

    void setNotifyLeadTime(int leadTime);

    void setNotifyInitialDelay(int initDelay);

    void setNoSound(boolean noSound);

    void setNavigationAbo(boolean isNavigationAbo);

    void setSilentAbo(boolean isSilentAbo);

    /**
     * get a MyCalendar representing the nearest end of monitoring.
     *
     * @return a calendar point in time that represents the (nearest) end of monitoring
     */
    MyCalendar getEventsMaxTimestamp();

    /**
     * get the JourneyId the connection belongs to
     *
     * @return journey id of this push connection abo
     */
    String getJourneyId();

    int getEventCount();

    boolean isEventNew(int idx);

    String getVTageText();

    int getNewEventCount();

    Journey2 getJourney();

    Connection getConnection();

    TalnolorConnectionRequestParams getReqParams();

    /**
     * The departure time of the journey.
     */
    MyCalendar getJourneyDepartureTime();

    Location getJourneyDepartureLocation();

    Location getJourneyArrivalLocation();

    /**
     * get the time of the last received event or last calculation date
     *
     * @return the last timestamp when this push connection abo was updated
     */
    MyCalendar getTimestamp();

    /**
     * get the nearest connection start after the given time
     *
     * @return the start time of the nearest connection
     */
    MyCalendar getNearestConnectionStart(MyCalendar curTime);

    /**
     * get the event at the given index
     *
     * @param idx the n'th received event
     * @return a string describing the event
     */
    String getEventMessage(Context context, int idx);

    /**
     * get the timestamp of the event received
     *
     * @param idx the n'th received event
     * @return the time the event was received
     */
    MyCalendar getEventReceived(int idx);

    @Nullable
    MyCalendar getIntervallBegin();

    @Nullable
    MyCalendar getIntervallEnd();

    /**
     * get the select weekdays bitfield. Can be null!
     *
     * @return bitfield string of weekdays where the bits represent the select days that can be removed
     */
    @Nullable
    String getSelectableWeekdaysBitfield();

    /**
     * Get the start location name of the connection journey
     *
     * @return The name of the start location of this push abo
     */
    String getStartLocationName();

    /**
     * Get the destination location name of the connection journey
     *
     * @return The name of the destination location of this push abo
     */
    String getDestinationLocationName();


    /**
     * get the human readable duration text for this connection
     *
     * @return the journey duration as human readable format (h, min)
     */
    String getPartDescription();

    String getChecksum();

    String getChecksumAnyDay();

    MyCalendar getTimetableBegin();

    MyCalendar getTimetableEnd();

    int[] getCountAtWeekdays();

    boolean isRepetitionSet();

    /**
     * @param mask combination of one or more monitor event flags
     */
    void addMonitorFlags(String mask);

    /**
     * @param mask combination of one or more monitor event flags
     */
    void removeMonitorFlags(String mask);

    /**
     * Expects one of the STATUS_ constants and must not be null.
     */
    void setStatus(@NonNull @Status String status);

    void setSubscribedChannelIds(List<String> channelIds);

    void setJourney(Journey2 journey);

    void setRegionId(int regionId);

    void setPauseToday(boolean paused);

    void setSelectedWeekdays(boolean[] selectedWeekdays);

    void setConnection(@Nullable Connection connection);

    void setReqParams(@Nullable TalnolorConnectionRequestParams reqParams);

    void setIntervallBegin(MyCalendar time, int maxAgeInMinutes, int daysInAdvance);

    void setIntervallEnd(MyCalendar time, int maxAgeInMinutes, int daysInAdvance);

    void setPartDescription(String partDescription);

    void setRegionName(String regionName);

    /**
     * @return the ids of the subscribed notification channels
     */
    List<String> getSubscribedChannelIds();

    void setNoRtInfoMsg(int noRtInfoMsg);

    void setTimestamp(MyCalendar timestamp);

    /**
     * With source retention the marker is discarded at compile time and enforces nothing at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Status {
    }

    /**
     * Values returned by getType(). TYPE_INVALID is -1, and the other types run from 1 to 5.
     */
    int TYPE_INVALID = -1;
    int TYPE_JOURNEY = 1;
    int TYPE_CONNECTION = 2;
    int TYPE_INTERVALL = 3;
    int TYPE_REGION = 4;
    int TYPE_LINE = 5;

    /**
     * Marker for the TYPE_ values. Like Status, it is source-only and unchecked at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }
}
