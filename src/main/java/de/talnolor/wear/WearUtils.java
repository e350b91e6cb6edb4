/*
 * Static helpers for watch support. They decide whether the watch config must be synced again,
 * hand incoming channels to ChannelRequestHandler and check for a reachable watch.
 */
package de.talnolor.wear;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.wearable.ChannelClient;

import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.utils.AppUtils;

public class WearUtils {

    public static boolean hasWearDevice = false;

    private WearUtils() { }

    /**
     * A sync is needed in debug builds, when no version is stored, or when the stored version
     * differs from the app's version code. A stored "41" with code 42 gives true, and a
     * non-numeric stored value makes parseInt throw.
     */
    public static boolean doesConfigNeedSync(@NonNull Context context) {
        if (AppUtils.isDebug()) {
            return true;
        }
        MapStorage wearUtils = StorageFactory.getMap("WearUtils");
        if (!wearUtils.containsKey("lastsyncversion")) {
            return true;
        }
        return Integer.parseInt(wearUtils.get("lastsyncversion")) != AppUtils.getVersionCode();
    }

    public static void handleRequestWithWear(@NonNull Context context, ChannelClient.Channel channel) {
        WearDataLayerCommunicator communicator = WearDataLayerCommunicator.getInstance(context);
        // Opens the channel's input stream; ChannelRequestHandler receives it along with the
        // context, communicator and channel.
        communicator.readDataFromChannel(channel, new ChannelRequestHandler(context, communicator, channel));
    }

    public static void checkWearDeviceConnected(@NonNull Context context, @Nullable WearConnectedCheckCallback callback) {
        // Asks for reachable nodes with the "wear_device" capability; the callback may be null.
        WearDataLayerCommunicator.getInstance(context).getNodesWithCapability("wear_device", new CapabilityCheckListener(callback));
    }

    public interface WearConnectedCheckCallback {
        void onCheckComplete();
    }

}
