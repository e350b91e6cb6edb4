/*
 * Schedules cache refreshes per type name and announces them on the EventBus as MessageEvents
 * carrying that name. alarmSchedule maps each type's last refresh time in milliseconds to the
 * type. initTimer seeds it from shared preferences, and updateCacheTimer records a new refresh.
 * The next alarm is the entry with the smallest refresh time plus its cacheLifetimes value.
 * MyTimerTask posts the event for that type, moves its entry forward and reposts itself for the
 * following alarm. A separate menu timer posts NOTIF_MENU at 10:44:59 local time, moved past
 * weekends, and reschedules itself. All state is static and shared.
 */
package com.siemens.sdk.flow.utils;

import jonathanfinerty.once.Once;

import android.os.Handler;
import android.util.Log;

import com.siemens.sdk.flow.trm.data.event.MessageEvent;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class CacheController {
    public static final String TAG = CacheController.class.getSimpleName();
    public static final String CAMPUS_SLO = "CAMPUS_UPDATE";
    public final static String CACHE_USR = "USER_CACHE";
    public final static String CACHE_CON = "CONTENT_CACHE";
    public final static String CACHE_FEA = "FEATURES_CACHE";
    public final static String CACHE_LOY = "LOYALTY_UPDATE";
    public final static String CACHE_SEG = "SEGMENT_UPDATE";
    public static final String CACHE_BEACONS = "BEACONS_CACHE";
    public static final String CACHE_MENU = "MENU_CACHE";
    public static final String CACHE_FNB = "FNB_CACHE";
    public static final String NOTIF_MENU = "MENU_NOTIF";
    public static final String CACHE_STOP = "STOP_CACHE";

    /**
     * DAY is 86,400,000 ms. DAY/24 is one hour and DAY/8 is three hours.
     */
    public static final long DAY = 1000 * 60 * 60 * 24;

    /**
     * Added to stored refresh times and to the task's repost delay.
     */
    public static final long TIMER_BUFFER = 100;

    private static CacheController instance = new CacheController();

    /**
     * A duration is how long after a refresh isUpdate turns true. A lifetime is how long after a
     * refresh the timer fires for that type. Only the four types in the static block have entries.
     */
    private static final Map<String, Long> cacheDurations = new HashMap<>();
    private static final Map<String, Long> cacheLifetimes = new HashMap<>();
    /**
     * Keyed by timestamp, so two types stored under the same millisecond cannot coexist; put keeps
     * only the later one.
     */
    private static final Map<Long, String> alarmSchedule = new HashMap<>();

    /**
     * Both Handlers take the Looper of the thread that initializes this class, so that thread must
     * have one.
     */
    private static Handler timer = new Handler();

    public static MyTimerTask getTimerTask() {
        return timerTask;
    }

    private static final MyTimerTask timerTask = new MyTimerTask();


    private static Handler menuTimer = new Handler();

    static {

        // Duration then lifetime: content 1 h / 1 day, F&B 1 day / 7 days, menu 3 h / 1 day, stop
        // 7 days / 28 days.
        cacheDurations.put(CacheController.CACHE_CON, DAY/24);
        cacheDurations.put(CacheController.CACHE_FNB, DAY);
        cacheDurations.put(CacheController.CACHE_MENU, DAY/8);
        cacheDurations.put(CacheController.CACHE_STOP, DAY*7);

        cacheLifetimes.put(CacheController.CACHE_CON, DAY);
        cacheLifetimes.put(CacheController.CACHE_FNB, DAY*7);
        cacheLifetimes.put(CacheController.CACHE_MENU, DAY);
        cacheLifetimes.put(CacheController.CACHE_STOP, DAY*28);

    }

    public static long fetchNextAlarm() {
        return getNextAlarm();
    }

    public static long fetchNextAlarmDelay() {
        return getNextAlarmDelay();
    }

    public static String fetchNextAlarmType() {
        return getNextAlarmType();
    }

    public static void rescheduleMenuTimer() {
        initMenuTimer();
    }

    public static long refreshNextAlarm(final String type) {
        return updateNextOwnAlarm(type);
    }

    /**
     * All behaviour lives in static members; this instance is created when the class loads.
     */
    public static synchronized CacheController getInstance() {
        if (instance == null) {
            synchronized (CacheController.class) {

                instance = new CacheController();
            }
        }
        return instance;
    }

    /**
     * Each entry's expiry is its key plus its type's lifetime, and the smallest expiry wins.
     * Example: a CACHE_CON refresh at 1,000,000 expires at 87,400,000. An empty schedule returns
     * Long.MAX_VALUE.
     */
    private static long getNextAlarm() {
        long nearestTime = Long.MAX_VALUE;
        String type = "";
        for (final Long time : alarmSchedule.keySet()) {
            String typeIter = alarmSchedule.get(time);
            Long longTime = cacheLifetimes.get(typeIter);
            Long reducedKey = (time+longTime);

            if (nearestTime > reducedKey) {
                nearestTime = reducedKey;
                type = typeIter;
            }
        }
        Log.d(TAG, "getNextAlarm: "+type +"  @ "+  (new Date(nearestTime).toLocaleString()));
        return nearestTime;
    }

    /**
     * The result is negative when the nearest expiry has already passed.
     */
    private static long getNextAlarmDelay() {
        long date = new Date().getTime();
        long nextAlarm = getNextAlarm();
        return nextAlarm - date;
    }

    /**
     * Same scan as getNextAlarm but returns the type. Ties keep the first entry met in HashMap
     * order, and an empty schedule gives "".
     */
    private static String getNextAlarmType() {
        long nearestTime = Long.MAX_VALUE;
        String type = "";
        for (final Long time : alarmSchedule.keySet()) {
            String typeIter = alarmSchedule.get(time);
            Long longTime = cacheLifetimes.get(typeIter);
            Long reducedKey = (time+longTime);

            if (nearestTime > reducedKey) {
                nearestTime = reducedKey;
                type = typeIter;
            }
        }
        return type;
    }

    /**
     * Returns the last refresh time plus the type's duration, or 0 when the type has no entry.
     */
    private static long getNextOwnUpdate(String type) {
        long result = 0;
        final long date = new Date().getTime();
        for (final Long time: alarmSchedule.keySet()) {
            if (alarmSchedule.get(time).equals(type))
                result = time+cacheDurations.get(type);
        }
        Log.d(TAG, "getNextOwnUpdate: "+type+"  @ "+  (new Date(result).toLocaleString()));
        return result;
    }

    private static long getOwnUpdate(String type) {
        long result = 0;
        final long date = new Date().getTime();
        for (final Long time: alarmSchedule.keySet()) {
            if (alarmSchedule.get(time).equals(type))
                result = time;
        }
        Log.d(TAG, "getOwnUpdate: "+type+"  @ "+  (new Date(result).toLocaleString()));
        return result;
    }

    /**
     * The minutes and seconds are remainders after whole hours and minutes: 3,723,000 ms gives "1
     * h, 2 min, 3 sec".
     */
    private static String getStringFromMillis(long millis) {
        return  String.format("%d h, %d min, %d sec",
                TimeUnit.MILLISECONDS.toHours(millis),
                (TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))),
                (TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
    }

    /**
     * The target is today at 10:44:59 with milliseconds cut off. If that moment has passed, the
     * target moves one day later.
     */
    private static void initMenuTimer() {
        menuTimer = new Handler();

        Date currentDate = new Date();

        Date desiredTimeTomorrow = new Date();
        desiredTimeTomorrow.setHours(10);
        desiredTimeTomorrow.setMinutes(44);
        desiredTimeTomorrow.setSeconds(59);

        // Integer division then multiplication drops the milliseconds: 1,234,567 becomes
        // 1,234,000.
        boolean korrekt = (desiredTimeTomorrow.getTime() / 1000 * 1000) - currentDate.getTime() < 0;
        desiredTimeTomorrow = new Date(desiredTimeTomorrow.getTime()/1000*1000);
        if (korrekt) {
            desiredTimeTomorrow = new Date(desiredTimeTomorrow.getTime()+DAY);
            desiredTimeTomorrow.getTime();
            currentDate.getTime();
        }
        // weekend: postpone a saturday or sunday run to monday
        int scaler = desiredTimeTomorrow.getDay() == 0 ? (int) DAY : desiredTimeTomorrow.getDay() == 6 ? (int) DAY*2 : 0;
        Log.d(TAG, "initMenuTimer runs in: "+getStringFromMillis(desiredTimeTomorrow.getTime()+scaler-new Date().getTime()));
        Log.d(TAG, "initMenuTimer runs at: "+new Date(desiredTimeTomorrow.getTime()+scaler).toString());
        Log.d(TAG, "initMenuTimer current date: "+new Date().toString());
        // The runnable posts NOTIF_MENU and then calls initMenuTimer again, so one call keeps the
        // daily chain going.
        menuTimer.postDelayed(new Runnable() {
            public void run() {
                Log.d(TAG, "TimerTask: new interval");
                EventBus.getDefault().post(new MessageEvent(NOTIF_MENU));

                rescheduleMenuTimer();

            }
        }, desiredTimeTomorrow.getTime()+scaler-new Date().getTime());
    }

    /**
     * A type with no stored time defaults to now plus 100 ms, so it counts as refreshed just now
     * and first fires one lifetime later. The menu timer is started here too.
     */
    public static void initTimer() {
        alarmSchedule.put(
                Utils.getInstance().getPrefs().getLong(CACHE_CON, new Date().getTime() + TIMER_BUFFER)
                , CACHE_CON);
        alarmSchedule.put(
                Utils.getInstance().getPrefs().getLong(CACHE_FNB, new Date().getTime() + TIMER_BUFFER)
                , CACHE_FNB);
        alarmSchedule.put(
                Utils.getInstance().getPrefs().getLong(CACHE_STOP, new Date().getTime() + TIMER_BUFFER)
                , CACHE_STOP);

        // The menucache defaults to 9 o'clock of the current day
        final Date menu = new Date();
        // Only the hour changes; minutes, seconds and milliseconds stay those of the current time.
        menu.setHours(9);
        alarmSchedule.put(
                Utils.getInstance().getPrefs().getLong(CACHE_MENU, menu.getTime())
                , CACHE_MENU);

        initMenuTimer();
    }

    /**
     * True once the last refresh plus the duration lies before now. A type with no entry yields 0,
     * so it is always due.
     */
    public static boolean isUpdate(String type) {
        long date = new Date().getTime();
        return getNextOwnUpdate(type) < date;
    }

    /**
     * Records a refresh of this type now. Older schedule entries for the same type are removed
     * from the map.
     */
    public static void updateCacheTimer(String type) {

        // Records the type as done in the Once library before the schedule is touched.
        Once.markDone(type);

        // The alarmSchedule needs the real timeframe

        alarmSchedule.values().removeAll(Collections.singleton(type));
        // After the removeAll above, this new entry is the only one for the type. Other code
        // relies on one entry per type.
        alarmSchedule.put(new Date().getTime(), type);

        // the preferences offset prevents same times
        Utils.getInstance().getPrefs().edit().putLong(type, new Date().getTime() + TIMER_BUFFER).apply();

    }

    /**
     * The expiry is the last refresh plus the lifetime. Only when it has passed is the entry
     * rekeyed to that expiry and stored in prefs. Example: the menu was refreshed at T; at T+DAY+5
     * s the entry becomes T+DAY, so the next expiry is T+2·DAY. The expiry is returned either way.
     */
    private static long updateNextOwnAlarm(String type) {
        final long ownUpdate = getOwnUpdate(type);
        final long reducedKey = (ownUpdate+cacheLifetimes.get(type));
        final long ownRefresh = reducedKey;

        long date = new Date().getTime();

        if (ownRefresh < date) {

            alarmSchedule.remove(ownUpdate);
            alarmSchedule.put(ownRefresh, type);
            Utils.getInstance().getPrefs().edit().putLong(type, ownRefresh).apply();
        }
        return ownRefresh;
    }

    /**
     * A single shared instance is reached through getTimerTask. run picks its type from the
     * schedule, not from the type field.
     */
    public static class MyTimerTask implements Runnable {
        String type;

        private MyTimerTask() {
        }

        @Override
        public void run() {
            Log.e(TAG, "CacheController.MyTimerTask.run: " + CacheController.fetchNextAlarm());
            Log.e(TAG, "CacheController.MyTimerTask.run2: " + CacheController.fetchNextAlarmType());
            String type = CacheController.fetchNextAlarmType();
            Log.e(TAG, "CacheController.MyTimerTask.run: " + type);

            // The "" returned for an empty schedule matches no case, so only the repost below
            // runs.
            switch (type) {
                case CacheController.CACHE_CON:
                    EventBus.getDefault().post(new MessageEvent(CacheController.CACHE_CON));
                    CacheController.refreshNextAlarm(CacheController.CACHE_CON);
                    break;
                case CacheController.CACHE_FNB:
                    EventBus.getDefault().post(new MessageEvent(CacheController.CACHE_FNB));
                    CacheController.refreshNextAlarm(CacheController.CACHE_FNB);
                    break;
                case CacheController.CACHE_STOP:
                    EventBus.getDefault().post(new MessageEvent(CacheController.CACHE_STOP));
                    CacheController.refreshNextAlarm(CacheController.CACHE_STOP);
                    break;

                case CacheController.CACHE_MENU:
                    EventBus.getDefault().post(new MessageEvent(CacheController.CACHE_MENU));
                    CacheController.refreshNextAlarm(CacheController.CACHE_MENU);
                    break;

                case CacheController.NOTIF_MENU:
                    EventBus.getDefault().post(new MessageEvent(CacheController.NOTIF_MENU));
                    CacheController.refreshNextAlarm(CacheController.NOTIF_MENU);
                    break;
            }

            // Reposts on the menu handler from Utils after the time to the nearest expiry plus 100
            // ms. A past expiry gives a negative delay, which Handler runs as soon as possible.
            Utils.getInstance().getMenuHandler().postDelayed(CacheController.getTimerTask()
                , CacheController.fetchNextAlarmDelay() + CacheController.TIMER_BUFFER);
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
