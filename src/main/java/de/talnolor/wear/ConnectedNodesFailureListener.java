/*
 * OnFailureListener for a connected-nodes query; it turns the failure into an error code on the
 * communicator's Callback.
 */
package de.talnolor.wear;

import com.google.android.gms.wearable.Node;
import java.util.List;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Reports a failed node query to the communicator's caller as ERROR_OPERATION_FAILED.
 */
class ConnectedNodesFailureListener implements OnFailureListener {

    private final WearDataLayerCommunicator communicator;
    private final WearDataLayerCommunicator.Callback<List<Node>> callback;

    ConnectedNodesFailureListener(WearDataLayerCommunicator communicator, WearDataLayerCommunicator.Callback<List<Node>> callback) {
        this.communicator = communicator;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        // Without a callback the failure goes unreported; the exception is not passed on.
        if (callback != null) {
            callback.onError(WearDataLayerCommunicator.ERROR_OPERATION_FAILED);
        }
    }
}
