/*
 * Handles location intents on the IntentService worker thread. An action equal to the application
 * id plus ".request_location" registers fused location updates that are delivered as broadcasts to
 * NotificationBroadcastReceiver. An action equal to the application id plus ".location_updated" is
 * forwarded to local receivers when it carries a Location. The fused location client is created on
 * the first handled intent and kept in a field for later intents.
 */
package com.siemens.sdk.flow.trm.listener;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.siemens.sdk.flow.NotificationBroadcastReceiver;
import com.siemens.sdk.flow.utils.Utils;

public class ListenerService extends IntentService {

    private final static String TAG = ListenerService.class.getSimpleName();
    FusedLocationProviderClient locationClient;

    public ListenerService() {
        super(TAG);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // For a null intent the action stays null, so neither branch below matches and only the
        // client setup runs.
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        Log.i(TAG, "onHandleIntent: ENTER " + action);

        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }

        // Both keys are built on every call from the library build config's application id, so
        // senders of these intents must use the same prefix and suffix.
        final String locationRequestKey = Utils.getInstance().LibBuildConfig().getApplicationId()+".request_location";
        final String locationUpdatedKey = Utils.getInstance().LibBuildConfig().getApplicationId()+".location_updated";
        if (locationRequestKey.equals(action)) {
            requestLocation(getApplicationContext());
        } else if (locationUpdatedKey.equals(action)) {
            onLocationUpdated(intent);
        }
    }

    public void requestLocation(final Context context) {

        LocationRequest mLocationRequest = new LocationRequest();

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Values are in milliseconds: 1000*60*60 = 3,600,000 (one hour) is the preferred interval,
        // 180,000 (three minutes) the fastest delivery, and 300,000 (five minutes) the longest
        // batching wait.
        mLocationRequest.setInterval(1000 * 60 * 60);
        mLocationRequest.setFastestInterval(1000 * 60 * 3);
        mLocationRequest.setMaxWaitTime(1000 * 60 * 5);

        final Intent receiverListener = new Intent(this, NotificationBroadcastReceiver.class);
        receiverListener.setAction(Utils.getInstance().LibBuildConfig().getApplicationId()+".request_location");
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent with request code 0 and replaces its
        // extras. FLAG_MUTABLE lets the location service add the location extras when it delivers.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, receiverListener, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);

        // Precondition: onHandleIntent has already created locationClient.
        locationClient.requestLocationUpdates(mLocationRequest, pendingIntent);
    }

    private void onLocationUpdated(final Intent intent) {

        final Location latestLocation = intent.getParcelableExtra("com.google.android.location.LOCATION");
        if (latestLocation != null) {

            final LatLng latLng = new LatLng(latestLocation.getLatitude(), latestLocation.getLongitude());

            // The incoming intent is rebroadcast unchanged, with its original action and extras,
            // and only when the location extra is present.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

}
