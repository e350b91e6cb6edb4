/*
 * Collects analytics events in memory and in shared preferences, then uploads them in batches to
 * the tracking server. track() builds a TrackEvent and appends it to the list that
 * getTrackEvents() lazily loads from the "track_event_list" preference. It persists the list
 * through storeTrackEvents() and forwards the event to an optional TrmTrackingBridge.
 * storeTrackEvents() uploads at once when more than 100 events are pending; otherwise it restarts
 * a 3-second alarm whose broadcast reaches updateTracker() through a receiver that setTimer()
 * registers. updateTracker() posts a snapshot of the list and removes those events only on
 * success, while the posting flag blocks a second upload until onFinish.
 */
package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.BeaconActivity;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrmTracker {

    private static String TAG = TrmTracker.class.getSimpleName();
    /**
     * The single shared tracker, created by the first getInstance call and reconfigured by later
     * ones.
     */
    private static TrmTracker instance;
    /**
     * Used for preferences, resources, the alarm service and receiver registration.
     */
    Context ctx;
    /**
     * Handed to every bridge call. It is set only by getInstance(Activity).
     */
    Activity app;
    /**
     * The pending events. This stays null until getTrackEvents() first loads it from preferences.
     */
    List<TrackEvent> trackEvents;
    /**
     * Appended to the application id, giving a broadcast action of the form
     * "<applicationId>.trackertimer".
     */
    private static final String ACTION = ".trackertimer";
    /**
     * Milliseconds between the last stored event and the alarm that triggers an upload.
     */
    long DELAY = 3000;
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            TrmTracker.this.updateTracker();
        }
    };
    /**
     * The alarm manager and its PendingIntent are created once in setTimer and reused, so cancel()
     * always targets the alarm set previously.
     */
    AlarmManager manager = null;
    PendingIntent pendingIntent = null;
    boolean registered = false;
    /**
     * True from the start of an upload until onFinish, so that updateTracker skips while a request
     * is in flight.
     */
    boolean posting = false;
    Utils utils = Utils.getInstance();
    /**
     * Listens for the alarm broadcast. updateTracker unregisters it and sets it to null, so the
     * next setTimer registers a fresh one.
     */
    BroadcastReceiver receiver;

    /**
     * Optional forwarder to another tracking library. When it is null, track() only stores events.
     */
    TrmTrackingBridge bridge;


    private String getAction() {
        return Utils.getInstance().LibBuildConfig().getApplicationId() + ACTION;
    }

    /**
     * Looks only at the first feedback element. A non-null, non-empty correct-answers value gives
     * TYPE_QUIZ, and any other first element gives TYPE_FEEDBACK. A null or empty list gives
     * TYPE_INFOTAINMENT. For example, two elements where only the second has correct answers yield
     * TYPE_FEEDBACK.
     */
    public static int getContentType(Infotainment info) {

        if (info.getFeedbackElements() != null && info.getFeedbackElements().size() > 0) {
            if (info.getFeedbackElements().get(0).getCorrectAnswers() != null &&
                    !info.getFeedbackElements().get(0).getCorrectAnswers().equals("")) {
                return TrmTracker.TrackEvent.TYPE_QUIZ;
            } else {
                return TrmTracker.TrackEvent.TYPE_FEEDBACK;
            }
        } else return TrmTracker.TrackEvent.TYPE_INFOTAINMENT;
    }


    /**
     * One recorded user action. Gson serializes its fields both for the preference store and for
     * the upload body, and the constants below are the codes kept in elementType and action.
     */
    public class TrackEvent {

        public static final int TYPE_UNKNOWN = 0;
        public static final int TYPE_INFOTAINMENT = 1;
        public static final int TYPE_RATING = 2;
        public static final int TYPE_VOTING = 3;
        public static final int TYPE_FEEDBACK = 4;
        public static final int TYPE_QUIZ = 5;
        public static final int TYPE_BANNER = 6;
        public static final int TYPE_RSS = 7;
        public static final int TYPE_LOYALTY = 8;
        public static final int TYPE_ONBOARDING = 9;
        public static final int TYPE_PUSH = 10;


        public static final int ACTION_UNKNOWN = 0;
        public static final int ACTION_IMPRESSION = 1;
        public static final int ACTION_VIEW = 2;
        public static final int ACTION_INTERACT = 3;
        public static final int ACTION_CANCEL = 4;
        public static final int ACTION_EXTERNAL_LINK = 5;
        public static final int ACTION_INTERNAL_LINK = 6;
        public static final int ACTION_SHOP_LINK = 7;
        public static final int ACTION_RESERVED = 8;


        int elementId;
        int elementType;
        int action = ACTION_UNKNOWN;
        String page;
        String title;
        /**
         * The timestamp and user id are fixed when the event is constructed, not when it is sent.
         */
        Date timestamp = new Date();
        String user = Utils.getInstance().getRandomUserId();
        String params = "";

        public TrackEvent(String page, String title, int action, int elementType, int elementId) {
            this.page = page;
            this.title = title;
            this.action = action;
            this.elementType = elementType;
            this.elementId = elementId;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public void setElementId(int elementId) {
            this.elementId = elementId;
        }

        public void setElementType(int elementType) {
            this.elementType = elementType;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setParams(String params) {
            this.params = params;
        }
    }


    /**
     * Readable names passed only to the bridge's trackEvent call. TYPE_RATING and TYPE_VOTING have
     * no entry, so lookups for them return null.
     */
    static Map<Integer, String> typeMap = new HashMap<>();

    static Map<Integer, String> actionMap = new HashMap<>();

    static {
        typeMap.put(TrackEvent.TYPE_UNKNOWN, "TYPE_UNKNOWN");
        typeMap.put(TrackEvent.TYPE_INFOTAINMENT, "TYPE_INFOTAINMENT");
        typeMap.put(TrackEvent.TYPE_FEEDBACK, "TYPE_FEEDBACK");
        typeMap.put(TrackEvent.TYPE_QUIZ, "TYPE_QUIZ");
        typeMap.put(TrackEvent.TYPE_BANNER, "TYPE_BANNER");
        typeMap.put(TrackEvent.TYPE_RSS, "TYPE_RSS");
        typeMap.put(TrackEvent.TYPE_LOYALTY, "TYPE_LOYALTY");
        typeMap.put(TrackEvent.TYPE_ONBOARDING, "TYPE_ONBOARDING");
        typeMap.put(TrackEvent.TYPE_PUSH, "TYPE_PUSH");

        actionMap.put(TrackEvent.ACTION_UNKNOWN, "ACTION_UNKNOWN");
        actionMap.put(TrackEvent.ACTION_IMPRESSION, "ACTION_IMPRESSION");
        actionMap.put(TrackEvent.ACTION_VIEW, "ACTION_VIEW");
        actionMap.put(TrackEvent.ACTION_INTERACT, "ACTION_INTERACT");
        actionMap.put(TrackEvent.ACTION_CANCEL, "ACTION_CANCEL");
        actionMap.put(TrackEvent.ACTION_EXTERNAL_LINK, "ACTION_EXTERNAL_LINK");
        actionMap.put(TrackEvent.ACTION_INTERNAL_LINK, "ACTION_INTERNAL_LINK");
        actionMap.put(TrackEvent.ACTION_SHOP_LINK, "ACTION_SHOP_LINK");
        actionMap.put(TrackEvent.ACTION_RESERVED, "ACTION_RESERVED");
    }

    /**
     * Always replaces the stored context and activity and re-initializes Utils, so the most recent
     * Activity wins.
     */
    public static synchronized TrmTracker getInstance(Activity context) {
        if (instance == null) {
            synchronized (TrmTracker.class) {
                instance = new TrmTracker();
            }
        }

        instance.ctx = context;
        instance.app = context;
        instance.utils.init(context);
        return instance;
    }

    /**
     * Sets the context only while no Activity is recorded. After getInstance(Activity) has run,
     * this returns the instance unchanged and the Activity stays as ctx.
     */
    public static synchronized TrmTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (TrmTracker.class) {
                instance = new TrmTracker();
            }
        }
        if (instance.app == null) {
            instance.ctx = context;
            instance.utils.init(context);
        }
        return instance;
    }

    /**
     * Sends all pending events in one POST. It is called by the alarm receiver, or directly once
     * more than 100 events are stored.
     */
    private void updateTracker() {

        // Returns when there is nothing to send or a request is still in flight.
        if (getTrackEvents().size() < 1 || posting) {
            return;
        }

        // With tracking disabled the queue is discarded rather than sent. storeTrackEvents then
        // persists the empty list and sets the timer again, and that next run returns at the empty
        // check above.
        if (!utils.getTrackEventsEnabled()) {
            trackEvents.clear();
            storeTrackEvents();
            return;
        }

        // The receiver is dropped before posting, so the timer set after this upload registers a
        // new one.
        if (receiver != null) {
            try {
                ctx.getApplicationContext().unregisterReceiver(receiver);
                registered = false;
            } catch (Exception ee) {
            }
            receiver = null;
        }
        // The endpoint is BASE_URL_CON plus "/setTrackEvents", with the API key from string
        // resources as the apiKey query parameter.
        String method = LibConst.getInstance().BASE_URL_CON + "/setTrackEvents?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key);

        // The whole list is sent, including events from earlier failed attempts, because events
        // are removed only on success.
        String json = utils.getGson().toJson(trackEvents);
        Log.e(TAG, "updateTracker json: " + json);

        StringEntity entity = null;
        try {
            entity = new StringEntity(json, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The sent events are removed only on success. On failure the events stay stored and go
        // out with the next batch.
        final List<TrackEvent> sentEvents = new ArrayList<>(trackEvents);
        // Set before the asynchronous call. onFinish clears it whether onSuccess or onFailure ran.
        posting = true;
        AsyncHttp.postSpecialJson(ctx, method, entity,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // TrackEvent does not override equals, so removeAll matches by identity.
                        // Events that track() added during the request are not in sentEvents and
                        // stay queued. storeTrackEvents then persists the remainder and restarts
                        // the timer for them.
                        trackEvents.removeAll(sentEvents);
                        storeTrackEvents();
                        try {
                            // A response without a "result" key only logs the JSONException; the
                            // sent events are already removed by then.
                            String resp = response.getString("result");
                            Log.e(TrmTracker.getTag(), "onSuccess result: " + resp);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        posting = false;
                    }

                    // Only logs, plus a toast in debug builds. The queue is left as it was and no
                    // timer is set here, so the retry waits until the next track() call schedules
                    // one.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable cause) {
                        if (cause != null) {
                            Log.e(TrmTracker.getTag(), "FAILURE: " + statusCode + ", cause: " + cause.getLocalizedMessage() +
                                    ", details: " + cause.getMessage());
                        }
                        if (headers != null && headers.length > 0) {
                            Log.e(TrmTracker.getTag(), "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                        }
                        if (utils.LibBuildConfig().isDEBUG()) {
                            Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": HTTP ERROR! setTracker", Toast.LENGTH_SHORT).show();
                        }

                    }


                }
        );
    }

    /**
     * On first use, loads the queue from the "track_event_list" preference. The default "[]" turns
     * a missing preference into an empty list, and later calls return the same in-memory list.
     */
    public List<TrackEvent> getTrackEvents() {
        if (trackEvents == null) {
            trackEvents = utils.getGson().fromJson(
                    utils.getPrefs().getString("track_event_list", "[]"), new TypeToken<List<TrackEvent>>() {
                    }.getType());
        }
        return trackEvents;
    }

    /**
     * Same as the full overload, with empty params.
     */
    public void track(String page, String title, final int action, int elementType, int elementId) {

        track(page, title, action, elementType, elementId, "");
    }

    /**
     * The event is stored and scheduled before the bridge check, so it is uploaded even when no
     * bridge is set. It is then forwarded according to its action.
     */
    public void track(String page, String title, final int action, int elementType, int elementId, String params) {

        TrackEvent event = new TrackEvent(page, title, action, elementType, elementId);
        event.setParams(params);

        getTrackEvents().add(event);
        storeTrackEvents();

        if (bridge == null) {
            return;
        }

        // Action codes outside 0 to 8 are stored but not forwarded to the bridge.
        switch (action) {

            case TrackEvent.ACTION_UNKNOWN:
            case TrackEvent.ACTION_IMPRESSION:
                bridge.trackScreen(page, title, null, app);
                break;
            case TrackEvent.ACTION_VIEW:
                // Sends readable names; for example, elementType 1 with action 2 becomes
                // "TYPE_INFOTAINMENT" and "ACTION_VIEW".
                bridge.trackEvent(typeMap.get(elementType), actionMap.get(action), title, null, app);
                break;
            case TrackEvent.ACTION_INTERACT:
            case TrackEvent.ACTION_CANCEL:
                bridge.trackInteraction(page, title, null, app);
                break;
            case TrackEvent.ACTION_EXTERNAL_LINK:
                bridge.trackOutlink(page, null, app);
                // falls through: external links are tracked as screens as well
            case TrackEvent.ACTION_INTERNAL_LINK:
            case TrackEvent.ACTION_SHOP_LINK:
            case TrackEvent.ACTION_RESERVED: {
                bridge.trackScreen(page, title, null, app);
            }
            break;
        }
    }

    /**
     * Writes the whole queue as JSON with apply(), then chooses when to upload. With 101 pending
     * events it calls updateTracker at once; with 100 or fewer it restarts the 3-second timer.
     */
    public void storeTrackEvents() {

        if (trackEvents != null) {
            utils.getPrefs().edit().putString("track_event_list",
                    utils.getGson().toJson(trackEvents))
                    .apply();
        }

        if (trackEvents.size() > 100) {
            updateTracker();
        } else {
            setTimer();
        }
    }


    /**
     * Acts as a debounce: each call cancels the pending alarm and sets a new one DELAY ms ahead.
     * Events tracked at 0 s and 2 s are therefore uploaded together around 5 s.
     */
    public void setTimer() {

        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Compares the action before uploading, then runs updateTracker on the
                    // receiving thread.
                    if (intent.getAction().equals(getActionFor(TrmTracker.this))) {
                        runUpdate(TrmTracker.this);
                    }
                }
            };
            try {
                // Registered on the application context, so it does not depend on the activity
                // passed to getInstance.
                ctx.getApplicationContext().registerReceiver(receiver, new IntentFilter(getAction()));
                registered = true;
            } catch (Exception ee) {
            }
        }

        if (pendingIntent == null) {

            // Uses the same action and request code 0 each time. FLAG_CANCEL_CURRENT replaces any
            // earlier matching PendingIntent, and FLAG_IMMUTABLE marks it immutable.
            pendingIntent = PendingIntent.getBroadcast(ctx, 0, new Intent(getAction()),
                    PendingIntent.FLAG_CANCEL_CURRENT + PendingIntent.FLAG_IMMUTABLE);
        }

        if (manager == null) {
            manager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        }

        // Cancelling first keeps at most one tracker alarm pending.
        manager.cancel(pendingIntent);

        Log.e(getTag(), "setTimer in: " + (DELAY / 1000) + " sec");

        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device
        // when the alarm fires.
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + DELAY, pendingIntent);

    }

    /**
     * These static helpers let the anonymous receiver reach the private getAction and
     * updateTracker.
     */
    public static String getActionFor(TrmTracker trmTracker) {
        return trmTracker.getAction();
    }

    public static void runUpdate(TrmTracker trmTracker) {
        trmTracker.updateTracker();
    }

    /**
     * Passing null disables forwarding. The change affects only events tracked afterwards.
     */
    public void setTrackingBridge(TrmTrackingBridge bridge) {
        this.bridge = bridge;
    }


    static public String getTag() {
        return TAG;
    }
}
