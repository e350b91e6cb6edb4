/*
 * Builds the list of usage dispatchers from two parallel string-array resources, one of tracker
 * type keys and one of mapping XML resource names. For each position, the mapping name is resolved
 * to an XML resource id. The add method for the type key creates a tracker, wraps it with a
 * TrackingConfig parsed from that XML, and appends it. The list keeps resource order. Configs are
 * cached by resource id for one createTrackers call, so trackers sharing a mapping share one
 * config object. Several tracker classes are loaded by name through reflection, so a build lacking
 * a class gets no tracker of that type.
 */
package de.talnolor.tracking;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import de.talnolor.app.config.tracking.TrackingConfig;
import de.talnolor.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackerFactory {

    /**
     * Preference file names deleted by clearLegacyPreferences.
     */
    public static final String[] legacyPreferenceNames = {
            "haf_debug_runtime_info_PIWIK"
    };

    /**
     * Reads the tracker_id-th entry of its config string array and instantiates the tracker class
     * by name with (Context, String, Integer), then adds it with its config. An index beyond the
     * array, a missing class or a failed constructor adds nothing.
     */
    public static void addAtInternetTracker(List<UsageDispatcher> trackers,
                                            Map<Integer, TrackingConfig> configCache,
                                            Context context,
                                            int tracker_id, int configId) {
        try {

            final String args =
                    context.getResources()
                            .getStringArray(R.array.haf_atinternet_tracker_configs)[tracker_id];
            // asSubclass throws ClassCastException when the loaded class is no UsageTracker; that
            // case also lands in the generic catch.
            final UsageTracker unwrapped =
                    Class.forName("de.talnolor.tracking.ATUsageTracker")
                            .asSubclass(UsageTracker.class)
                            .getConstructor(Context.class, String.class, Integer.class)
                            .newInstance(context, args, tracker_id);

            trackers.add(
                    new UsageTrackingDelegate(unwrapped,
                            loadConfig(configCache, context, configId))
            );
        } catch (ArrayIndexOutOfBoundsException ex) {
            String message = "No tracking config specified for ATInternet Tracker ["
                    + tracker_id + "]";
        } catch (Exception ex) {
            // ignored, e.g. when the tracker class is not available
        }
    }

    public static void addAdjustTracker(List<UsageDispatcher> trackers,
                                        Map<Integer, TrackingConfig> configCache,
                                        Context context,
                                        int trackerId, int configId) {
        // Only the entry with index 0 creates a tracker; later entries of this type are skipped.
        if (trackerId >= 1) return; // only one Adjust tracker is supported
        try {
            // Token and test-environment flag come from single string and boolean resources rather
            // than per-index arrays. Any reflection or resource failure adds nothing.
            final UsageTracker unwrapped =
                    Class.forName("de.talnolor.tracking.AdjustTracker")
                            .asSubclass(UsageTracker.class)
                            .getConstructor(Context.class, String.class, boolean.class)
                            .newInstance(context, context.getString(R.string.haf_adjust_tracker_token),
                                    context.getResources().getBoolean(R.bool.haf_adjust_tracker_test_environment));
            trackers.add(
                    new UsageTrackingDelegate(unwrapped,
                            loadConfig(configCache, context, configId))
            );
        } catch (Exception ex) {
            // ignored, e.g. when the tracker class is not available
        }
    }

    /**
     * No reflection is needed because the tracker class is in this package. The wrapped singleton
     * still forwards nothing until an external tracker is registered and its session has started.
     */
    public static void addExternalTracker(List<UsageDispatcher> trackers,
                                          Map<Integer, TrackingConfig> configCache,
                                          Context context,
                                          int trackerId, int configId) {
        if (trackerId < 1) {
            // only the first external tracker is used, backed by the singleton instance
            trackers.add(
                    new UsageTrackingDelegate(ExternalUsageTracker.getInstance(),
                            loadConfig(configCache, context, configId))
            );
        }
    }

    /**
     * This class is an EventSink rather than a UsageTracker, so it is wrapped by
     * EventSinkDispatcher instead of UsageTrackingDelegate. Only index 0 is created, and any
     * failure, including a missing class, adds nothing.
     */
    public static void addFirebaseTracker(List<UsageDispatcher> trackers,
                                          Map<Integer, TrackingConfig> configCache,
                                          Context context,
                                          int trackerId, int configId) {
        if (trackerId < 1) {
            try {
                final EventSink eventSink =
                        Class.forName("de.talnolor.tracking.FirebaseTracker")
                                .asSubclass(EventSink.class)
                                .getConstructor(Context.class).newInstance(context);
                trackers.add(
                        new EventSinkDispatcher(eventSink, loadConfig(configCache, context, configId))
                );
            } catch (Exception ignored) {
                // ignored, no firebase tracker
            }
        }
    }

    /**
     * Takes the trackerId-th ID from its string array and instantiates the tracker class by name
     * with (Context, String). An index beyond the array or a reflection failure adds nothing.
     */
    public static void addGoogleAnalyticsTracker(List<UsageDispatcher> trackers,
                                                 Map<Integer, TrackingConfig> configCache,
                                                 Context context,
                                                 int trackerId, int configId) {
        try {
            final String[] args = new String[2];
            args[0] = context.getResources()
                    .getStringArray(R.array.haf_google_analytics_ids)[trackerId];

            final UsageTracker unwrapped =
                    Class.forName("de.talnolor.tracking.GoogleAnalyticsUsageTracker")
                            .asSubclass(UsageTracker.class)
                            .getConstructor(Context.class, String.class)
                            .newInstance(context, args[0]);

            trackers.add(
                    new UsageTrackingDelegate(unwrapped,
                            loadConfig(configCache, context, configId))
            );
        } catch (ArrayIndexOutOfBoundsException ex) {
            String message = "No tracking ID specified for GA Tracker ["
                    + trackerId + "]";
        } catch (Exception ex) {
            // ignored, e.g. when the tracker class is not available
        }
    }

    /**
     * Builds the tracker directly from the trackerIndex-th URL. Only an index beyond the URL array
     * is caught, so other exceptions, e.g. from loadConfig, reach the caller of createTrackers.
     */
    public static void addHttpTracker(List<UsageDispatcher> trackers,
                                      Map<Integer, TrackingConfig> configCache,
                                      Context context,
                                      int trackerIndex, int configId) {
        try {
            final String url =
                    context.getResources()
                            .getStringArray(R.array.haf_http_tracker_urls)[trackerIndex];
            trackers.add(
                    new UsageTrackingDelegate(new HttpUsageTracker(context, url),
                            loadConfig(configCache, context, configId))
            );
        } catch (ArrayIndexOutOfBoundsException ex) {
            String message = "No URL specified for http Tracker ["
                    + trackerIndex + "]";
        }
    }

    /**
     * Takes no type index; createTrackers calls this only for position 0, with that position's
     * mapping.
     */
    public static void addDebugTracker(List<UsageDispatcher> trackers,
                                       Map<Integer, TrackingConfig> configCache,
                                       Context context,
                                       int configId) {
        trackers.add(new UsageTrackingDelegate(new DebugTracker(context),
                loadConfig(configCache, context, configId))
        );
    }

    /**
     * URL and site ID come from two parallel arrays at the same index, so both must have an entry
     * for it. Two entries of this type read index 0 and 1 of both arrays; if either array is too
     * short, nothing is added.
     */
    public static void addPiwikTracker(List<UsageDispatcher> trackers,
                                       Map<Integer, TrackingConfig> configCache,
                                       Context context,
                                       int trackerId, int configId) {
        try {
            final String url = context.getResources()
                    .getStringArray(R.array.haf_piwik_urls)[trackerId];
            final int siteId = context.getResources()
                    .getIntArray(R.array.haf_piwik_ids)[trackerId];
            final UsageTracker unwrapped =
                    Class.forName("de.talnolor.tracking.PiwikUsageTracker")
                            .asSubclass(UsageTracker.class)
                            .getConstructor(Context.class, String.class, int.class)
                            .newInstance(context, url, siteId);

            trackers.add(
                    new UsageTrackingDelegate(unwrapped,
                            loadConfig(configCache, context, configId))
            );
        } catch (ArrayIndexOutOfBoundsException ex) {
            String message = "No URL or Site ID specified for Piwik Tracker ["
                    + trackerId + "]";
        } catch (Exception ex) {
            // ignored, e.g. when the tracker class is not available
        }
    }

    /**
     * Needs no resource beyond the mapping, so every entry of this type adds its own tracker.
     */
    public static void addSimpleTracker(List<UsageDispatcher> trackers,
                                        Map<Integer, TrackingConfig> configCache,
                                        Context context,
                                        int configId) {
        trackers.add(
                new UsageTrackingDelegate(new SimpleUsageTracker(),
                        loadConfig(configCache, context, configId))
        );
    }

    /**
     * When the two arrays differ in length, no tracker at all is created and an empty list, not
     * null, is returned.
     */
    public static List<UsageDispatcher> createTrackers(Context context) {
        List<UsageDispatcher> result = new ArrayList<>();
        Map<Integer, TrackingConfig> configCache = new HashMap<>();

        String[] trackers = context.getResources().getStringArray(R.array.haf_configured_trackers);
        String[] mappings = context.getResources().getStringArray(R.array.haf_tracking_mapping);

        if (trackers.length != mappings.length) {
            return result;
        }

        // Each type counts only its own entries, so the n-th entry of a type reads index n of that
        // type's resource arrays, whatever its position in the list. Example: trackers {simple,
        // http, http} read URL indices 0 and 1.
        int gaTrackerId = 0;
        int piwikTrackerId = 0;
        int httpTrackerId = 0;
        int firebaseTrackerId = 0;
        int atInternetTrackerId = 0;
        int adjustTrackerId = 0;
        int externalTrackerId = 0;

        for (int i = 0; i < trackers.length; i++) {
            int mappingId = 0;
            String query = trackers[i];
            String mapping = mappings[i];

            // An empty or null mapping skips the entry before the switch, so no type counter
            // advances and no debug tracker is added for it.
            if (mapping == null || "".equals(mapping)) {
                String message = "No mapping file specified for tracker " + query
                        + "[" + i + "]";

                continue;
            } else {
                // getIdentifier returns 0 when the app package has no XML resource of that name;
                // such an entry is skipped and also leaves every counter unchanged.
                mappingId = context.getResources().getIdentifier(mapping,
                        "xml", context.getPackageName());
            }

            if (mappingId != 0) {

                // The debug tracker comes in addition to, and before, the first entry's own
                // tracker and shares its config. It is left out when the first mapping is empty or
                // unresolved.
                if (i == 0) {
                    // This is the debug tracker.
                    // It is only added when this is the first entry in the tracker list.
                    addDebugTracker(result, configCache, context, mappingId);
                }
                switch (query) {
                    case "http":
                        addHttpTracker(result, configCache, context, httpTrackerId, mappingId);
                        // Counters advance even when the add method added nothing, so a failed
                        // entry still uses up its index.
                        httpTrackerId++;
                        break;

                    case "piwik":
                        addPiwikTracker(result, configCache, context, piwikTrackerId, mappingId);
                        piwikTrackerId++;
                        break;

                    case "google":
                        addGoogleAnalyticsTracker(result, configCache, context,
                                gaTrackerId, mappingId);
                        gaTrackerId++;
                        break;

                    case "simple":
                        addSimpleTracker(result, configCache, context, mappingId);
                        break;

                    case "firebase":
                        addFirebaseTracker(result, configCache, context,
                                firebaseTrackerId, mappingId);
                        firebaseTrackerId++;
                        break;

                    case "external":
                        addExternalTracker(result, configCache, context,
                                externalTrackerId, mappingId);
                        externalTrackerId++;
                        break;

                    case "atinternet":
                        addAtInternetTracker(result, configCache, context,
                                atInternetTrackerId, mappingId);
                        atInternetTrackerId++;
                        break;

                    case "adjust":
                        addAdjustTracker(result, configCache, context,
                                adjustTrackerId, mappingId);
                        adjustTrackerId++;
                        break;

                    // An unknown key adds nothing and advances no counter.
                    default:
                        String message = "Unknown tracker type: " + query;

                        break;

                }
            } else {
                String message = "No such mapping file: " + mapping
                        + ".xml for tracker: " + query + "[" + i + "]";
            }
        }

        return result;
    }

    /**
     * Context.deleteSharedPreferences exists from API 24.
     */
    public static void clearLegacyPreferences(Context context) {
        // Remove old preferences.
        for (String preference : legacyPreferenceNames) {
            context.deleteSharedPreferences(preference);
        }
    }

    /**
     * Parses an XML resource into a TrackingConfig once per id; a later call with the same id
     * returns the cached object without reparsing. The parser is closed right after the
     * constructor returns, so TrackingConfig must read everything it needs there.
     */
    public static TrackingConfig loadConfig(Map<Integer, TrackingConfig> configCache,
                                            Context context,
                                            int configId) {
        if (configCache.containsKey(configId)) {
            return configCache.get(configId);
        }
        final Resources resources = context.getResources();
        final XmlResourceParser xmlParser = resources.getXml(configId);
        final TrackingConfig config = new TrackingConfig(xmlParser);
        xmlParser.close();
        configCache.put(configId, config);

        return config;
    }
}
