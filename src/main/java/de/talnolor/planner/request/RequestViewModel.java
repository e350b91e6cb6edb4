/*
 * Holds the display text for a connection request (start name, destination name, date-time button
 * label) plus an enabled flag. setRequestParams derives all three texts from one params object,
 * using the injected formatter for the label. Values are published with postValue, so both setters
 * may be called from any thread and observers see them later on the main thread.
 */
package de.talnolor.planner.request;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.annotation.NonNull;

import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.formatter.RequestViewModelFormatter;
import de.talnolor.utils.livedata.DefaultValueLiveData;

public class RequestViewModel extends ViewModel {
    private final MutableLiveData<String> startLocationName = new MutableLiveData<>();
    private final MutableLiveData<String> destinationLocationName = new MutableLiveData<>();
    private final RequestViewModelFormatter formatter;
    /**
     * Enabled until setEnabled says otherwise, so bound views start active before any call.
     */
    private final MutableLiveData<Boolean> enabled = new DefaultValueLiveData<>(true);
    private final MutableLiveData<String> dateTimeText = new MutableLiveData<>();

    public RequestViewModel(RequestViewModelFormatter formatter) {
        this.formatter = formatter;
    }

    public void setRequestParams(@NonNull TalnolorConnectionRequestParams requestParams) {
        // A missing start or target is published as an empty string, so a bound view is cleared
        // instead of keeping an older name.
        startLocationName.postValue(requestParams.getStart() != null ? requestParams.getStart().getName() : "");
        destinationLocationName.postValue(requestParams.getTarget() != null ? requestParams.getTarget().getName() : "");
        dateTimeText.postValue(formatter.getDateTimePickerButtonText(requestParams));
    }

    public LiveData<String> getStartLocationName() {
        return startLocationName;
    }

    public LiveData<String> getDestinationLocationName() {
        return destinationLocationName;
    }

    public LiveData<Boolean> getEnabled() {
        return enabled;
    }

    public LiveData<String> getDateTimeText() {
        return dateTimeText;
    }

    public void setEnabled(boolean en) {
        enabled.postValue(en);
    }
}
