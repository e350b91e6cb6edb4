/*
 * Turns a stream of connection resources into separate observable values for the details screen:
 * the connection, a refreshing flag, whether navigation may start, and one-shot error toasts.
 * Nothing is posted until setConnectionResource has been called.
 */
package de.talnolor.planner.details;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;

import de.talnolor.data.Connection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Resource;
import de.talnolor.data.Status;
import de.talnolor.utils.livedata.DefaultValueLiveData;
import de.talnolor.utils.livedata.LiveEvent;
import de.talnolor.utils.livedata.SingleLiveEvent;

public class DetailsViewModel {

    private final SingleLiveEvent<String> toastEvent = new SingleLiveEvent<>();
    private final MutableLiveData<Connection> connectionData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> refreshing = new DefaultValueLiveData<>(false);
    private final MutableLiveData<Boolean> navigationButtonEnabled = new DefaultValueLiveData<>(false);

    public void setConnectionResource(@NonNull LiveData<Resource<Connection>> resourceLiveData) {
        resourceLiveData.observeForever(this::applyResource);
    }

    final void applyResource(Resource<Connection> resource) {
        // A loading or error resource without data keeps the last posted connection on screen.
        if (resource.data != null) {
            connectionData.postValue(resource.data);
        }
        refreshing.postValue(resource.status == Status.LOADING);
        // Navigation needs loaded data whose problem state is not CANCEL; postValue lets this run
        // off the main thread.
        navigationButtonEnabled.postValue(resource.data != null && resource.data.getProblemState() != TalnolorDataTypes.ProblemState.CANCEL);
        // Null is posted for every non-error resource, and observers are expected to ignore it.
        toastEvent.postCall(resource.status == Status.ERROR ? resource.message : null);
    }

    public LiveEvent<String> getOnShowToastEvent() {
        return toastEvent;
    }

    public LiveData<Connection> getConnection() {
        return connectionData;
    }

    public LiveData<Boolean> isRefreshing() {
        return refreshing;
    }

    public LiveData<Boolean> isNavigationButtonEnabled() {
        return navigationButtonEnabled;
    }
}
