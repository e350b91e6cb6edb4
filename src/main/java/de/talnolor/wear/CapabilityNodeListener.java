/*
 * Second step of opening a channel: it takes the capability query result, picks a node with
 * pickBestNodeId and opens the channel through the communicator's channelClient. Both the opened
 * channel and every error end up at the one Callback.
 */
package de.talnolor.wear;

import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.ChannelClient;

/**
 * Opens a channel on the given path to the best node that offers the channel capability. Without
 * such a node the caller gets ERROR_DEVICE_OFFLINE.
 */
class CapabilityNodeListener implements WearDataLayerCommunicator.Callback<CapabilityInfo> {

    private final WearDataLayerCommunicator communicator;
    private final String path;
    private final WearDataLayerCommunicator.Callback<ChannelClient.Channel> callback;

    CapabilityNodeListener(WearDataLayerCommunicator communicator, String path, WearDataLayerCommunicator.Callback<ChannelClient.Channel> callback) {
        this.communicator = communicator;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void onResult(CapabilityInfo result) {
        String nodeId = WearDataLayerCommunicator.pickBestNodeId(result.getNodes());
        if (nodeId == null) {
            // pickBestNodeId gave no node, e.g. because the node set is empty.
            callback.onError(WearDataLayerCommunicator.ERROR_DEVICE_OFFLINE);
            return;
        }
        // Asynchronous; the failure's exception is dropped and replaced by ERROR_OPERATION_FAILED.
        communicator.channelClient.openChannel(nodeId, path)
                .addOnSuccessListener(callback::onResult)
                .addOnFailureListener(e -> callback.onError(WearDataLayerCommunicator.ERROR_OPERATION_FAILED));
    }

    @Override
    public void onError(int errorCode) {
        // Errors of the capability query are passed on with their code unchanged.
        callback.onError(errorCode);
    }
}
