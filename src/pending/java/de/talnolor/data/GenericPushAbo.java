/*
 * Holds one push-service subscription and works out its kind from which fields are filled. A
 * journey or journey id makes it a journey subscription; otherwise request params with a positive
 * period make it an interval, then a nonzero region id makes it a region, then a node id makes it
 * a node, and anything else is a connection. Most calculations branch on getType, so the Builder
 * setters that were called decide how weekday bitfields, interval bounds and the next start are
 * computed. Weekday repetition combines an operation-day bitfield, taken from the connection or
 * the journey's first operation-days entry, with the seven selectedWeekdays flags. Instances come
 * only from the nested Builder, which rejects changes once build() has run.
 */
package de.talnolor.data;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;

import de.talnolor.app.SimpleConfig;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.utils.ByteArrayTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Push service subscription for journeys, connections, intervals, regions and nodes.
 */
public class GenericPushAbo implements PushAbo {
    private String logTag = "GenericPushAbo";

    /**
     * checkbox settings for "weekday repetition" feature.
     */
    private boolean[] selectedWeekdays = {false, false, false, false, false, false, false};
    private String aboId;
    /**
     * Its period decides whether getType reports INTERVAL_PUSH, and for interval subscriptions its
     * date holds the interval begin.
     */
    private TalnolorConnectionRequestParams reqParams;
    private Connection connection;
    private String status;
    private Journey journey;
    private String journeyId;
    private Location journeyDepartureLocation;
    private Location journeyArrivalLocation;
    private MyCalendar journeyDepartureTime;
    private MyCalendar journeyArrivalTime;
    /**
     * Index-aligned with eventMessages; both are replaced together by setMessages.
     */
    private Vector<MyCalendar> eventReceivedTimes;
    private Vector<String> eventMessages;
    private String partDescription = null;
    private List<String> subscribedChannelIds;
    /**
     * Stays null while no flag is stored; removeMonitorFlags sets it back to null when the last
     * flag goes.
     */
    private Vector<String> monitorFlags = null;
    private MyCalendar timestamp = null;
    /**
     * isPaused is true only while this moment lies in the future; an expired value stays stored
     * but reads as not paused.
     */
    private MyCalendar pauseLimit = null;
    private int notifyLeadTime = -1;
    private int notifyInitialDelay = -1;
    private boolean navigationAbo = false;
    private boolean silentAbo = false;
    /**
     * Zero means no region; a nonzero value selects REGION_PUSH only when there is no journey and
     * no interval period.
     */
    private int regionId = 0;
    private String regionName = null;
    private int noRtInfoMsg = -1;
    /**
     * Read and written only for NODE_PUSH; interval subscriptions keep their begin in reqParams'
     * date and their end as date plus period.
     */
    private MyCalendar intervallBegin;
    private MyCalendar intervallEnd;
    private MyCalendar endDate;
    private String nodeId;
    private boolean noSound = false;

    /**
     * The channel list starts empty, so getSubscribedChannelIds has a list to copy even if no ids
     * are ever set.
     */
    private GenericPushAbo() {
        subscribedChannelIds = new ArrayList<>();
    }

    @Override
    public String getAboId() {
        return aboId;
    }

    @Override
    public void setAboId(String aboId) {
        this.aboId = aboId;
    }

    @Override
    public Connection getConnection() {
        return connection;
    }

    @Override
    public void setConnection(@Nullable Connection connection) {
        this.connection = connection;
    }

    @Override
    @Nullable
    public String getSelectableWeekdaysBitfield() {
        // A connection takes precedence over a journey. A journey uses only its first
        // operation-days entry. The result is null when neither is set or the journey has no
        // operation days.
        if (getConnection() != null) {
            return getConnection().getOperationDays().getBitfield();
        } else if (getJourney() != null) {
            JourneyPropertyList<OperationDays> operationDays = getJourney().getAllStops().getOperationDays();

            if (operationDays.size() != 0) {
                return operationDays.get(0).getItem().getBitfield();
            }
        }

        return null;
    }

    @Override
    public boolean[] getSelectedWeekdays() {
        return selectedWeekdays;
    }

    @Override
    public void setSelectedWeekdays(boolean[] selectedWeekdays) {
        this.selectedWeekdays = selectedWeekdays;
    }

