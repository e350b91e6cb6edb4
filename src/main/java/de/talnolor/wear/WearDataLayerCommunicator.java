/*
 * A thin wrapper around the Wearable capability, node, message, data and channel clients. Each
 * asynchronous operation starts a Task and attaches a matching pair of success and failure
 * listener objects, which receive this instance and the caller's Callback. Results reach the
 * caller only through that Callback. getInstance hands out a shared instance. loadBitmapFromAsset
 * is the one method here that blocks until the Data Layer answers.
 */
package de.talnolor.wear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.ChannelClient;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import de.talnolor.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class WearDataLayerCommunicator {

    /**
     * Error codes for Callback.onError. This class raises ERROR_ILLEGAL_ARGUMENT itself when a
     * channel is null.
     */
    public static final int ERROR_OPERATION_FAILED = 1;

    public static final int ERROR_NOT_FOUND = 2;

    public static final int ERROR_ILLEGAL_ARGUMENT = 3;

    public static final int ERROR_DEVICE_OFFLINE = 4;

    private final CapabilityClient capabilityClient;
    private final NodeClient nodeClient;
    private final MessageClient messageClient;
    private final DataClient dataClient;
    final ChannelClient channelClient;

    private static WearDataLayerCommunicator instance;

    /**
     * Result delivery for the asynchronous calls: onResult gets the operation's result, and
     * onError gets an error code.
     */
    public interface Callback<T> {

        void onResult(T result);

        void onError(int errorCode);

    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The context of the
     * first call backs the clients for every later caller.
     */
    public static synchronized WearDataLayerCommunicator getInstance(Context context) {
        if (instance == null) {
            instance = new WearDataLayerCommunicator(context);
        }
        return instance;
    }

    public WearDataLayerCommunicator(Context context) {
        capabilityClient = Wearable.getCapabilityClient(context);
        nodeClient = Wearable.getNodeClient(context);
        messageClient = Wearable.getMessageClient(context);
        dataClient = Wearable.getDataClient(context);
        channelClient = Wearable.getChannelClient(context);
    }

    /**
     * Returns the first nearby node found; failing that, the last node iterated; for an empty set,
     * null. Nodes A (not nearby) and B (nearby) give B, while two distant nodes give whichever
     * comes last.
     */
    public static String pickBestNodeId(Set<Node> nodes) {
        String bestNodeId = null;
        for (Node node : nodes) {
            if (node.isNearby()) {
                return node.getId();
            }
            bestNodeId = node.getId();
        }
        return bestNodeId;
    }

    public void sendMessage(Message message, @Nullable Callback<Integer> callback) {
        // Sends the message's bytes to one node at its path. The nullable callback goes unchanged
        // to both listeners.
        messageClient.sendMessage(message.receiverNodeId, message.requestPath, message.data)
                .addOnSuccessListener(new MessageSendSuccessListener(this, callback))
                .addOnFailureListener(new MessageSendFailureListener(this, callback));
    }

    public void sendDataMap(PutDataMapRequest putDataMapRequest, Callback<DataItem> callback) {
        // The request is built from the map here, so entries and the urgent flag set before this
        // call are included.
        dataClient.putDataItem(putDataMapRequest.asPutDataRequest())
                .addOnSuccessListener(new DataPutSuccessListener(this, callback))
                .addOnFailureListener(new DataPutFailureListener(this, callback));
    }

    public void removeDataMap(Uri uri, boolean recursive, Callback<Integer> callback) {
        // A recursive delete uses a prefix filter and removes every item whose path starts with
        // the URI's path; otherwise only the exact item is removed.
        dataClient.deleteDataItems(uri, recursive ? DataClient.FILTER_PREFIX : DataClient.FILTER_LITERAL)
                .addOnSuccessListener(new DataDeleteSuccessListener(this, callback))
                .addOnFailureListener(new DataDeleteFailureListener(this, callback));
    }

    public void readDataFromChannel(ChannelClient.Channel channel, @NonNull Callback<InputStream> callback) {
        // A null channel is reported through the callback at once, on the calling thread, and no
        // task is started; writeDataToChannel does the same.
        if (channel == null) {
            callback.onError(ERROR_ILLEGAL_ARGUMENT);
        } else {
            channelClient.getInputStream(channel)
                    .addOnSuccessListener(new InputStreamSuccessListener(this, callback))
                    .addOnFailureListener(new InputStreamFailureListener(this, callback));
        }
    }

    public void writeDataToChannel(ChannelClient.Channel channel, @NonNull Callback<OutputStream> callback) {
        if (channel == null) {
            callback.onError(ERROR_ILLEGAL_ARGUMENT);
        } else {
            channelClient.getOutputStream(channel)
                    .addOnSuccessListener(new OutputStreamSuccessListener(this, callback))
                    .addOnFailureListener(new OutputStreamFailureListener(this, callback));
        }
    }

    public void openDataChannel(String path, @NonNull Callback<ChannelClient.Channel> callback) {
        // Looks up reachable nodes that advertise "channel_provider" and hands the result, with
        // the path and callback, to CapabilityNodeListener.
        getNodesWithCapability("channel_provider", new CapabilityNodeListener(this, path, callback));
    }

    public void closeDataChannel(ChannelClient.Channel channel, int closeReason) {
        channelClient.close(channel, closeReason);
    }

    public void getConnectedNodes(Callback<List<Node>> callback) {
        nodeClient.getConnectedNodes()
                .addOnSuccessListener(new ConnectedNodesSuccessListener(this, callback))
                .addOnFailureListener(new ConnectedNodesFailureListener(this, callback));
    }

    public void getNodesWithCapability(String capability, Callback<CapabilityInfo> callback) {
        // FILTER_REACHABLE limits the result to nodes currently reachable.
        capabilityClient.getCapability(capability, CapabilityClient.FILTER_REACHABLE)
                .addOnSuccessListener(new CapabilitySuccessListener(this, callback))
                .addOnFailureListener(new CapabilityFailureListener(this, callback));
    }

    public void addCapabilityListener(CapabilityClient.OnCapabilityChangedListener capabilityListener, String capability) {
        capabilityClient.addListener(capabilityListener, capability);
    }

    public void removeCapabilityListener(CapabilityClient.OnCapabilityChangedListener capabilityListener) {
        capabilityClient.removeListener(capabilityListener);
    }

    public void addDataListener(DataClient.OnDataChangedListener dataClientListener) {
        dataClient.addListener(dataClientListener);
    }

    public void removeDataListener(DataClient.OnDataChangedListener dataClientListener) {
        dataClient.removeListener(dataClientListener);
    }

    public void getDataItem(String path, Callback<DataItem> callback) {
        // Fetches all data items; the path goes to DataItemSuccessListener along with the
        // callback.
        dataClient.getDataItems()
                .addOnSuccessListener(new DataItemSuccessListener(this, path, callback))
                .addOnFailureListener(new DataItemFailureListener(this, callback));
    }

    public void getDataItems(String path, Callback<List<DataItem>> callback) {
        // Does the same full fetch as getDataItem, but its listener reports through a list
        // callback.
        dataClient.getDataItems()
                .addOnSuccessListener(new DataItemsSuccessListener(this, path, callback))
                .addOnFailureListener(new DataItemsFailureListener(this, callback));
    }

    /**
     * Throws for a null asset. Otherwise it returns null when the descriptor cannot be fetched,
     * the stream is missing or decoding fails.
     */
    public Bitmap loadBitmapFromAsset(Asset asset) {
        if (asset == null) {
            throw new IllegalArgumentException("Asset must be non-null");
        }

        DataClient.GetFdForAssetResponse getFdForAssetResponse = null;
        try {
            // Tasks.await blocks until the task completes and refuses to run on the main thread,
            // so this method must be called from a worker thread.
            getFdForAssetResponse = Tasks.await(dataClient.getFdForAsset(asset));
        } catch (ExecutionException | InterruptedException e) {
            if (AppUtils.isDebug()) {
                Log.e("DataLayerHelper", "Cannot load asset", e);
            }
        }
        if (getFdForAssetResponse == null) {
            return null;
        }

        InputStream assetInputStream = getFdForAssetResponse.getInputStream();
        if (assetInputStream == null) {
            return null;
        }

        try {
            return BitmapFactory.decodeStream(assetInputStream);
        } finally {
            // The stream is closed whether or not decoding succeeded; a close error is logged only
            // in debug builds.
            try {
                assetInputStream.close();
            } catch (IOException e) {
                if (AppUtils.isDebug()) {
                    Log.e("DataLayerHelper", "Cannot close asset stream", e);
                }
            }
        }
    }

    /**
     * Holds one outgoing message: the target node id, the path and an optional payload. Its fields
     * are public and can be changed after construction.
     */
    public static final class Message {

        public String receiverNodeId;
        public String requestPath;
        public byte[] data;

        public Message(@NonNull String receiverNodeId, @NonNull String requestPath, @Nullable byte[] data) {
            this.receiverNodeId = receiverNodeId;
            this.requestPath = requestPath;
            this.data = data;
        }

    }

}
