package com.siemens.sdk.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.siemens.sdk.flow.trm.listener.ListenerService;
import com.siemens.sdk.flow.utils.Utils;

/**
 * Receives the location updates requested by ListenerService.requestLocation and hands each one
 * back to ListenerService under the "location_updated" action, with the update's extras.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent update = new Intent(context, ListenerService.class);
        update.setAction(Utils.getInstance().LibBuildConfig().getApplicationId() + ".location_updated");
        if (intent.getExtras() != null) {
            update.putExtras(intent.getExtras());
        }
        context.startService(update);
    }
}