    @Override
    public MyCalendar getTimetableBegin() {
        // Same precedence as the bitfield lookup, so the begin day returned here is the day that
        // bit 0 of that bitfield stands for.
        if (connection != null) {
            return connection.getOperationDays().getPeriodBegin();
        } else if (journey != null) {
            JourneyPropertyList<OperationDays> operationDays = journey.getAllStops().getOperationDays();

            if (operationDays.size() != 0) {
                return operationDays.get(0).getItem().getPeriodBegin();
            }
        }
        return null;
    }

    @Override
    public MyCalendar getTimetableEnd() {
        if (connection != null) {
            return connection.getOperationDays().getPeriodEnd();
        } else if (journey != null) {
            JourneyPropertyList<OperationDays> operationDays = journey.getAllStops().getOperationDays();

            if (operationDays.size() != 0) {
                return operationDays.get(0).getItem().getPeriodEnd();
            }
        }
        return null;
    }

    @Override
    public int[] getCountAtWeekdays() {
        // Throws rather than returning an empty count when no bitfield exists; callers must have a
        // connection or a journey with operation days.
        String messageCountArray = getSelectableWeekdaysBitfield();

        if (null == messageCountArray) {
            throw new IllegalArgumentException("Bitfield not available");
        }

        int timeTableBeginInt = getTimetableBegin().getDaysInt();
        int[] selectableWeekdays = {0, 0, 0, 0, 0, 0, 0};
        // Day number of today. Bits whose offset from the timetable begin lies before today are
        // not counted.
        int nowAsDayNumber = (new MyCalendar()).getDaysInt();

        // bitfieldWeekCount is used to calculate the weekday of the bit number by using the modulo operator
        for (int bitfieldWeekCount = 0; bitfieldWeekCount < messageCountArray.length(); bitfieldWeekCount += 7) {

            for (int weekCount = 0; weekCount < 7; weekCount++) {
                // reached the end of the bitfield?
                if (bitfieldWeekCount + weekCount >= messageCountArray.length()) {
                    break;
                }

                // weekCount equals the bit's position modulo 7, because the outer loop steps in
                // sevens, so the slot is (bit offset + begin day) mod 7. Example: begin day number
                // 10 (10 % 7 = 3); bit 0 goes to slot 3, and bit 4 gives 7 and wraps to slot 0.
                int selectableWeekdaysArrayIndex = (weekCount + timeTableBeginInt % 7);
                if (selectableWeekdaysArrayIndex >= 7) {
                    selectableWeekdaysArrayIndex -= 7;
                } // ensures correct index

                // The bit offset is compared with the days elapsed since the timetable begin.
                // Example: begin day 10 and today 12 mean bits 0 and 1 are skipped even if set,
                // and bit 2 (today) is counted.
                if ((messageCountArray.charAt(bitfieldWeekCount + weekCount) == '1') && (bitfieldWeekCount + weekCount >= (nowAsDayNumber - timeTableBeginInt))) { // ensure the data is for an upcoming journey
                    selectableWeekdays[selectableWeekdaysArrayIndex]++;
                }
            }

        }

        return selectableWeekdays;
    }

    @Override
    public boolean isRepetitionSet() {
        boolean repetitionIsSet = false;

        // Repetition counts as set as soon as one of the seven flags is true; an all-false array
        // means a one-off subscription.
        for (boolean selectedWeekday : getSelectedWeekdays()) {
            if (selectedWeekday) {
                repetitionIsSet = true;
                break;
            }
        }

        return repetitionIsSet;
    }

    @Override
    public int getNotifyLeadTime() {
        return notifyLeadTime;
    }

    @Override
    public void setNotifyLeadTime(int notifyLeadTime) {
        this.notifyLeadTime = notifyLeadTime;
    }

    @Override
    public int getNotifyInitialDelay() {
        return notifyInitialDelay;
    }

    @Override
    public void setNotifyInitialDelay(int notifyInitialDelay) {
        this.notifyInitialDelay = notifyInitialDelay;
    }

    @Override
    public void addMonitorFlags(String flags) {
        // An empty string adds nothing and does not create the list; a null argument would fail on
        // length().
        if (flags.length() == 0) {
            return;
        }
        if (monitorFlags == null) {
            monitorFlags = new Vector<>();
        }
        // Upper-casing with Locale.ROOT makes the stored flags, and the checks in the remove and
        // test methods, case-insensitive regardless of device locale. The upper-cased text and ","
        // go to ByteArrayTools.toArray, and each resulting entry is added at most once.
        String[] list = ByteArrayTools.toArray(flags.toUpperCase(Locale.ROOT), ",");
        for (String flag : list) {
            if (!monitorFlags.contains(flag)) {
                monitorFlags.add(flag);
            }
        }
    }

