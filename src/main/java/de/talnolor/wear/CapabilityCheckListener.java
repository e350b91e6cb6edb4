package de.talnolor.wear;

import androidx.annotation.Nullable;

import com.google.android.gms.wearable.CapabilityInfo;

/**
 * Notes in {@link WearUtils#hasWearDevice} whether a reachable watch offers the wear device
 * capability, then tells the caller that the check is done.
 */
class CapabilityCheckListener implements WearDataLayerCommunicator.Callback<CapabilityInfo> {

    @Nullable
    private final WearUtils.WearConnectedCheckCallback callback;

    CapabilityCheckListener(@Nullable WearUtils.WearConnectedCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(CapabilityInfo result) {
        WearUtils.hasWearDevice = !result.getNodes().isEmpty();
        complete();
    }

    @Override
    public void onError(int errorCode) {
        WearUtils.hasWearDevice = false;
        complete();
    }

    private void complete() {
        if (callback != null) {
            callback.onCheckComplete();
        }
    }
}
