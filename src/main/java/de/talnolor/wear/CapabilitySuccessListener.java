package de.talnolor.wear;

import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Hands the data layer's capability info (the reachable nodes that offer it) on to the communicator's caller.
 */
class CapabilitySuccessListener implements OnSuccessListener<CapabilityInfo> {

    private final WearDataLayerCommunicator communicator;
    private final WearDataLayerCommunicator.Callback<CapabilityInfo> callback;

    CapabilitySuccessListener(WearDataLayerCommunicator communicator, WearDataLayerCommunicator.Callback<CapabilityInfo> callback) {
        this.communicator = communicator;
        this.callback = callback;
    }

    @Override
    public void onSuccess(CapabilityInfo result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