    @Override
    public void removeMonitorFlags(String flags) {
        if (flags.length() == 0) {
            return;
        }
        if (monitorFlags == null) {
            return;
        }
        // The removal list is upper-cased the same way, so "abc" removes a stored "ABC".
        String[] remList = ByteArrayTools.toArray(flags.toUpperCase(Locale.ROOT), ",");
        // Builds a new vector of the flags to keep instead of removing entries while the index
        // loop runs over the original.
        Vector<String> tmpList = new Vector<String>();
        for (int i = 0; i < monitorFlags.size(); i++) {
            boolean found = false;
            for (String rem : remList) {
                if (monitorFlags.get(i).equals(rem)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                tmpList.add(monitorFlags.get(i));
            }
        }
        // An emptied list goes back to null, which keeps the null-when-empty rule that
        // areAllMonitorFlagsSet and getMonitorFlags rely on.
        if (tmpList.size() == 0) {
            monitorFlags = null;
        } else {
            monitorFlags = tmpList;
        }
    }

    @Override
    public boolean areAllMonitorFlagsSet(String flags) {
        // An empty query is true even when no flags are stored. A non-empty query against no
        // stored flags is false.
        if (flags.length() == 0) {
            return true;
        }
        if (monitorFlags == null) {
            return false;
        }

        boolean all = true;
        // Every requested entry must be present. Example: with [A, B] stored, "a,b" gives true and
        // "a,c" gives false at C.
        String[] list = ByteArrayTools.toArray(flags.toUpperCase(Locale.ROOT), ",");
        for (String flag : list) {
            boolean found = false;
            for (int j = 0; j < monitorFlags.size(); j++) {
                if (monitorFlags.get(j).equals(flag)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                all = false;
                break;
            }
        }
        return all;
    }

    @Override
    @NonNull
    public MyCalendar getNearestConnectionStart(@NonNull MyCalendar reference) {
        // With no weekday selected, the stored start is used unchanged. Otherwise the per-type
        // search runs. Any exception is logged at debug level and the reference itself is
        // returned: for example, the IllegalArgumentException that region and node types get, or a
        // failure from missing journey or connection data.
        try {
            if (!isRepetitionSet()) {
                return getDefaultStart();
            }

            return getNearestStartByType(reference);
        } catch (Exception e) {
            Log.d(logTag, e.getMessage(), e);
        }

        return reference;
    }

    @NonNull
    private MyCalendar getDefaultStart() {
        // Every type except journey reads the start from the request params. A journey uses its
        // stored departure time.
        if (getType() != PushAbo.JOURNEY_PUSH) {
            return reqParams.getDate();
        } else {
            return journeyDepartureTime;
        }
    }

    @NonNull
    private MyCalendar getNearestStartByType(@NonNull MyCalendar reference) {
        // Only journey, connection and interval subscriptions support repetition; region and node
        // fall through to the exception, which getNearestConnectionStart catches.
        switch (getType()) {
            case PushAbo.JOURNEY_PUSH:
                return getNearestJourneyDayStart(reference);
            case PushAbo.CONNECTION_PUSH:
                return getNearestConnectionDayStart(reference);
            case PushAbo.INTERVAL_PUSH:
                return getNearestWeekdayStart(reference);
        }

        throw new IllegalArgumentException("Repetition not supported with this abo type");
    }

    @NonNull
    private MyCalendar getNearestWeekdayStart(@NonNull MyCalendar reference) {
        // The look-back is counted in minutes, since it is added to minute values below. It lets
        // an interval that ended a little while ago still count as the current one.
        int millisCorrectionBackwards = SimpleConfig.getInstance().getInt("PUSH_INTERVAL_DETAILS_LOOK_BACK_MINUTES", 180);

        // Scanning begins with the day before the reference, so yesterday's interval is found if
        // the reference is still inside it or its look-back window.
        int referenceDayNumber = reference.getDaysInt() - 1;
        int weekdayOffset = referenceDayNumber % 7;
        int daysToNearest = 0;

        // Covers seven consecutive days, from yesterday through five days after the reference day.
        // weekdayIndex wraps i back into 0..6.
        for (int i = weekdayOffset; i <= weekdayOffset + 6; i++) {
            int weekdayIndex = (i >= 7) ? i - 7 : i;

            if (!selectedWeekdays[weekdayIndex]) {
                continue;
            }

            // Candidate start on day referenceDayNumber + (i - weekdayOffset) at the interval's
            // begin time of day; the end adds the request period in minutes.
            MyCalendar wantedIntDateTime = new MyCalendar(referenceDayNumber + (i - weekdayOffset), getIntervallBegin().getTimeInt());
            MyCalendar end = new MyCalendar(wantedIntDateTime.getTimeInMinutes() + getReqParams().getPeriod());

            if (reference.getTimeInMinutes() <= end.getTimeInMinutes() + millisCorrectionBackwards) {
                // Because referenceDayNumber is one less than the reference day, subtracting 1
                // maps the result back onto the candidate's day. Example: reference day 15 at
                // 10:00, begin 08:00, period 60, and only slot 1 selected: i = 1 builds day 15
                // 08:00–09:00, and 10:00 ≤ 09:00 + 180, so the result is day 15 at 08:00.
                daysToNearest = i - weekdayOffset - 1;
                break;
            }
        }
        // If no selected day matches, daysToNearest stays 0 and the reference day at the
        // interval's begin time is returned.
        return (new MyCalendar(reference.getDaysInt() + daysToNearest, getIntervallBegin().getTimeInt()));
    }

    @NonNull
    private MyCalendar getNearestConnectionDayStart(@NonNull MyCalendar calendar) {
        int millisCorrectionBackwards = SimpleConfig.getInstance().getInt("PUSH_CONNECTION_DETAILS_LOOK_BACK_MINUTES", 120);

        // Index into the bitfield for the day before the reference, since bit i stands for day
        // periodBegin + i. It is clamped to 0 below, so a reference before the period begin scans
        // from the first bit.
        int extractedReference = calendar.getDaysInt() - connection.getOperationDays().getPeriodBegin().getDaysInt() - 1;
        String bitfield = connection.getOperationDays().getBitfield();
        int periodBeginDaysInt = connection.getOperationDays().getPeriodBegin().getDaysInt();

        for (int i = Math.max(0, extractedReference); i < bitfield.length(); i++) {
            // The weekday slot is the absolute day number modulo 7. Example: begin day 100 and
            // reference day 105 start the scan at i = 4 (day 104), so a trip from the previous day
            // is still found.
            if (bitfield.charAt(i) == '1' && selectedWeekdays[(i + periodBeginDaysInt) % 7]) {
                MyCalendar wantedIntDateTime = new MyCalendar(i + periodBeginDaysInt, getLastArrivalStop().getArrivalTime());

                // A day qualifies while the reference has not passed that day's final arrival plus
                // the look-back. The first qualifying day is returned with the request's time of
                // day.
                if (calendar.getTimeInMinutes() <= wantedIntDateTime.getTimeInMinutes() + millisCorrectionBackwards) {
                    return new MyCalendar(i + periodBeginDaysInt, reqParams.getDate().getTimeInt());
                }
            }
        }
        // No operating, selected day left in the period: the request's own date is returned.
        return reqParams.getDate();
    }

    @NonNull
    private Stop getLastArrivalStop() {
        // Walks sections from the end and takes the arrival stop of the last JourneyConSection.
        // The connection's own arrival stop is the fallback when no section is of that kind.
        for (int section = connection.getSectionCount() - 1; section >= 0; section--) {
            if (connection.getSection(section) instanceof JourneyConSection) {
                return connection.getSection(section).getArrivalStop();
            }
        }
        return connection.getArrivalStop();
    }

    @NonNull
    private MyCalendar getNearestJourneyDayStart(@NonNull MyCalendar calendar) {
        MyCalendar wanted = getJourneyDepartureTime(); //always has the same start date and time
        // Only the first operation-days entry is used. An empty list throws here, and
        // getNearestConnectionStart catches it.
        OperationDays operationDaysInfo = journey.getAllStops().getOperationDays().get(0).getItem();
        // Day 0 is so far from any real reference that the first matching day always replaces it.
        // If no day matches, this value is returned as is.
        MyCalendar nearestDepartureTime = new MyCalendar(0); //create date before new one for comparison
        int periodBeginDaysInt = operationDaysInfo.getPeriodBegin().getDaysInt();
        String bitfield = operationDaysInfo.getBitfield();

        for (int i = 0; i < bitfield.length(); i++) {
            if (bitfield.charAt(i) == '1' && selectedWeekdays[(i + periodBeginDaysInt) % 7]) {
                MyCalendar curDepartureTime = MyCalendar.convIntDateTimeToMyCalendar((i + periodBeginDaysInt), wanted.getTimeInt());
                // Distance is absolute, so the nearest departure may lie before or after the
                // reference. Strict less-than keeps the earlier day on a tie.
                int timeDiffCur = Math.abs(curDepartureTime.getTimeInMinutes() - calendar.getTimeInMinutes());
                int timeDiffNearest = Math.abs(nearestDepartureTime.getTimeInMinutes() - calendar.getTimeInMinutes());

                if (timeDiffCur < timeDiffNearest) {
                    nearestDepartureTime = curDepartureTime;
                }
            }
        }
        return nearestDepartureTime;
    }

    @Override
    public void setIntervallBegin(MyCalendar intervallBegin, int maxInterval, int minInterval) {
        if (getType() == PushAbo.INTERVAL_PUSH) {
            // The old end must be computed before setDate overwrites the begin, because it is
            // derived from the old date plus period.
            MyCalendar initIntervallEnd = new MyCalendar(getReqParams().getDate().getTimeInMinutes() + getReqParams().getPeriod());
            getReqParams().setDate(intervallBegin);
            // The old end's time of day is moved onto the new begin's date. It rolls forward one
            // day if that would put it before the begin.
            initIntervallEnd.set(Calendar.YEAR, intervallBegin.get(Calendar.YEAR));
            initIntervallEnd.set(Calendar.MONTH, intervallBegin.get(Calendar.MONTH));
            initIntervallEnd.set(Calendar.DAY_OF_MONTH, intervallBegin.get(Calendar.DAY_OF_MONTH));

            if (initIntervallEnd.getTimeInMinutes() < intervallBegin.getTimeInMinutes()) {
                initIntervallEnd = new MyCalendar(initIntervallEnd.getTimeInMinutes() + 24 * 60);
            }

            // The period is clamped into [minInterval, maxInterval]. Example: old 07:00 with
            // period 120 gives end 09:00. A new begin of 08:30 gives 30, raised to minInterval if
            // that is 60. A new begin of 23:00 gives an end at 09:00 the next day, 600 minutes,
            // cut to maxInterval if smaller.
            if (initIntervallEnd.getTimeInMinutes() - intervallBegin.getTimeInMinutes() > maxInterval) {
                getReqParams().setPeriod(maxInterval);
            } else if (initIntervallEnd.getTimeInMinutes() - intervallBegin.getTimeInMinutes() < minInterval) {
                getReqParams().setPeriod(minInterval);
            } else {
                getReqParams().setPeriod(initIntervallEnd.getTimeInMinutes() - intervallBegin.getTimeInMinutes());
            }

        } else if (getType() == PushAbo.NODE_PUSH) {
            // Node subscriptions just store the value. Other types ignore the call.
            this.intervallBegin = intervallBegin;
        }
    }

    @Override
    public void setIntervallEnd(MyCalendar intervallEnd, int maxInterval, int minInterval) {
        if (getType() == PushAbo.INTERVAL_PUSH) {
            // Mirrors setIntervallBegin: the current begin's time of day is put on the new end's
            // date and moved back a day if it would fall after the end.
            MyCalendar initIntervallBegin = new MyCalendar(getReqParams().getDate());
            initIntervallBegin.set(Calendar.YEAR, intervallEnd.get(Calendar.YEAR));
            initIntervallBegin.set(Calendar.MONTH, intervallEnd.get(Calendar.MONTH));
            initIntervallBegin.set(Calendar.DAY_OF_MONTH, intervallEnd.get(Calendar.DAY_OF_MONTH));

            if (intervallEnd.getTimeInMinutes() < initIntervallBegin.getTimeInMinutes()) {
                initIntervallBegin = new MyCalendar(initIntervallBegin.getTimeInMinutes() - 24 * 60);
            }

            if (intervallEnd.getTimeInMinutes() - initIntervallBegin.getTimeInMinutes() > maxInterval) {
                getReqParams().setPeriod(maxInterval);
            } else if (intervallEnd.getTimeInMinutes() - initIntervallBegin.getTimeInMinutes() < minInterval) {
                getReqParams().setPeriod(minInterval);
            } else {
                getReqParams().setPeriod(intervallEnd.getTimeInMinutes() - initIntervallBegin.getTimeInMinutes());
            }

            // The date is recomputed from the end, so clamping moves the begin while the chosen
            // end stays fixed. Example: begin 07:00 and new end 06:00 give 23 hours; with
            // maxInterval 240 the date becomes 02:00.
            getReqParams().setDate(new MyCalendar(intervallEnd.getTimeInMinutes() - getReqParams().getPeriod()));
        } else if (getType() == PushAbo.NODE_PUSH) {
            this.intervallEnd = intervallEnd;
        }
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public MyCalendar getIntervallBegin() {
        switch (getType()) {
            case NODE_PUSH:
                return intervallBegin;
            case INTERVAL_PUSH:
                // For interval subscriptions the bounds are derived from reqParams each time
                // rather than read from the fields.
                return getReqParams().getDate();
            default:
                return null;
        }
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public MyCalendar getIntervallEnd() {
        switch (getType()) {
            case NODE_PUSH:
                return intervallEnd;
            case INTERVAL_PUSH:
                return new MyCalendar(getReqParams().getDate().getTimeInMinutes() + getReqParams().getPeriod());
            default:
                return null;
        }
    }

    @Override
    public void setPauseToday(boolean pause) {
        if (pause) {
            // The pause lasts 12 hours past the nearest start counted from now. Turning the pause
            // off clears the limit entirely.
            pauseLimit = new MyCalendar(getNearestConnectionStart(new MyCalendar()).getTimeInMinutes() + 720); // 12 * 60 = 720
        } else {
            pauseLimit = null;
        }
    }

    @Override
    public boolean isPaused() {
        return pauseLimit != null && pauseLimit.getTimeInMinutes() > new MyCalendar().getTimeInMinutes();
    }

    @Override
    public MyCalendar getEventReceived(int pos) {
        // eventReceivedTimes has no null check, unlike getEventCount, so this needs setMessages to
        // have run first.
        return eventReceivedTimes.get(pos);
    }

    @Override
    public boolean isEventNew(int pos) {
        // Without a read timestamp every event counts as new. Otherwise only events received
        // strictly after it count, so an equal time counts as seen.
        if (timestamp == null) {
            return true;
        }

        return !(timestamp.getTimeInMillis() >= getEventReceived(pos).getTimeInMillis());
    }

    @Override
    public String getEventMessage(Context context, int pos) {
        return eventMessages.get(pos);
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public void setStatus(@NonNull String status) {
        this.status = status;
    }

    @Override
    public TalnolorConnectionRequestParams getReqParams() {
        // getType returns INTERVAL_PUSH only when reqParams is non-null, so this write cannot
        // reach a null. It marks the params as an interval request on every read.
        if (getType() == PushAbo.INTERVAL_PUSH) {
            reqParams.setRequestType(TalnolorConnectionRequestParams.REQUEST_TYPE.INTERVAL_PUSH);
        }

        return reqParams;
    }

    @Override
    public void setReqParams(@Nullable TalnolorConnectionRequestParams requestParams) {
        this.reqParams = requestParams;
    }

    @Override
    public String getVTageText() {
        if (connection != null) {
            return connection.getOperationDays().toString();
        } else if (journey != null) {
            JourneyPropertyList<OperationDays> operationDays = journey.getAllStops().getOperationDays();
            if (operationDays.size() != 0) {
                return operationDays.get(0).getItem().toString();
            }
        }
        return null;
    }

    @Override
    public String getChecksum() {
        // Only connection subscriptions carry a checksum; every other type gets null.
        if (connection != null) {
            return connection.getChecksum();
        } else {
            return null;
        }
    }

    @Override
    public String getChecksumAnyDay() {
        if (connection != null) {
            return connection.getChecksumAnyDay();
        } else {
            return null;
        }
    }

    @Override
    public int getNewEventCount() {
        int count = 0;
        // The count runs over eventMessages' size while isEventNew indexes eventReceivedTimes, so
        // the two vectors must be the same length.
        for (int i = 0; i < getEventCount(); i++) {
            if (isEventNew(i)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void setTimestamp(MyCalendar timestamp) {
        this.timestamp = timestamp;

    }

    @Override
    public MyCalendar getTimestamp() {
        return this.timestamp;
    }

    @Override
    public MyCalendar getEventsMaxTimestamp() {
        MyCalendar max = null;
        // Returns the latest receive time. With no events it falls back to the current time rather
        // than null.
        if (eventReceivedTimes != null && eventReceivedTimes.size() > 0) {
            max = eventReceivedTimes.get(0);
            for (MyCalendar timestamp : eventReceivedTimes) {
                if (timestamp.getTimeInMillis() > max.getTimeInMillis()) {
                    max = timestamp;
                }
            }
        } else {
            max = new MyCalendar();
        }

        return max;
    }

    @Override
    public int getEventCount() {
        return eventMessages == null ? 0 : eventMessages.size();
    }

    @Override
    public void setPartDescription(String partDescription) {
        this.partDescription = partDescription;
    }

    @Override
    public String getPartDescription() {
        return partDescription;
    }

    @Override
    public String getStartLocationName() {
        // Tried in this order: connection departure stop, journey departure location, request
        // start, region name. Only this start lookup falls back to the region name.
        if (connection != null) {
            return connection.getDepartureStop().getLocation().getName();
        } else if (journeyDepartureLocation != null) {
            return journeyDepartureLocation.getName();
        } else if (reqParams != null) {
            return reqParams.getStart().getName();
        } else if (regionName != null) {
            return regionName;
        } else {
            return null;
        }
    }

    @Override
    public String getDestinationLocationName() {
        // Same order as the start lookup, but without a region fallback, so a region subscription
        // without request params gets null.
        if (connection != null) {
            return connection.getArrivalStop().getLocation().getName();
        } else if (journeyArrivalLocation != null) {
            return journeyArrivalLocation.getName();
        } else if (reqParams != null) {
            return reqParams.getTarget().getName();
        } else {
            return null;
        }
    }

    public MyCalendar getPauseLimit() {
        return pauseLimit;
    }

    public void setPauseLimit(MyCalendar pauseLimit) {
        this.pauseLimit = pauseLimit;
    }

    /**
     * The two vectors are stored as given, and position i in one belongs to position i in the
     * other.
     */
    public void setMessages(Vector<MyCalendar> eventReceivedTimes, Vector<String> eventMessages) {
        this.eventReceivedTimes = eventReceivedTimes;
        this.eventMessages = eventMessages;
    }

    public Vector<String> getMonitorFlags() {
        return monitorFlags;
    }

    @Override
    public void setNavigationAbo(boolean navigationAbo) {
        this.navigationAbo = navigationAbo;
    }

    @Override
    public void setSilentAbo(boolean silentAbo) {
        this.silentAbo = silentAbo;
    }

    @Override
    public boolean isNavigationAbo() {
        return navigationAbo;
    }

    @Override
    public boolean isSilentAbo() {
        return silentAbo;
    }

    @Override
    public Journey getJourney() {
        return this.journey;
    }

    @Override
    public void setJourney(Journey journey) {
        this.journey = journey;
    }

    @Override
    public String getJourneyId() {
        return journeyId;
    }

    @Override
    public Location getJourneyDepartureLocation() {
        return journeyDepartureLocation;
    }

    @Override
    public Location getJourneyArrivalLocation() {
        return journeyArrivalLocation;
    }

    @Override
    public MyCalendar getJourneyDepartureTime() {
        return journeyDepartureTime;
    }

    public MyCalendar getJourneyArrivalTime() {
        return journeyArrivalTime;
    }

    @Override
    public int getRegionId() {
        return regionId;
    }

    @Override
    public String getRegionName() {
        return regionName;
    }

    @Override
    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    @Override
    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    @Override
    public int getType() {
        // The order of checks decides the type when several fields are set. Example: no journey,
        // params with period 0 and region id 5 give REGION_PUSH; the same with period 30 gives
        // INTERVAL_PUSH.
        if (this.journey == null && this.journeyId == null) {
            if (reqParams != null && reqParams.getPeriod() > 0) {
                return PushAbo.INTERVAL_PUSH;
            } else if (regionId != 0) {
                return PushAbo.REGION_PUSH;
            } else if (nodeId != null) {
                return PushAbo.NODE_PUSH;
            } else {
                return PushAbo.CONNECTION_PUSH;
            }
        } else {
            return PushAbo.JOURNEY_PUSH;
        }
    }

    @Override
    public boolean isNoSound() {
        return noSound;
    }

    @Override
    public void setNoSound(boolean noSound) {
        this.noSound = noSound;
    }

    @Override
    public void setNoRtInfoMsg(int no) {
        noRtInfoMsg = no;
    }

    @Override
    public int getNoRtInfoMsg() {
        return noRtInfoMsg;
    }

    @Override
    public List<String> getSubscribedChannelIds() {
        // Returns a copy, so callers cannot change the stored list through it. The setter below
        // keeps the caller's list itself.
        return new ArrayList<>(this.subscribedChannelIds);
    }

    @Override
    public void setSubscribedChannelIds(List<String> channelIds) {
        this.subscribedChannelIds = channelIds;
    }

    @Nullable
    public MyCalendar getEndDate() {
        return endDate;
    }

    @Nullable
    public String getNodeId() {
        return this.nodeId;
    }

    /**
     * Each setter writes straight into the one instance created by the constructor. build()
     * returns that same instance, and every setter after build() throws IllegalStateException.
     */
    public static class Builder {

        GenericPushAbo abo;

        private boolean built = false;

        public Builder() {
            abo = new GenericPushAbo();
        }

        public GenericPushAbo build() {
            this.built = true;

            return abo;
        }

        public Builder setAboId(String aboId) {
            checkNotBuilt();
            abo.aboId = aboId;

            return this;
        }

        public Builder setJourneyId(String journeyId) {
            checkNotBuilt();
            abo.journeyId = journeyId;

            return this;
        }

        public Builder setConnection(Connection connection) {
            checkNotBuilt();
            abo.connection = connection;

            return this;
        }

        public Builder setStatus(String status) {
            checkNotBuilt();
            abo.status = status;

            return this;
        }

        public Builder setPartDescription(String partDescription) {
            checkNotBuilt();
            abo.partDescription = partDescription;

            return this;
        }

        public Builder setJourneyDepartureLocation(Location journeyDepartureLocation) {
            checkNotBuilt();
            abo.journeyDepartureLocation = journeyDepartureLocation;

            return this;
        }

        public Builder setJourneyArrivalLocation(Location journeyArrivalLocation) {
            checkNotBuilt();
            abo.journeyArrivalLocation = journeyArrivalLocation;

            return this;
        }

        public Builder setJourneyDepartureTime(MyCalendar journeyDepartureTime) {
            checkNotBuilt();
            abo.journeyDepartureTime = journeyDepartureTime;

            return this;
        }

        public Builder setJourneyArrivalTime(MyCalendar journeyArrivalTime) {
            checkNotBuilt();
            abo.journeyArrivalTime = journeyArrivalTime;

            return this;
        }

        public Builder setJourney(Journey journey) {
            checkNotBuilt();
            abo.journey = journey;

            return this;
        }

        public Builder setReqParams(TalnolorConnectionRequestParams reqParams) {
            checkNotBuilt();
            abo.reqParams = reqParams;

            return this;
        }

        public Builder setRegionId(int regionId) {
            checkNotBuilt();
            abo.regionId = regionId;

            return this;
        }

        public Builder setRegionName(String regionName) {
            checkNotBuilt();
            abo.regionName = regionName;

            return this;
        }

        public Builder setSubscribedChannelIds(List<String> subscribedChannelIds) {
            checkNotBuilt();
            abo.subscribedChannelIds = subscribedChannelIds;

            return this;
        }

        /**
         * Goes through the instance's own method, so flags are upper-cased and de-duplicated as
         * with later additions.
         */
        public Builder addMonitorFlags(String flags) {
            checkNotBuilt();
            abo.addMonitorFlags(flags);
            return this;
        }

        public Builder setSelectedWeekDays(boolean[] selectedWeekdays) {
            checkNotBuilt();
            abo.selectedWeekdays = selectedWeekdays;

            return this;
        }

        public Builder setNotifyInitialDelay(int notifyInitialDelay) {
            checkNotBuilt();
            abo.notifyInitialDelay = notifyInitialDelay;

            return this;
        }

        public Builder setNotifyLeadTime(int notifyLeadTime) {
            checkNotBuilt();
            abo.notifyLeadTime = notifyLeadTime;

            return this;
        }

        /**
         * The value ends up in the field read by getNoRtInfoMsg.
         */
        public Builder setNotifyDepartureWithoutRT(int noMsgTimeBeforeDepartureMinutes) {
            checkNotBuilt();
            abo.noRtInfoMsg = noMsgTimeBeforeDepartureMinutes;

            return this;
        }

        public Builder setEndDate(MyCalendar endDate) {
            checkNotBuilt();
            abo.endDate = endDate;

            return this;
        }

        public Builder setNodeId(String nodeId) {
            checkNotBuilt();
            abo.nodeId = nodeId;

            return this;
        }

        /**
         * Writes the field directly for every type, unlike the instance setter, which for interval
         * subscriptions changes reqParams instead.
         */
        public Builder setIntervalBegin(MyCalendar intervalBegin) {
            checkNotBuilt();
            abo.intervallBegin = intervalBegin;

            return this;
        }

        public Builder setIntervalEnd(MyCalendar intervalEnd) {
            checkNotBuilt();
            abo.intervallEnd = intervalEnd;

            return this;
        }

        /**
         * Guards every Builder setter; build() itself is not guarded, so calling it again returns
         * the same instance.
         */
        private void checkNotBuilt() {
            if (built) {
                throw new IllegalStateException("instance already built");
            }
        }

    }

}
