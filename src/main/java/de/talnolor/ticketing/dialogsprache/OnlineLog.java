/*
 * Queues log entries persistently through OnlineLogQueue and sends them as HTTP requests from a
 * background timer, retrying while entries remain. haconLog and asyncRequest store an entry, then
 * initiateOnlineLog makes or reuses the single instance and starts a thread whose run() schedules
 * a TalnolorTimerTask with this instance and try number 0, if no timer is running. execute sends
 * every queued entry it can reach, then either schedules the next try 20 seconds later or cancels
 * the timer. The timer field, guarded by the instance lock, is null exactly when no send cycle is
 * scheduled. The test methods drive the queue and the sender directly.
 */
package de.talnolor.ticketing.dialogsprache;

import android.content.Context;
import android.util.Log;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.MyCalendar;
import de.talnolor.framework.TalnolorTimerTask;
import de.talnolor.main.IDelayedRun;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.UserAgentUtils;

import java.util.Hashtable;
import java.util.Timer;

/**
 * Send log entries to a server that saves these entries
 *
 */
public class OnlineLog implements IDelayedRun, Runnable {

    /**
     * LOGTYPE_NONE entries get no follow-up, ERROR entries have a failed send reported to the
     * default log, and POST entries have both failure and success reported there; other values,
     * such as 3 to 6 in the tests, are stored and sent like NONE.
     */
    public static final int LOGTYPE_NONE = 0;
    public static final int LOGTYPE_POST = 2;
    public static final int LOGTYPE_ERROR = 1;

    /**
     * Created by the first initiateOnlineLog call and kept for the process; access goes through
     * the static synchronized initiateOnlineLog.
     */
    private static OnlineLog instance = null;
    /**
     * Non-null while a send cycle is scheduled; execute sets it back to null when the cycle ends,
     * so the next run() creates a fresh Timer.
     */
    private Timer timer;
    private TalnolorTimerTask timerTask;

    /**
     * Always an application context, replaced on every initiateOnlineLog call, and used by execute
     * for the online check, headers and network session.
     */
    private Context context;

