/*
 * Adds or removes a reconstructed connection in the history in answer to order intents. An add
 * rebuilds the connection from the reconstruction extra and adds it to the history. It also
 * records the connection's reconstruction key in the "order_saves" map under the order id. A
 * remove looks that key up by order id, deletes every history connection that carries it, and then
 * drops the map entry.
 */
package de.talnolor.external;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.app.ActivityResultProvider;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.TalnolorNavigateBannerManager;
import de.talnolor.app.TalnolorTabletMapManager;
import de.talnolor.app.IntentReceiver;
import de.talnolor.app.permission.PermissionRequestHandler;
import de.talnolor.main.TalnolorApp;
import de.talnolor.data.Connection;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.request.ConnectionReconstruction;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;

/**
 * IntentService runs intents one at a time on a worker thread. TalnolorContext is implemented for
 * getContext only. There is no activity or UI behind a service, so the other accessors throw
 * UnsupportedOperationException.
 */
public class TalnolorReconstructionService extends IntentService implements TalnolorContext{

    public TalnolorReconstructionService() {
        super("TalnolorReconstructionService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or any action other than add or remove, is ignored.
        if(intent != null) {
            final String action = intent.getAction();
            if (ConnectionReconstructionReceiver.ACTION_ADD.equals(action)) {
                saveReconstruction(intent.getExtras());
            } else if (ConnectionReconstructionReceiver.ACTION_DELETE.equals(action)) {
                removeReconstruction(intent.getExtras());
            }
        }
    }

    /**
     * Rebuilds the connection of the sent reconstruction context, stores it with the saved connections and keeps its
     * key under the order id, by which a later remove finds it.
     */
    private void saveReconstruction(Bundle extras) {
        // Only the reconstruction string from the extras is filled into the request; reconstruct
        // then builds the connection from it, using this service as the context.
        ConnectionRequest request = new ConnectionRequest(null, null, new DateTimeValue());
        request.setVnParameter(extras.getString(ConnectionReconstructionReceiver.EXTRA_RECONSTRUCTION));
        Connection connection = ConnectionReconstruction.reconstruct(this, request);
        History.add(connection, new DateTimeValue());
        // This map entry is what removeReconstruction later reads to find the history items for
        // the order.
        StorageFactory.getMap("order_saves").put(extras.getString(ConnectionReconstructionReceiver.EXTRA_ORDER_ID), connection.getReconstructionKey());
    }

    private void removeReconstruction(Bundle extras) {
        MapStorage saves = StorageFactory.getMap("order_saves");
        String orderId = extras.getString(ConnectionReconstructionReceiver.EXTRA_ORDER_ID);
        // An empty map or an unknown order id leaves both the history and the map untouched.
        if (saves.isEmpty() || !saves.containsKey(orderId)) {
            return;
        }
        // Every history connection whose reconstruction key matches the saved one is deleted, not
        // only the first match.
        for (HistoryItem<Connection> item : History.getConnectionHistory().getItems()) {
            if (saves.get(orderId).equals(item.getData().getReconstructionKey())) {
                History.delete(item.getData(), true);
            }
        }
        // The entry is removed only after the loop, so saves.get(orderId) still returns the key on
        // every pass.
        saves.remove(orderId);
    }


    @Override
    public AppCompatActivity getAppCompatActivity() {
        throw new UnsupportedOperationException();
    }

    @Override
    public TalnolorApp getTalnolorViewNavigation() {
        throw new UnsupportedOperationException();
    }

    @Override
    public PermissionRequestHandler getPermissionCheckObservable() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ActivityResultProvider getActivityResultProvider() {
        throw new UnsupportedOperationException();
    }

    @Override
    public IntentReceiver getIntentReceiver() {
        throw new UnsupportedOperationException();
    }

    @Override
    public TalnolorTabletMapManager getTabletMapManager() {
        throw new UnsupportedOperationException();
    }

    @Override
    public TalnolorNavigateBannerManager getTalnolorNavigateBannerManager() {
        throw new UnsupportedOperationException();
    }

    /**
     * The only accessor that works; it returns the service itself as the Context.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
