/*
 * Resolves tracking keys against a TrackingConfig and turns a matching configuration node into a
 * TrackingEntry. Delivery and session handling are left to the abstract do-methods of subclasses.
 * A lookup that finds no node, and is not an internal event key, reaches no do-method, so the call
 * tracks nothing.
 */
package de.talnolor.tracking;

import android.app.Activity;

import de.talnolor.app.config.tracking.TrackingConfig;
import de.talnolor.app.config.tracking.TrackingNode;
import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.utils.AppUtils;

import java.util.Map;

public abstract class BaseUsageDispatcher implements UsageDispatcher {
    /**
     * The parsed mapping that decides which keys are tracked; TrackerFactory may share one
     * instance among several dispatchers.
     */
    public final TrackingConfig config;

    public BaseUsageDispatcher(TrackingConfig config) {
        this.config = config;
    }

    @Override
    public void beginSession() {
        doBeginSession();
    }

    @Override
    public void endSession() {
        doEndSession();
    }

    @Override
    public void trackEvent(String key, Map<String, String> params) {
        // A configured node wins. A key without a node that the config marks as internal is still
        // tracked, with the entry built from the raw key instead of a node.
        TrackingNode node = config.getEvent(key);
        if (node != null) {
            doTrackEvent(TrackingEntry.createFrom(node, params));
        } else if (config.isInternal(key)) {
            doTrackEvent(TrackingEntry.createFrom(key, params));
        } else if (AppUtils.isDebug()) {
            String message = "No event defined with key: " + key;
        }
    }

    @Override
    public void trackScreen(Activity activity, String key, Map<String, String> params) {
        TrackingNode node = config.getScreen(key);

        if (node != null) {
            doTrackScreen(activity, TrackingEntry.createFrom(node, params));
        } else if (AppUtils.isDebug()) {
            String message = "No screen defined with key: " + key;
        }
    }

    @Override
    public void trackWildcardEvent(String key, String term, Map<String, String> params) {
        // The term goes to createFromWildcard together with the event node; an unknown key tracks
        // nothing.
        TrackingNode node = config.getEvent(key);

        if (node != null) {
            doTrackEvent(TrackingEntry.createFromWildcard(node, term, params));
        } else if (AppUtils.isDebug()) {
            String message = "No event defined with wildcard key: " + key;
        }
    }

    @Override
    public void trackPrefixedScreen(Activity activity, String prefix, String name, Map<String,
            String> params) {
        // Prefixed screens look the prefix up among the external events, the same lookup
        // trackPrefixedEvent uses. The entry is then built from that node plus the screen name.
        TrackingNode node = config.getExternalEvent(prefix);
        if (node != null) {
            doTrackScreen(activity, TrackingEntry.createFrom(node, name, params));
        } else if (AppUtils.isDebug()) {
            String message = "No such prefix defined: " + prefix;
        }
    }

    @Override
    public void trackPrefixedEvent(String prefix, String name, Map<String, String> params) {
        // The name is combined with the node found for the prefix, so one configured prefix covers
        // any number of names.
        TrackingNode node = config.getExternalEvent(prefix);
        if (node != null) {
            doTrackEvent(TrackingEntry.createFrom(node, name, params));
        } else if (AppUtils.isDebug()) {
            String message = "No such prefix defined: " + prefix;
        }
    }

    /**
     * Subclasses implement these and only ever receive entries that passed a config lookup.
     */
    public abstract void doBeginSession();

    public abstract void doEndSession();

    public abstract void doTrackEvent(TrackingEntry entry);

    public abstract void doTrackScreen(Activity activity, TrackingEntry entry);
}
