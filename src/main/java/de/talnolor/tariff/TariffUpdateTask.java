package de.talnolor.tariff;

import android.annotation.SuppressLint;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.AsyncTask;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Connection;
import de.talnolor.data.request.ConnectionReconstruction;

/**
 * Default API: {@link #TariffUpdateTask(LifecycleOwner, Context, TariffUpdateCallback)}, {@link #execute(Connection...)}.
 * <p>
 * Updates {@link Connection#getTariff()} for the given connection by reconstructing it with {@link ConnectionReconstruction}.
 * <p>
 * If a LifecycleOwner is provided, the task is cancelled when the LifecycleOwner gets destroyed.
 */
public class TariffUpdateTask extends AsyncTask<Connection, Void, Boolean> implements DefaultLifecycleObserver {

    private LifecycleOwner lifecycleOwner;
    @SuppressLint("StaticFieldLeak")
    private Context context; // Activity or any other context used in the caller to kick off this task.
    private TariffUpdateCallback callback;

    /**
     * @param lifecycleOwner use to cancel the task as soon as possible when the associated LifecycleOwner gets destroyed
     * @param context obligatory, Activity or any other context used in the caller to kick off this task
     * @param callback callback that is called on UI thread as onPostExecute
     */
    public TariffUpdateTask(@Nullable LifecycleOwner lifecycleOwner, @NonNull Context context, @NonNull TariffUpdateCallback callback) {
        this.lifecycleOwner = lifecycleOwner;
        this.context = context;
        this.callback = callback;

        // Registering as observer is what lets onDestroy() cancel the task with its owner.
        if (this.lifecycleOwner != null) {
            this.lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    @Override
    protected Boolean doInBackground(Connection... connections) {
        // Stays false for a missing connection, a null reconstruction, or a cancelled task.
        Boolean isSuccess = false;
        if (connections != null && connections.length != 0 && connections[0] != null) {
            Connection reconstructedConnection;
            try {
                reconstructedConnection = ConnectionReconstruction.reconstruct(context, connections[0]);
            } catch (Exception e) {
                reconstructedConnection = null;
            }
            // Checked after the network call so a cancelled task never writes into the connection.
            if (reconstructedConnection != null && !this.isCancelled()) {
                // The caller's connection is changed in place; the callback only reports success,
                // and callers read the tariff from the connection.
                connections[0].setTariff(reconstructedConnection.getTariff());
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        TariffUpdateCallback callback = this.callback; // save a reference before releaseResources() nulls the class field
        releaseResources();
        // Never reached after cancel(), since AsyncTask then calls onCancelled instead, so the
        // callback does not run for a destroyed owner.
        callback.onUpdateFinished(success);
    }

    @Override
    protected void onCancelled(Boolean success) {
        // On cancellation the callback is never invoked.
        releaseResources();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // cancel(true) also triggers onCancelled later; releasing twice does nothing more because
        // the fields are already null.
        this.cancel(true);
        releaseResources();
    }

    /**
     * Drops the context and callback so they are not held after the task ends.
     */
    private void releaseResources() {
        if (this.lifecycleOwner != null) {
            this.lifecycleOwner.getLifecycle().removeObserver(this);
        }

        this.lifecycleOwner = null;
        this.context = null;
        this.callback = null;
    }

    public interface TariffUpdateCallback {
        /**
         * @param success true if the update was successful, false otherwise
         */
        @MainThread
        void onUpdateFinished(boolean success);
    }
}
