/*
 * Turns one observed stream of Resource values, each carrying a status, data and a message, into
 * separate LiveData values and flags that a screen binds to. setSearchResult attaches a
 * SearchResultObserver built with a reference to this view model, using observeForever. Only one
 * source is attached at a time: the previous one is detached on each new call and in onCleared.
 * updateFromResource derives every flag from a single resource, so the flags always describe the
 * same state.
 */
package de.talnolor.planner.overview;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.annotation.NonNull;

import de.talnolor.data.ConnectionHolder;
import de.talnolor.data.Resource;
import de.talnolor.data.Status;
import de.talnolor.utils.livedata.DefaultValueLiveData;
import de.talnolor.utils.livedata.LiveEvent;
import de.talnolor.utils.livedata.SingleLiveEvent;

public class OverviewViewModel extends ViewModel {
    private final SingleLiveEvent<String> toastEvent = new SingleLiveEvent<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<String> errorText = new MutableLiveData<>();
    private final MutableLiveData<Boolean> errorTextVisible = new MutableLiveData<>();
    private final MutableLiveData<ConnectionHolder> connections = new MutableLiveData<>();
    private final MutableLiveData<Boolean> scrollingEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> scrollingVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> dateTimeChangeEnabled = new MutableLiveData<>();
    /**
     * Starts true, and updateFromResource never changes it, so the date-time button stays visible.
     */
    private final MutableLiveData<Boolean> dateTimeButtonVisible = new DefaultValueLiveData<>(true);
    /**
     * searchResult and searchResultObserver are set and cleared together, so
     * removeSearchResultObserver only needs to test one of them.
     */
    private LiveData<Resource<ConnectionHolder>> searchResult;
    private SearchResultObserver searchResultObserver;

    public void setSearchResult(@NonNull LiveData<Resource<ConnectionHolder>> searchResult) {
        // observeForever is not tied to any lifecycle. The previous observer is removed on each
        // call and in onCleared.
        removeSearchResultObserver();
        this.searchResult = searchResult;
        // observeForever delivers the source's current value at once if it already has one, so the
        // flags can update during this call.
        searchResultObserver = new SearchResultObserver(this);
        searchResult.observeForever(searchResultObserver);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        removeSearchResultObserver();
    }

    private void removeSearchResultObserver() {
        // The null check makes removal a no-op before the first setSearchResult and after
        // onCleared, so repeated calls are harmless.
        if (searchResult != null) {
            searchResult.removeObserver(searchResultObserver);
            searchResult = null;
            searchResultObserver = null;
        }
    }

    /**
     * postValue lets this run on any thread, but values reach observers later on the main thread,
     * and rapid posts can collapse into the last one. Example: ERROR with old data hides the error
     * text and the scroll buttons, leaves scrolling enabled and fires a toast. ERROR without data
     * shows the message inline, with no toast. LOADING with data keeps the scroll buttons visible
     * but disables them and the date-time change.
     */
    final void updateFromResource(Resource<ConnectionHolder> resource) {
        connections.postValue(resource.data);
        loading.postValue(resource.status == Status.LOADING);
        errorText.postValue(resource.message);
        errorTextVisible.postValue(resource.message != null && resource.data == null);
        scrollingEnabled.postValue(resource.status != Status.LOADING && resource.data != null);
        scrollingVisible.postValue(resource.status != Status.ERROR && resource.data != null);
        dateTimeChangeEnabled.postValue(resource.status != Status.LOADING);
        // The toast covers the one case where an error arrives but the inline error text stays
        // hidden because old data is still shown.
        if (resource.status == Status.ERROR && resource.data != null) {
            toastEvent.call(resource.message);
        }
    }

    public LiveData<Boolean> isLoading() {
        return loading;
    }

    public LiveData<String> getErrorText() {
        return errorText;
    }

    public LiveData<Boolean> isErrorTextVisible() {
        return errorTextVisible;
    }

    public LiveData<ConnectionHolder> getConnections() {
        return connections;
    }

    public LiveData<Boolean> isScrollingEnabled() {
        return scrollingEnabled;
    }

    public LiveData<Boolean> isScrollingVisible() {
        return scrollingVisible;
    }

    public LiveData<Boolean> isDateTimeChangeEnabled() {
        return dateTimeChangeEnabled;
    }

    public LiveEvent<String> getOnShowToastEvent() {
        return toastEvent;
    }

    public LiveData<Boolean> isDateTimeButtonVisible() {
        return dateTimeButtonVisible;
    }

}
