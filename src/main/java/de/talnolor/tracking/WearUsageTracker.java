/*
 * Passes usage tracking from this device to other nodes that report the "tracking_provider"
 * capability, through a WearDataLayerCommunicator fetched in startSession and dropped in
 * endSession. Calls that take an entry are flattened into a name plus a string map of parameters.
 * They then go through sendToNodes with a screen or an event path. While no session is active,
 * screen and event calls do nothing. External events are only logged, and only in debug builds.
 */
package de.talnolor.tracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.tracking.data.TrackingParam;
import de.talnolor.utils.AppUtils;
import de.talnolor.wear.WearDataLayerCommunicator;

import java.util.HashMap;
import java.util.Map;

public class WearUsageTracker implements UsageTracker {

    /**
     * Doubles as the session flag: it is null before startSession and after endSession.
     */
    WearDataLayerCommunicator communicator;
    private Context context;

    public WearUsageTracker(Context c) {
        context = c;
    }

    @Override
    public void startSession(TrackingEntry entry) {
        startSession();
    }

    @Override
    public void updateIdentity() {
    }

    @Override
    public void trackEvent(TrackingEntry entry) {
        trackEvent(entry.getName(), paramsOf(entry));
    }

    @Override
    public void trackScreen(TrackingEntry entry) {
        trackScreen(null, entry.getName(), paramsOf(entry));
    }

    /**
     * A null parameter list gives an empty map; if two parameters share a name, the later value
     * wins.
     */
    private static Map<String, String> paramsOf(TrackingEntry entry) {
        Map<String, String> params = new HashMap<>();
        if (entry.getParams() != null) {
            for (TrackingParam param : entry.getParams()) {
                params.put(param.getName(), param.getValue());
            }
        }
        return params;
    }

    public void startSession() {
        communicator = WearDataLayerCommunicator.getInstance(this.context);
    }

    @Override
    public void endSession() {
        communicator = null;
    }

    public void trackScreen(Activity currentScreen, String screenName, Map<String, String> params) {
        sendToNodes("/talnolor/tracking/screen", screenName, params);
    }

    public void trackExternalEvent(String category, String name, Map<String, String> params) {
        if (AppUtils.isDebug()) {
            Log.w("WearUsageTracker", "Tracking external events from wear not yet supported " + name + ": ");
        }
    }

    public void trackEvent(String name, Map<String, String> params) {
        sendToNodes("/talnolor/tracking/event", name, params);
    }

    private void sendToNodes(String path, String screenName, Map<String, String> params) {
        // Reads the field once so the null check and the call use the same reference even if
        // endSession clears it meanwhile.
        WearDataLayerCommunicator communicator = this.communicator;
        if (communicator != null) {

            communicator.getNodesWithCapability("tracking_provider",
                    new NodesWithCapabilityCallback(this, path, screenName, params));
        }
    }

}
