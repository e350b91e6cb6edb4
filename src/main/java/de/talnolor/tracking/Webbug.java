/*
 * Static entry point for usage tracking. tryEnableTracking builds the dispatcher list through
 * TrackerFactory when tracking is enabled in the app settings. Each track method turns its Param
 * varargs into a map and hands the call to every dispatcher. The first track call after enabling
 * begins a session on each dispatcher just before dispatching to it. disableTracking ends all
 * sessions and drops the list, so a later tryEnableTracking builds fresh trackers. Calls made
 * while the list is null do nothing.
 */
package de.talnolor.tracking;

import android.app.Activity;
import android.content.Context;

import de.talnolor.app.AppSettingsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class Webbug {
    public static final int ACTION_ADD = 1;
    public static final int ACTION_EDIT = 2;
    public static final int ACTION_DELETE = 4;

    public static List<UsageDispatcher> trackers;

    /**
     * Set after the first dispatch pass has begun every session, and reset only by
     * disableTracking.
     */
    public static boolean sessionStarted;

    public static synchronized void disableTracking() {
        if (trackers != null) {
            for (UsageDispatcher wb : trackers) {
                wb.endSession();
            }

            trackers = null;
            sessionStarted = false;
        }
    }

    public static void tryEnableTracking(Context context) {
        // Does nothing when tracking is off in settings or the list already exists, so repeated
        // calls keep the existing trackers. Legacy preference files are removed only when the list
        // is built.
        if (AppSettingsManager.getInstance().isTrackingEnabled() && trackers == null) {
            trackers = TrackerFactory.createTrackers(context);
            TrackerFactory.clearLegacyPreferences(context);
        }
    }

    public static synchronized void trackEvent(String key, Param... params) {
        forEachTracker(dispatcher -> dispatchEvent(key, params, dispatcher));
    }

    /**
     * The extra String makes this the wildcard overload: trackEvent("a", "b") resolves here with
     * "b" as the term, because a String cannot match Param.
     */
    public static synchronized void trackEvent(String wildcard, String parameterToken,
                                               Param... params) {
        forEachTracker(dispatcher -> dispatchWildcardEvent(wildcard, parameterToken,
                params,
                dispatcher));
    }

    public static synchronized void trackExternalEvent(String prefix, String name,
                                                       Map<String, String> params) {
        forEachTracker(dispatcher -> dispatchPrefixedEvent(prefix, name, params,
                dispatcher));
    }

    public static synchronized void trackExternalEvent(String prefix, String name, Param... params) {
        // Delegates to the map overload; reacquiring the class lock already held by this thread is
        // allowed.
        trackExternalEvent(prefix, name, buildParams(params));
    }

    public static synchronized void trackExternalScreen(Activity activity, String prefix,
                                                        String name, Map<String, String> params) {
        forEachTracker(
                dispatcher -> dispatchPrefixedScreen(activity, prefix, name, params, dispatcher));
    }

    public static synchronized void trackScreen(Activity activity, String key, Param... params) {
        forEachTracker(dispatcher -> dispatchScreen(activity, key, params, dispatcher));
    }

    /**
     * A null array and null elements are skipped, and a repeated key keeps its last value, e.g.
     * (a=1, a=2) gives {a=2}.
     */
    public static Map<String, String> buildParams(Param... params) {
        Map<String, String> paramMap = new HashMap<>();

        if (params != null) {
            for (Param p : params) {
                if (p != null) {
                    paramMap.put(p.key, p.value);
                }
            }
        }
        return paramMap;
    }

    /**
     * Each dispatcher's beginSession runs right before its first dispatch, and the flag is set
     * only after the whole loop, so every dispatcher begins its session in the same pass.
     */
    public static void forEachTracker(Consumer<UsageDispatcher> dispatchConsumer) {
        if (trackers != null) {
            for (UsageDispatcher dispatcher : trackers) {
                if (!sessionStarted) {
                    dispatcher.beginSession();
                }
                dispatchConsumer.accept(dispatcher);
            }
            sessionStarted = true;
        }
    }

    public static void dispatchScreen(Activity activity, String key, Param[] params,
                                      UsageDispatcher dispatcher) {
        dispatcher.trackScreen(activity, key, buildParams(params));
    }

    public static void dispatchPrefixedScreen(Activity activity, String prefix, String name,
                                              Map<String, String> params,
                                              UsageDispatcher dispatcher) {
        dispatcher.trackPrefixedScreen(activity, prefix, name, params);
    }

    public static void dispatchPrefixedEvent(String prefix, String name,
                                             Map<String, String> params,
                                             UsageDispatcher dispatcher) {
        dispatcher.trackPrefixedEvent(prefix, name, params);
    }

    public static void dispatchWildcardEvent(String key, String term, Param[] params,
                                             UsageDispatcher dispatcher) {
        dispatcher.trackWildcardEvent(key, term, buildParams(params));
    }

    public static void dispatchEvent(String key, Param[] params, UsageDispatcher dispatcher) {
        dispatcher.trackEvent(key, buildParams(params));
    }

    /**
     * One key/value pair for the varargs track methods; a null value is stored as is.
     */
    public static class Param {
        public String key;
        public String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
