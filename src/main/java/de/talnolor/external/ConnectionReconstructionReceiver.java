/*
 * Defines the action names and extra keys that the reconstruction service reads. The receiver
 * copies the whole intent, keeping its action and extras, and only changes the target class to
 * that service.
 */
package de.talnolor.external;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards every broadcast it receives to TalnolorReconstructionService, so the handling runs in the
 * service and not in onReceive.
 */
public class ConnectionReconstructionReceiver extends BroadcastReceiver {

    public static final String EXTRA_RECONSTRUCTION = "extra.recon";
    public static final String EXTRA_ORDER_ID = "extra.order_id";
    public static final String EXTRA_ORDER = "extra.order";
    public static final String EXTRA_DIRECTION_OUTWARD = "extra.outward";
    public static final String ACTION_ADD = "de.talnolor.reconstruction.action.save";
    public static final String ACTION_DELETE = "de.talnolor.reconstruction.action.remove";
    public static final String ACTION_ADD_DASHBOARD = "de.talnolor.reconstruction.action.save_dashboard";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The copy carries the action and extras over, so the service dispatches on the same
        // action that was broadcast.
        Intent serviceIntent = new Intent(intent);
        serviceIntent.setClass(context, TalnolorReconstructionService.class);
        context.startService(serviceIntent);
    }
}
