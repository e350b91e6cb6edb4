/*
 * Receives the request id of a sent message and passes it to the callback.
 */
package de.talnolor.wear;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Hands the data layer's message request id on to the communicator's caller.
 */
class MessageSendSuccessListener implements OnSuccessListener<Integer> {

    private final WearDataLayerCommunicator communicator;
    private final WearDataLayerCommunicator.Callback<Integer> callback;

    MessageSendSuccessListener(WearDataLayerCommunicator communicator, WearDataLayerCommunicator.Callback<Integer> callback) {
        this.communicator = communicator;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Integer result) {
        // A null callback means the send was fire-and-forget and the id is discarded.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
