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
import de.talnolor.app.Settings;
import de.talnolor.common.R;
import de.talnolor.data.Connection;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.json.TalnolorSerializer;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.data.takemethere.TakeMeThereStore;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.Clock;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.TakeMeThereResourceProvider;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class WearDataItemSynchronizer {

    @SuppressLint("StaticFieldLeak")
    private static WearDataItemSynchronizer instance;
    private Context context;
    private String[] homeIconIds;

    private WearDataItemSynchronizer(Context applicationContext) {
        context = applicationContext;
        if (MainConfig.getInstance().isTakeMeThereEnabled()) {
            homeIconIds = context.getResources().getStringArray(R.array.haf_takemethere_icon_ids);
        } else {
            homeIconIds = new String[0];
        }
    }

    public static void createInstance(Context applicationContext) {
        if (instance == null) {
            instance = new WearDataItemSynchronizer(applicationContext);
        }
    }

    public static WearDataItemSynchronizer getInstance() {
        return instance;
    }

    public void sendTakeMeThereItemToWear(TakeMeThereItem item, @Nullable WearDataLayerCommunicator.Callback<DataItem> callback) {
        // An item with the first icon id is the home location
        if (homeIconIds != null && homeIconIds.length > 0) {
            String iconKey = item.getIconKey();
            if (iconKey != null && iconKey.equals(homeIconIds[0])) {
                sendHomeLocationToWear(item.getLocation(), callback);
                return;
            }

        }

        Bitmap bitmap = ImageUtils.drawableToBitmap(new TakeMeThereResourceProvider(context).getDrawable(item));
        Location loc = item.getLocation();
        String name = item.getName();

        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/talnolor/takemethere/" + item.getName());
        DataMap dataMap = putDataMapRequest.getDataMap();
        dataMap.putLong("system", System.currentTimeMillis());
        dataMap.putString("item_name", name);
        dataMap.putInt("item_pos", item.getPosition());
        if (null != loc) {
            dataMap.putString("location_name", loc.getName());
            dataMap.putString("location", loc.getLocationAsString());
        }
        if (null != bitmap) {
            dataMap.putAsset("item_bitmap", toAsset(bitmap));
        }
        putDataMapRequest.setUrgent();

        WearDataLayerCommunicator.getInstance(context).sendDataMap(putDataMapRequest, callback);
    }

    public void removeTakeMeThereItemOnWear(String name, String iconKey, @Nullable WearDataLayerCommunicator.Callback<Integer> callback) {
        if (homeIconIds != null && homeIconIds.length > 0 && iconKey != null && iconKey.equals(homeIconIds[0])) {
            removeHomeLocationOnWear(callback);
            return;
        }
        Uri uri = new Uri.Builder()
                .scheme(PutDataRequest.WEAR_URI_SCHEME)
                .path("/talnolor/takemethere/" + name)
                .build();

        WearDataLayerCommunicator.getInstance(context).removeDataMap(uri, false, callback);
    }

    public void removeAllTakeMeThereItemOnWear(@Nullable WearDataLayerCommunicator.Callback<Integer> callback) {

        Uri uri = new Uri.Builder()
                .scheme(PutDataRequest.WEAR_URI_SCHEME)
                .path("/talnolor/takemethere")
                .build();

        WearDataLayerCommunicator.getInstance(context).removeDataMap(uri, true, callback);
    }

    public void sendAllTakeMeThereItemsToWear(@Nullable WearDataLayerCommunicator.Callback<DataItem> callback) {
        TakeMeThereStore store = TakeMeThereStore.getInstance();
        if (store != null) {
            for (int i = 0; i < store.getItemCount(); i++) {
                sendTakeMeThereItemToWear(store.getItem(i), callback);
            }
        }
    }

    private Asset toAsset(Bitmap bitmap) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        return Asset.createFromBytes(byteStream.toByteArray());
    }

    public void sendLocationHistoryItemToWear(HistoryItem<Location> timedLocation, @Nullable WearDataLayerCommunicator.Callback<DataItem> callback) {
        Location location = timedLocation.getData();
        String name = location.getName();

        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/talnolor/history/" + name);
        DataMap dataMap = putDataMapRequest.getDataMap();
        long time = Clock.getInstance().currentTimeMillis();
        dataMap.putLong("system", time);
        dataMap.putString("item_name", name);
        // Position is the number of seconds since the item was last used
        dataMap.putInt("item_pos", (int) (time / 1000 - timedLocation.getMruTimestamp() / 1000));
        dataMap.putString("location", location.getLocationAsString());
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
        List<HistoryItem<Location>> locationHistory = History.getLocationHistory().getItems();
        for (int i = 0; i < locationHistory.size(); i++) {
            HistoryItem<Location> locationEntry = locationHistory.get(i);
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

        dataMap.putString("homelocbytes", homeLoc.getLocationAsString());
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
        dataMap.putByteArray("dashboard_connection", ByteArrayTools.codeStringToByteArray(TalnolorSerializer.serializeConnection(connection)));
        putDataMapRequest.setUrgent();
        dataMap.putLong("system", System.currentTimeMillis());
        WearDataLayerCommunicator.getInstance(context).sendDataMap(putDataMapRequest, callback);
    }

    public void refreshConnectionOnWear(@NonNull Connection connection, @Nullable WearDataLayerCommunicator.Callback<DataItem> callback) {
        WearDataLayerCommunicator communicator = WearDataLayerCommunicator.getInstance(context);
        communicator.getDataItem("/talnolor/dashboard/connection_phone", new RefreshConnectionCallback(this, connection, communicator, callback));
    }

    @WorkerThread
    public static void resyncAllFavorites() {
        Location homeLocation = null;
        if (TalnolorConfig.getInstance().isBringMeHomeAvailable()) {
            homeLocation = Settings.getInstance().getHomeLocation();
        } else if (MainConfig.getInstance().isTakeMeThereEnabled() && TakeMeThereStore.getInstance().getItemCount() > 0) {
            homeLocation = TakeMeThereStore.getInstance().getItem(0).getLocation();
        }
        if (null == homeLocation) {
            getInstance().removeHomeLocationOnWear(null);
        } else {
            getInstance().sendHomeLocationToWear(homeLocation, null);
        }
        pauseBriefly();
        getInstance().removeAllTakeMeThereItemOnWear(null);
        pauseBriefly();
        getInstance().sendAllTakeMeThereItemsToWear(null);
        pauseBriefly();
        getInstance().removeAllLocationHistoryItemOnWear(null);
        pauseBriefly();
        getInstance().sendAllLocationHistoryItemsToWear(null);
    }

    private static void pauseBriefly() {
        try {
            Thread.sleep(1000, 0);
        } catch (InterruptedException e) {
        }
    }

}
