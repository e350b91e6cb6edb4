package de.talnolor.tariff;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Connection;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.utils.livedata.DefaultValueLiveData;

/**
 * Holds {@link LiveData} used by the {@link TariffInfoBoxListScreen}.
 */
public class TariffInfoBoxListViewModel extends ViewModel {

    private final MutableLiveData<Pair<Connection, TalnolorConnectionRequestParams>> connectionAndRequestParams = new MutableLiveData<>();
    /**
     * Starts as false, so observers see "not updating" until an update is actually started.
     */
    private final MutableLiveData<Boolean> updatingTariffs = new DefaultValueLiveData<>(false);

    private TariffUpdateTask tariffUpdateTask;

    /**
     * Provides connection and {@link TalnolorConnectionRequestParams} to be shown in {@link TariffInfoBoxListScreen}.
     * If the tariff details still need to be updated, they are published again once the update has finished.
     *
     * @param context the context used for updating the tariffs
     * @param connection the connection to take TariffData from
     * @param params request params to be used for displaying the Connection in {@link TariffInfoBoxListScreen}.
     */
    public void setConnectionAndRequestParams(@NonNull Context context, @Nullable Connection connection, @Nullable TalnolorConnectionRequestParams params) {
        // Publish at once when there is no connection, its tariff is already up to date, or
        // tariffs are not refreshed on this screen.
        if (connection == null
                || connection.isTariffDataUpdated()
                || TalnolorConfig.getInstance().getTariffRefreshMode() != MainConfig.TariffRefreshMode.TARIFF_SCREEN) {
            if (tariffUpdateTask != null) {
                tariffUpdateTask.cancel(true);
            }
            publishConnection(connection, params);
        } else {
            // The pair is published before the update so the connection header can show while the
            // tariff loads.
            updatingTariffs.setValue(true);
            connectionAndRequestParams.setValue(new Pair<>(connection, params));

            // Only the newest request may publish; a cancelled task gets no onPostExecute, so its
            // callback never runs.
            if (tariffUpdateTask != null) {
                tariffUpdateTask.cancel(true);
            }
            // No lifecycle owner is passed, so the task outlives the screen and is cancelled only
            // here or in onCleared().
            tariffUpdateTask = new TariffUpdateTask(null, context, success -> onTariffUpdateFinished(connection, params, success));
            tariffUpdateTask.execute(connection);
        }
    }

    private void onTariffUpdateFinished(@Nullable Connection connection, @Nullable TalnolorConnectionRequestParams params, boolean success) {
        // whether the update was successful or not, it's time to publish
        publishConnection(connection, params);
    }

    private void publishConnection(Connection connection, TalnolorConnectionRequestParams params) {
        // Dropping the reference keeps onCleared() from cancelling a task that has already
        // finished.
        tariffUpdateTask = null;
        updatingTariffs.setValue(false);
        connectionAndRequestParams.setValue(new Pair<>(connection, params));
    }

    /**
     * Used by screens based on this ViewModel to listen for the connection and {@link TalnolorConnectionRequestParams}
     * to use for the display of the screen.
     */
    @NonNull
    public LiveData<Pair<Connection, TalnolorConnectionRequestParams>> getConnectionAndRequestParams() {
        return this.connectionAndRequestParams;
    }

    /**
     * @return live data that sends true while updating tariffs and false when done, giving some feedback to the user.
     */
    @NonNull
    public LiveData<Boolean> isUpdatingTariffs() {
        return updatingTariffs;
    }

    @Override
    public void onCleared() {
        if (tariffUpdateTask != null) {
            tariffUpdateTask.cancel(true);
        }
    }
}
