/*
 * Callback for a wear capability lookup that WearUsageTracker sets up with a message path and one
 * tracked name with its parameters. When the lookup returns, onResult builds the entry and
 * messages it to each node of the result.
 */
package de.talnolor.tracking;

import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;

import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.SerializerUtils;
import de.talnolor.wear.WearDataLayerCommunicator;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a tracked screen or event, as a serialized tracking entry, to every reachable node that
 * offers the tracking capability; the phone's WearCommunicationListener tracks it there.
 */
class NodesWithCapabilityCallback implements WearDataLayerCommunicator.Callback<CapabilityInfo> {

    private final WearUsageTracker tracker;
    private final String path;
    private final String name;
    private final Map<String, String> params;

    NodesWithCapabilityCallback(WearUsageTracker tracker, String path, String name, Map<String, String> params) {
        this.tracker = tracker;
        this.path = path;
        this.name = name;
        this.params = params;
    }

    @Override
    public void onResult(CapabilityInfo result) {
        // The communicator is read when the result arrives, and if it is null by then the entry is
        // dropped without notice.
        WearDataLayerCommunicator communicator = tracker.communicator;
        if (communicator == null) {
            return;
        }
        // Null params become an empty map, so the entry always has a parameter map.
        TrackingEntry entry = TrackingEntry.createFrom(name, params != null ? params : new HashMap<>());
        // The entry is serialized once and the same bytes go to every node; with no nodes nothing
        // is sent.
        byte[] data = ByteArrayTools.codeStringToByteArray(SerializerUtils.serializeToString(entry));
        for (Node node : result.getNodes()) {
            communicator.sendMessage(new WearDataLayerCommunicator.Message(node.getId(), path, data), null);
        }
    }

    /**
     * A failed lookup drops the entry.
     */
    @Override
    public void onError(int errorCode) {
    }
}