    private OnlineLog(Context context) {
        this.timer = null;
        this.timerTask = null;
        // Storing the application context keeps this long-lived singleton from holding on to a
        // shorter-lived context such as an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Builds "year-month-day weekday hour:minute:second" from a new MyCalendar, padding month,
     * day, hour, minute and second to two digits; for example, minute 7 is written as "07".
     */
    private static String formatTimestamp() {
        MyCalendar instActual = new MyCalendar();
        String output = "";
        output += instActual.get(MyCalendar.YEAR) + "-";
        // The MONTH field is shifted by one before padding, so a field value of 8 is written as
        // "09-".
        int month = instActual.get(MyCalendar.MONTH) + 1;
        if (month < 10) {
            output += "0" + month + "-";
        }
        else {
            output += month + "-";
        }
        int day = instActual.get(MyCalendar.DAY_OF_MONTH);
        if (day < 10) {
            output += "0" + day;
        }
        else {
            output += day;
        }
        // The weekday comes from getDaysInt() modulo 7, where 0 gives Mon and 5 gives Sat; every
        // other remainder, including 6 and any negative one, gives Sun.
        int weekday = instActual.getDaysInt() % 7;
        String weekdayStr;
        if (weekday == 0) {
            weekdayStr = "Mon";
        }
        else if (weekday == 1) {
            weekdayStr = "Tue";
        }
        else if (weekday == 2) {
            weekdayStr = "Wed";
        }
        else if (weekday == 3) {
            weekdayStr = "Thu";
        }
        else if (weekday == 4) {
            weekdayStr = "Fri";
        }
        else if (weekday == 5) {
            weekdayStr = "Sat";
        }
        else {
            weekdayStr = "Sun";
        }
        output += " " + weekdayStr + " ";
        int hour = instActual.get(MyCalendar.HOUR_OF_DAY);
        if (hour < 10) {
            output += "0" + hour + ":";
        }
        else {
            output += hour + ":";
        }
        int minute = instActual.get(MyCalendar.MINUTE);
        if (minute < 10) {
            output += "0" + minute + ":";
        }
        else {
            output += minute + ":";
        }
        int second = instActual.get(MyCalendar.SECOND);
        if (second < 10) {
            output += "0" + second;
        }
        else {
            output += second;
        }
        return output;
    }

    /**
     * Log a log entry with current timestamp and the default log service
     *
     * @param context
     *            the context of the service
     * @param content
     *            the log entry
     */
    public static void haconLog(Context context, String content) {
        // Passing a null url makes asyncRequest use the configured default service, add a
        // timestamp and force type NONE.
        asyncRequest(context, null, content, LOGTYPE_NONE);
    }

    /**
     * Queue a log entry for sending; without a url the default log service and a timestamp are used
     *
     * @param context
     *            the context of the service
     * @param logUrl
     *            the url of the logging service, or null for the default one
     * @param content
     *            the log entry
     * @param logType
     *            the type of the log entry
     */
    public static void asyncRequest(Context context, String logUrl, String content, int logType) {
        // For the default service the content gets the timestamp plus " a " prefixed, and its type
        // becomes NONE, so a failed report entry is never reported again and the reports cannot
        // grow into an endless chain.
        if (logUrl == null) {
            logUrl = TalnolorConfig.getInstance().getString("HACONLOG_URL");
            String timeText = formatTimestamp();
            content = timeText + " a " + content;
            logType = LOGTYPE_NONE;
        }
        // If the configuration holds no HACONLOG_URL, the entry is dropped without being queued.
        if (logUrl == null) {
            return;
        }

        log("addLogUrl " + logUrl + "?" + content);
        // The entry is stored before the send cycle is started, so a cycle that is already running
        // or about to start can find it.
        OnlineLogQueue.addLogUrl(context, logUrl, content, logType);
        initiateOnlineLog(context);
    }

    /**
     * Start a thread that starts the send timer if none is running
     *
     */
    public static synchronized void initiateOnlineLog(Context applicationContext) {
        // Being static synchronized, concurrent first calls still create only one instance; later
        // calls only swap in the newer application context.
        if (instance == null) {
            instance = new OnlineLog(applicationContext);
        }
        else {
            instance.setContext(applicationContext);
        }
        // Each call starts a new short-lived thread, but run() schedules a timer only when none
        // exists, so many calls in a row lead to one send cycle.
        new Thread(instance).start();
    }

    private void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Start the timer that sends the queued log entries, if none is running
     */
    @Override
    public void run() {
        // Shares the instance lock with the final block of execute, so a new request either sees
        // the running timer or starts a new one after the old cycle has cleared the field.
        synchronized (this) {
            if (this.timer == null) {
                this.timer = new Timer();
                // Try number 0 with zero delay starts sending at once on the timer thread.
                this.timerTask = new TalnolorTimerTask(this, 0, false);
                this.timer.schedule(this.timerTask, 0);
            }
        }
    }

    /**
     * Try to send all log entries in the queue; while entries remain, up to three tries are made 20 seconds apart
     *
     * @param numberTry
     *            the number of the current try
     */
    @Override
    public void execute(int numberTry) {
        log("----execute try" + numberTry);
        // When the device is offline nothing is sent, and the retry logic below still decides
        // whether to try again.
        if (AppUtils.isDeviceOnline(this.context)) {
            // A null argument deletes nothing and restarts the search at the oldest url in the
            // queue.
            OnlineLogURL logUrl = OnlineLogQueue.getNextAndDeleteThisLogUrl(null);
            while (logUrl != null) {
                String url = logUrl.getUrl();
                // Non-empty content is sent as the query string, so url "http" with content
                // "teste1" is requested as "http?teste1".
                if (!logUrl.getContent().equals("")) {
                    url += "?" + logUrl.getContent();
                }
                try {
                    Hashtable<String, String> headerFields = new Hashtable<String, String>();
                    headerFields.put("Content-Type", "application/json");
                    headerFields.put("User-Agent", UserAgentUtils.getUserAgent(this.context));
                    headerFields.put("Accept-Language", this.context.getResources().getString(R.string.haf_config_language_key2));
                    // The response bytes are ignored; only an exception counts as a failed send.
                    NetworkSessionFactory.createNetworkSession(this.context).downloadByteArray(url, headerFields);
                }
                catch (Exception e) {
                    // The failure report goes through haconLog, so it is queued for the default
                    // service with type NONE and sent later in this loop or in a later cycle.
                    if (logUrl.getLogType() == LOGTYPE_ERROR || logUrl.getLogType() == LOGTYPE_POST) {
                        String errorLog = "ERROR " + e.getMessage() + " FOR " + logUrl.getUrl() + " - " + logUrl.getContent();
                        haconLog(this.context, errorLog);
                    }
                    // The failed entry stays queued, and the rest of its url is skipped for this
                    // pass; the first entry of the next url is tried instead, so one unreachable
                    // server does not hold up the others and each url keeps its order.
                    logUrl = OnlineLogQueue.getNextPrioLogUrl(logUrl);
                    continue;
                }
                if (logUrl.getLogType() == LOGTYPE_POST) {
                    String successLog = "SUCCESS FOR " + logUrl.getUrl() + " - " + logUrl.getContent();
                    haconLog(this.context, successLog);
                }
                // Deletes the sent entry and returns the next entry of the same url, or the first
                // entry of a later url, or null when none remain.
                logUrl = OnlineLogQueue.getNextAndDeleteThisLogUrl(logUrl);
            }
        }
        synchronized (this) {
            // With null this call only checks whether any entry is still queued and resets the
            // search position; it deletes nothing.
            if (OnlineLogQueue.getNextAndDeleteThisLogUrl(null) != null) {
                // Tries are numbered 0, 1 and 2, so there are at most three per cycle; after the
                // third, the entries stay stored until a later asyncRequest starts a new cycle.
                if (numberTry + 1 < 3) {
                    this.timerTask = new TalnolorTimerTask(this, numberTry + 1, false);
                    // The retry runs 20000 ms later on the same timer, with the try number raised
                    // by one.
                    this.timer.schedule(this.timerTask, 20000);
                }
                else {
                    this.timer.cancel();
                    this.timer = null;
                }
            }
            else {
                // The queue is empty, so the timer thread is ended and the field is cleared for
                // the next cycle.
                this.timer.cancel();
                this.timer = null;
            }
        }
        log("--- executeend");
    }

    /**
     * Runs the queue checks first, then the sending path.
     */
    public static void test(Context context) {
        testProducer(context);
        testConsumer(context);
    }

    /**
     * Checks the queue order directly; each mismatch goes to log(), which outputs nothing, and
     * clear() also discards any real entries that were still stored.
     */
    public static void testProducer(Context context) {
        android.util.Log.d("test", "----- test producer begin");
        OnlineLogQueue.clear();
        if (OnlineLogQueue.getNextAndDeleteThisLogUrl(null) != null) {
            log("fehler");
        }
        OnlineLogQueue.clear();
        if (OnlineLogQueue.getNextAndDeleteThisLogUrl(null) != null) {
            log("fehler");
        }
        OnlineLogQueue.addLogUrl(context, "url1", "content1", LOGTYPE_ERROR);
        OnlineLogQueue.addLogUrl(context, "url1", "content2", LOGTYPE_POST);
        OnlineLogURL logUrl = OnlineLogQueue.getNextAndDeleteThisLogUrl(null);
        if (!logUrl.getUrl().equals("url1")) {
            log("fehler");
        }
        if (!logUrl.getContent().equals("content1")) {
            log("fehler");
        }
        if (logUrl.getLogType() != LOGTYPE_ERROR) {
            log("fehler");
        }
        logUrl = OnlineLogQueue.getNextAndDeleteThisLogUrl(logUrl);
        if (!logUrl.getUrl().equals("url1")) {
            log("fehler");
        }
        if (!logUrl.getContent().equals("content2")) {
            log("fehler");
        }
        if (logUrl.getLogType() != LOGTYPE_POST) {
            log("fehler");
        }
        // An entry added to url1 after its first two have been read and deleted is still found
        // next, at the following position of that url.
        OnlineLogQueue.addLogUrl(context, "url1", "content3", 3);
        logUrl = OnlineLogQueue.getNextAndDeleteThisLogUrl(logUrl);
        if (!logUrl.getUrl().equals("url1")) {
            log("fehler");
        }
        if (!logUrl.getContent().equals("content3")) {
            log("fehler");
        }
        if (logUrl.getLogType() != 3) {
            log("fehler");
        }
        logUrl = OnlineLogQueue.getNextAndDeleteThisLogUrl(logUrl);
        if (logUrl != null) {
            log("fehler");
        }
        OnlineLogQueue.addLogUrl(context, "url1", "content1", LOGTYPE_ERROR);
        OnlineLogQueue.addLogUrl(context, "url1", "content2", LOGTYPE_POST);
        logUrl = OnlineLogQueue.getNextAndDeleteThisLogUrl(null);
        if (!logUrl.getUrl().equals("url1")) {
            log("fehler");
        }
        if (!logUrl.getContent().equals("content1")) {
            log("fehler");
        }
        if (logUrl.getLogType() != LOGTYPE_ERROR) {
            log("fehler");
        }
        // With only url1 in the queue there is no later url, so the priority step returns null
        // while content1 stays queued.
        logUrl = OnlineLogQueue.getNextPrioLogUrl(logUrl);
        if (logUrl != null) {
            log("fehler");
        }
        OnlineLogQueue.clear();
        logUrl = OnlineLogQueue.getNextAndDeleteThisLogUrl(null);
        if (logUrl != null) {
            log("fehler");
        }
        OnlineLogQueue.addLogUrl(context, "url1", "content1", LOGTYPE_ERROR);
        OnlineLogQueue.addLogUrl(context, "url2", "content2", LOGTYPE_POST);
        OnlineLogQueue.addLogUrl(context, "url3", "content3", 3);
        logUrl = OnlineLogQueue.getNextAndDeleteThisLogUrl(null);
        if (!logUrl.getUrl().equals("url1")) {
            log("fehler");
        }
        if (!logUrl.getContent().equals("content1")) {
            log("fehler");
        }
        if (logUrl.getLogType() != LOGTYPE_ERROR) {
            log("fehler");
        }
        logUrl = OnlineLogQueue.getNextAndDeleteThisLogUrl(logUrl);
        if (!logUrl.getUrl().equals("url2")) {
            log("fehler");
        }
        if (!logUrl.getContent().equals("content2")) {
            log("fehler");
        }
        if (logUrl.getLogType() != LOGTYPE_POST) {
            log("fehler");
        }
        logUrl = OnlineLogQueue.getNextAndDeleteThisLogUrl(logUrl);
        if (!logUrl.getUrl().equals("url3")) {
            log("fehler");
        }
        if (!logUrl.getContent().equals("content3")) {
            log("fehler");
        }
        if (logUrl.getLogType() != 3) {
            log("fehler");
        }
        logUrl = OnlineLogQueue.getNextAndDeleteThisLogUrl(logUrl);
        if (logUrl != null) {
            log("fehler");
        }
        // Six entries over three urls: the priority steps return the first entry of url2 and url3
        // without deleting them, and the following sweep from null returns content1, 2, 4, 5 and
        // 6, because content3 was deleted along the way.
        OnlineLogQueue.addLogUrl(context, "url1", "content1", LOGTYPE_ERROR);
        OnlineLogQueue.addLogUrl(context, "url1", "content2", LOGTYPE_POST);
        OnlineLogQueue.addLogUrl(context, "url2", "content3", 3);
        OnlineLogQueue.addLogUrl(context, "url2", "content4", 4);
        OnlineLogQueue.addLogUrl(context, "url3", "content5", 5);
        OnlineLogQueue.addLogUrl(context, "url3", "content6", 6);
        logUrl = OnlineLogQueue.getNextAndDeleteThisLogUrl(null);
        if (!logUrl.getUrl().equals("url1")) {
            log("fehler");
        }
        if (!logUrl.getContent().equals("content1")) {
            log("fehler");
        }
        if (logUrl.getLogType() != LOGTYPE_ERROR) {
            log("fehler");
        }
        logUrl = OnlineLogQueue.getNextPrioLogUrl(logUrl);
        if (!logUrl.getUrl().equals("url2")) {
            log("fehler");
        }
        if (!logUrl.getContent().equals("content3")) {
            log("fehler");
        }
        if (logUrl.getLogType() != 3) {
            log("fehler");
        }
        logUrl = OnlineLogQueue.getNextAndDeleteThisLogUrl(logUrl);
        if (!logUrl.getUrl().equals("url2")) {
            log("fehler");
        }
        if (!logUrl.getContent().equals("content4")) {
            log("fehler");
        }
        if (logUrl.getLogType() != 4) {
            log("fehler");
        }
        logUrl = OnlineLogQueue.getNextPrioLogUrl(logUrl);
        if (!logUrl.getUrl().equals("url3")) {
            log("fehler");
        }
        if (!logUrl.getContent().equals("content5")) {
            log("fehler");
        }
        if (logUrl.getLogType() != 5) {
            log("fehler");
        }
        logUrl = OnlineLogQueue.getNextPrioLogUrl(logUrl);
        if (logUrl != null) {
            log("fehler");
        }
        logUrl = OnlineLogQueue.getNextAndDeleteThisLogUrl(null);
        if (!logUrl.getUrl().equals("url1")) {
            log("fehler");
        }
        if (!logUrl.getContent().equals("content1")) {
            log("fehler");
        }
        if (logUrl.getLogType() != LOGTYPE_ERROR) {
            log("fehler");
        }
        logUrl = OnlineLogQueue.getNextAndDeleteThisLogUrl(logUrl);
        if (!logUrl.getUrl().equals("url1")) {
            log("fehler");
        }
        if (!logUrl.getContent().equals("content2")) {
            log("fehler");
        }
        if (logUrl.getLogType() != LOGTYPE_POST) {
            log("fehler");
        }
        logUrl = OnlineLogQueue.getNextAndDeleteThisLogUrl(logUrl);
        if (!logUrl.getUrl().equals("url2")) {
            log("fehler");
        }
        if (!logUrl.getContent().equals("content4")) {
            log("fehler");
        }
        if (logUrl.getLogType() != 4) {
            log("fehler");
        }
        logUrl = OnlineLogQueue.getNextAndDeleteThisLogUrl(logUrl);
        if (!logUrl.getUrl().equals("url3")) {
            log("fehler");
        }
        if (!logUrl.getContent().equals("content5")) {
            log("fehler");
        }
        if (logUrl.getLogType() != 5) {
            log("fehler");
        }
        logUrl = OnlineLogQueue.getNextAndDeleteThisLogUrl(logUrl);
        if (!logUrl.getUrl().equals("url3")) {
            log("fehler");
        }
        if (!logUrl.getContent().equals("content6")) {
            log("fehler");
        }
        if (logUrl.getLogType() != 6) {
            log("fehler");
        }
        logUrl = OnlineLogQueue.getNextAndDeleteThisLogUrl(logUrl);
        if (logUrl != null) {
            log("fehler");
        }
        OnlineLogQueue.clear();
        logUrl = OnlineLogQueue.getNextAndDeleteThisLogUrl(null);
        if (logUrl != null) {
            log("fehler");
        }
        android.util.Log.d("test", "----- test producer end");
    }

    /**
     * Queues six POST entries for the url "http" and six timestamped default entries; each call
     * starts a thread, but only one timer cycle sends them all.
     */
    public static void testConsumer(Context context) {
        asyncRequest(context, "http", "teste1", LOGTYPE_POST);
        asyncRequest(context, "http", "teste2", LOGTYPE_POST);
        asyncRequest(context, "http", "teste3", LOGTYPE_POST);
        asyncRequest(context, "http", "teste4", LOGTYPE_POST);
        asyncRequest(context, "http", "teste5", LOGTYPE_POST);
        asyncRequest(context, "http", "teste6", LOGTYPE_POST);
        haconLog(context, "test1");
        haconLog(context, "test2");
        haconLog(context, "test3");
        haconLog(context, "test4");
        haconLog(context, "test5");
        haconLog(context, "test6");
    }

    // debug output is disabled
    private static void log(final String str) {
    }
}
