package de.talnolor.tracking;

import android.app.Activity;

import java.util.Map;

/**
 * Receives tracking calls from Webbug with raw keys and resolves them against a webbug
 * configuration.
 */
public interface UsageDispatcher {
    /**
     * Webbug calls this once per dispatcher, just before its first entry after tracking is
     * enabled.
     */
    void beginSession();

    /**
     * Called when tracking is disabled, after which the dispatcher is dropped. It may come without
     * a prior beginSession if nothing was tracked.
     */
    void endSession();

    /**
     * Track an event or action that is not directly related to a screen.
     * <p>
     * The identifier and the parameter keys may be used to look up the respective
     * names in the webbug configuration. If the respective entries are not there,
     * no action is taken.
     * <p>
     * When matching entries are found, use the information to construct a suitable
     * event to be sent to the usage tracking backend(s).
     *
     * @param key    A unique identifier that identifies the event.
     * @param params Map that contains key-value pairs of additional event parameters.
     *               The keys are used as unique identifier within
     *               the context of the current event identifier.
     */
    void trackEvent(String key, Map<String, String> params);

    /**
     * Track a screen.
     * <p>
     * This works similar to the trackEvent() method. The difference
     * is that the key is used to look up a "screens" section in the
     * webbug config.
     *
     * @param activity activity the screen belongs to
     * @param key      String that identifies the screen.
     * @param params   map of parameter key/value pairs
     *                 encoding additional information with the screen being tracked.
     */
    void trackScreen(Activity activity, String key, Map<String, String> params);

    /**
     * Track an event with a parameter (represents the wildcard token).
     * <p>
     * The event is looked up from the configuration by searching for
     * the key. If a match was found, the term is passed along
     * as implied parameter to the elementary tracking entry.
     * <p>
     * If the respective entries are not in the webbug configuration,
     * no action is taken.
     *
     * @param key    identifier to retrieve the event to be tracked
     * @param term   search term to pass along
     * @param params additional parameters
     */
    void trackWildcardEvent(String key, String term, Map<String, String> params);

    /**
     * Track an event that comes from an external source.
     * <p>
     * The event is looked up from the configuration node defined for the prefix. If a
     * match was found, the event token is passed along to the elementary tracking
     * entry.
     * <p>
     * If the respective entries are not in the webbug configuration,
     * no action is taken.
     *
     * @param prefix     namespace what service the event originates from
     * @param eventToken identifier of the event to be tracked
     * @param params     additional parameters
     */
    void trackPrefixedEvent(String prefix, String eventToken, Map<String, String> params);

    /**
     * Track an external screen.
     *
     * @param activity    activity the screen belongs to
     * @param prefix      namespace what service the screen originates from
     * @param screenToken identifier of the screen to be tracked
     * @param params      additional parameters
     */
    void trackPrefixedScreen(Activity activity, String prefix, String screenToken,
                             Map<String, String> params);
}
