/*
 * OnFailureListener for a capability query task; it turns the failure into an error code on the
 * communicator's Callback.
 */
package de.talnolor.wear;

import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Reports a failed capability query to the communicator's caller as ERROR_OPERATION_FAILED.
 */
class CapabilityFailureListener implements OnFailureListener {

    private final WearDataLayerCommunicator communicator;
    private final WearDataLayerCommunicator.Callback<CapabilityInfo> callback;

    CapabilityFailureListener(WearDataLayerCommunicator communicator, WearDataLayerCommunicator.Callback<CapabilityInfo> callback) {
        this.communicator = communicator;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        // Without a callback the failure goes unreported, and the exception itself is never passed
        // on.
        if (callback != null) {
            callback.onError(WearDataLayerCommunicator.ERROR_OPERATION_FAILED);
        }
    }
}
