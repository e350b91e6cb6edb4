/*
 * OnSuccessListener for a connected-nodes query; it passes the node list to the communicator's
 * Callback.
 */
package de.talnolor.wear;

import com.google.android.gms.wearable.Node;
import java.util.List;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Hands the data layer's connected nodes on to the communicator's caller.
 */
class ConnectedNodesSuccessListener implements OnSuccessListener<List<Node>> {

    private final WearDataLayerCommunicator communicator;
    private final WearDataLayerCommunicator.Callback<List<Node>> callback;

    ConnectedNodesSuccessListener(WearDataLayerCommunicator communicator, WearDataLayerCommunicator.Callback<List<Node>> callback) {
        this.communicator = communicator;
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<Node> result) {
        // The list is passed as it came, even when empty; without a callback it is dropped.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
