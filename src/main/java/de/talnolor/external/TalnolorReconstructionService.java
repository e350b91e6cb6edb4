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
        if(intent != null) {
            final String action = intent.getAction();
            // Only ACTION_ADD and ACTION_DELETE are handled. A null intent and any other action,
            // including ACTION_ADD_DASHBOARD, are ignored.
            if (ConnectionReconstructionReceiver.ACTION_ADD.equals(action)) {
                saveReconstruction(intent.getExtras());
            } else if (ConnectionReconstructionReceiver.ACTION_DELETE.equals(action)) {
                removeReconstruction(intent.getExtras());
            }
        }
    }

    private void saveReconstruction(Bundle extras) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void removeReconstruction(Bundle extras) {
        if (StorageFactory.getMap("order_saves").isEmpty()) {
        }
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

    @Override
    public Context getContext() {
        // The service itself serves as the context.
        return this;
    }
}
