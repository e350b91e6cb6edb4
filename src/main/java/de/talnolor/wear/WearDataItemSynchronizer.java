/*
 * Mirrors the phone's saved locations and dashboard connection onto the watch as Data Layer items.
 * The home location, take-me-there quick access items and favorite history entries each live under
 * their own path. Every send or removal goes through WearDataLayerCommunicator asynchronously,
 * with an optional callback. One process-wide instance, created by createInstance, holds the
 * context and the icon ids used to spot the home item. resyncAllFavorites rebuilds all three
 * groups in a fixed order on a worker thread, clearing each list group before sending it again.
 */
package de.talnolor.wear;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;

import de.talnolor.app.MainConfig;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.data.Connection;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.data.json.TalnolorJson;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.Clock;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.TakeMeThereResourceProvider;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class WearDataItemSynchronizer {

    /**
     * The static instance keeps the context it was given for the life of the process, so callers
     * pass the application context.
     */
    @SuppressLint("StaticFieldLeak")
    private static WearDataItemSynchronizer instance;
    private Context context;
    /**
     * Take-me-there icon ids from resources, where the first one marks the home location. The
     * array is empty when take-me-there is disabled, so no item is then treated as home.
     */
    private String[] homeIconIds;

    private WearDataItemSynchronizer(Context applicationContext) {
        context = applicationContext;
        if (MainConfig.getInstance().isTakeMeThereEnabled()) {
            homeIconIds = context.getResources().getStringArray(R.array.haf_takemethere_icon_ids);
        } else {
            homeIconIds = new String[0];
        }
    }

    /**
     * Only the first call creates the instance; later calls are ignored, even with a different
     * context.
     */
    public static void createInstance(Context applicationContext) {
        if (instance == null) {
            instance = new WearDataItemSynchronizer(applicationContext);
        }
    }

    /**
     * Returns null until createInstance has run; the static resync helpers depend on it being set.
     */
    public static WearDataItemSynchronizer getInstance() {
        return instance;
    }

    public void sendTakeMeThereItemToWear(TakeMeThereItem item, @Nullable WearDataLayerCommunicator.Callback<DataItem> callback) {
        // An item with the first icon id is the home location
        if (homeIconIds != null && homeIconIds.length > 0) {
            String iconKey = item.getIconKey();
            if (iconKey != null && iconKey.equals(homeIconIds[0])) {
                // The home item goes to the single home path instead of the take-me-there group,
                // without bitmap or position.
                sendHomeLocationToWear(item.getLocation(), callback);
                return;
            }

        }

        // The drawable may yield no bitmap; the item is then stored without an image asset.
        Bitmap bitmap = GraphicUtils.toBitmapOrNull(new TakeMeThereResourceProvider(context).getDrawable(item));
        Location loc = item.getLocation();
        String name = item.getName();

        // The path is built from the item name, so two items with the same name share one data
        // item and the later send replaces the earlier.
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/talnolor/takemethere/" + item.getName());
        DataMap dataMap = putDataMapRequest.getDataMap();
        // A fresh timestamp makes every send differ from the stored item. The Data Layer therefore
        // treats a re-send with unchanged content as a change too.
        dataMap.putLong("system", System.currentTimeMillis());
        dataMap.putString("item_name", name);
        // When sent from sendAllTakeMeThereItemsToWear, this is the entry's index in the quick
        // access list.
        dataMap.putInt("item_pos", item.getPosition());
        // The location is optional; without it the item carries only its name, position and
        // possibly a bitmap.
        if (null != loc) {
            dataMap.putString("location_name", loc.getName());
            dataMap.putString("location", loc.serialize());
        }
        if (null != bitmap) {
            dataMap.putAsset("item_bitmap", toAsset(bitmap));
        }
        // Urgent requests are synced right away instead of being batched by the Data Layer.
        putDataMapRequest.setUrgent();

        WearDataLayerCommunicator.getInstance(context).sendDataMap(putDataMapRequest, callback);
    }

    public void removeTakeMeThereItemOnWear(String name, String iconKey, @Nullable WearDataLayerCommunicator.Callback<Integer> callback) {
        // Mirrors the home check of the send path: removing the home item deletes the home
        // location item instead.
        if (homeIconIds != null && homeIconIds.length > 0 && iconKey != null && iconKey.equals(homeIconIds[0])) {
            removeHomeLocationOnWear(callback);
            return;
        }
        Uri uri = new Uri.Builder()
                .scheme(PutDataRequest.WEAR_URI_SCHEME)
                .path("/talnolor/takemethere/" + name)
                .build();

        // A literal delete removes only this exact path.
        WearDataLayerCommunicator.getInstance(context).removeDataMap(uri, false, callback);
    }

    public void removeAllTakeMeThereItemOnWear(@Nullable WearDataLayerCommunicator.Callback<Integer> callback) {

        Uri uri = new Uri.Builder()
                .scheme(PutDataRequest.WEAR_URI_SCHEME)
                .path("/talnolor/takemethere")
                .build();

        // A prefix delete removes every item under the take-me-there path.
        WearDataLayerCommunicator.getInstance(context).removeDataMap(uri, true, callback);
    }

    public void sendAllTakeMeThereItemsToWear(@Nullable WearDataLayerCommunicator.Callback<DataItem> callback) {
        List<HistoryItem<SmartLocation>> takeMeThereItems = History.getQuickAccessLocationHistory().getItems();
        for (int i = 0; i < takeMeThereItems.size(); i++) {
            // Each entry is a separate asynchronous request, and the same callback is handed to
            // every one of them.
            sendTakeMeThereItemToWear(toTakeMeThereItem(takeMeThereItems.get(i).getData(), i), callback);
        }
    }

    /**
     * The take-me-there items are the quick access entries of the location history: the alias
     * (or the location's name) names the item, the icon key, bitmap or initials draw it.
     */
    private static TakeMeThereItem toTakeMeThereItem(SmartLocation favorite, int position) {
        TakeMeThereItem item = new TakeMeThereItem(favorite.getTitle(), favorite.getIconKey(), favorite.getLocation(), position);
        item.setBitmap(favorite.getBitmap());
        item.setInitials(favorite.getInitials());
        return item;
    }

    private Asset toAsset(Bitmap bitmap) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. The encoded bytes become the
        // Data Layer asset.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        return Asset.createFromBytes(byteStream.toByteArray());
    }

    public void sendLocationHistoryItemToWear(HistoryItem<SmartLocation> timedLocation, @Nullable WearDataLayerCommunicator.Callback<DataItem> callback) {
        Location location = timedLocation.getData().getLocation();
        String name = location.getName();

        // Keyed by the location's name, so history entries with equal names overwrite each other
        // on the watch.
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/talnolor/history/" + name);
        DataMap dataMap = putDataMapRequest.getDataMap();
        // The timestamp comes from Clock, and the same value feeds item_pos below.
        long time = Clock.getInstance().currentTimeMillis();
        dataMap.putLong("system", time);
        dataMap.putString("item_name", name);
        // Position is the number of seconds since the item was last used
        dataMap.putInt("item_pos", (int) (time / 1000 - timedLocation.getMruTimestamp() / 1000));
        dataMap.putString("location", location.serialize());
        putDataMapRequest.setUrgent();
        WearDataLayerCommunicator.getInstance(context).sendDataMap(putDataMapRequest, callback);
    }

    public void removeLocationHistoryItemOnWear(String name, @Nullable WearDataLayerCommunicator.Callback<Integer> callback) {
        Uri uri = new Uri.Builder()
                .scheme(PutDataRequest.WEAR_URI_SCHEME)
                .path("/talnolor/history/" + name)
                .build();
        WearDataLayerCommunicator.getInstance(context).removeDataMap(uri, false, callback);
    }

    public void sendAllLocationHistoryItemsToWear(@Nullable WearDataLayerCommunicator.Callback<DataItem> callback) {
        List<HistoryItem<SmartLocation>> locationHistory = History.getLocationHistory().getItems();
        for (int i = 0; i < locationHistory.size(); i++) {
            HistoryItem<SmartLocation> locationEntry = locationHistory.get(i);
            // Only favorites are sent. Their watch position comes from their age, not their list
            // index.
            if (locationEntry.isFavorite()) {
                sendLocationHistoryItemToWear(locationEntry, callback);
            }
        }
    }

    public void removeAllLocationHistoryItemOnWear(@Nullable WearDataLayerCommunicator.Callback<Integer> callback) {
        Uri uri = new Uri.Builder()
                .scheme(PutDataRequest.WEAR_URI_SCHEME)
                .path("/talnolor/history")
                .build();

        WearDataLayerCommunicator.getInstance(context).removeDataMap(uri, true, callback);
    }

    public void sendHomeLocationToWear(Location homeLoc, @Nullable WearDataLayerCommunicator.Callback<DataItem> callback) {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/talnolor/home_loc");
        DataMap dataMap = putDataMapRequest.getDataMap();
        dataMap.putLong("system", System.currentTimeMillis());

        // homeLoc must not be null, since its methods are called directly; it is stored both
        // serialized and by name.
        dataMap.putString("homelocbytes", homeLoc.serialize());
        dataMap.putString("homelocname", homeLoc.getName());

        putDataMapRequest.setUrgent();
        WearDataLayerCommunicator.getInstance(context).sendDataMap(putDataMapRequest, callback);
    }

    public void removeHomeLocationOnWear(@Nullable WearDataLayerCommunicator.Callback<Integer> callback) {
        Uri uri = new Uri.Builder()
                .scheme(PutDataRequest.WEAR_URI_SCHEME)
                .path("/talnolor/home_loc")
                .build();
        WearDataLayerCommunicator.getInstance(context).removeDataMap(uri, false, callback);
    }

    public void sendConnectionToWear(@NonNull Connection connection, @Nullable WearDataLayerCommunicator.Callback<DataItem> callback) {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/talnolor/dashboard/connection_phone");
        DataMap dataMap = putDataMapRequest.getDataMap();
        // The connection is sent as JSON converted to bytes under one fixed path, so each send
        // replaces the previous one.
        dataMap.putByteArray("dashboard_connection", ByteArrayTools.codeStringToByteArray(TalnolorJson.toConnectionJson(connection)));
        putDataMapRequest.setUrgent();
        dataMap.putLong("system", System.currentTimeMillis());
        WearDataLayerCommunicator.getInstance(context).sendDataMap(putDataMapRequest, callback);
    }

    public void refreshConnectionOnWear(@NonNull Connection connection, @Nullable WearDataLayerCommunicator.Callback<DataItem> callback) {
        WearDataLayerCommunicator communicator = WearDataLayerCommunicator.getInstance(context);
        // Fetches the current item at the connection path and lets RefreshConnectionCallback act
        // on it, together with the new connection and the caller's callback.
        communicator.getDataItem("/talnolor/dashboard/connection_phone", new RefreshConnectionCallback(this, connection, communicator, callback));
    }

    @WorkerThread
    public static void resyncAllFavorites() {
        Location homeLocation = null;
        // The home location comes from the history entry with the home icon when bring-me-home is
        // available. Otherwise, with take-me-there enabled, it is the first quick access entry. If
        // neither applies, the watch's home item is deleted.
        if (TalnolorConfig.getInstance().isBringMeHomeAvailable()) {
            homeLocation = findHomeLocation();
        } else if (MainConfig.getInstance().isTakeMeThereEnabled() && History.getQuickAccessLocationHistory().getItems().size() > 0) {
            homeLocation = History.getQuickAccessLocationHistory().getItems().get(0).getData().getLocation();
        }
        if (null == homeLocation) {
            getInstance().removeHomeLocationOnWear(null);
        } else {
            getInstance().sendHomeLocationToWear(homeLocation, null);
        }
        // Each call only starts an asynchronous task and returns. The one-second pauses space the
        // steps, so each group's prefix delete is issued a second before its items are sent again.
        pauseBriefly();
        getInstance().removeAllTakeMeThereItemOnWear(null);
        pauseBriefly();
        getInstance().sendAllTakeMeThereItemsToWear(null);
        pauseBriefly();
        getInstance().removeAllLocationHistoryItemOnWear(null);
        pauseBriefly();
        getInstance().sendAllLocationHistoryItemsToWear(null);
    }

    /**
     * The home location is the location history's entry that carries the home icon, the first
     * take-me-there icon id.
     */
    @Nullable
    private static Location findHomeLocation() {
        // Reads the icon ids again instead of using homeIconIds and expects at least one entry. It
        // returns null when no history entry carries that icon.
        String homeIconId = getInstance().context.getResources().getStringArray(R.array.haf_takemethere_icon_ids)[0];
        for (HistoryItem<SmartLocation> item : History.getLocationHistory().getItems()) {
            if (homeIconId.equals(item.getData().getIconKey())) {
                return item.getData().getLocation();
            }
        }
        return null;
    }

    private static void pauseBriefly() {
        try {
            // If interrupted, the pause ends early and the resync goes on.
            Thread.sleep(1000, 0);
        } catch (InterruptedException e) {
        }
    }

}
