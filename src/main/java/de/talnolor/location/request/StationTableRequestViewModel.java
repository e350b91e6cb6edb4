/*
 * Derives the station table request view's texts and visibilities from a single request-parameters
 * LiveData. Each of the six outputs is produced by Transformations.map with its own mapper object.
 * Each mapper receives this view model, and four of them also receive the formatter. Because of
 * how Transformations.map works, a derived value is only recomputed on the main thread while that
 * LiveData has an active observer. Each change of the source therefore reaches all six outputs
 * through independent mappings.
 */
package de.talnolor.location.request;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;

/**
 * Derives the texts and visibilities of the station table request view (options description,
 * start text, "now" button) from the request parameters in order to keep the view as simple as
 * possible.
 */
public class StationTableRequestViewModel {

    private final LiveData<String> optionDescriptionText;

    private final LiveData<Boolean> optionDescriptionVisibility;

    private final LiveData<String> startText;

    private final LiveData<String> startContentDescription;

    private final LiveData<Boolean> nowButtonVisibility;

    private final LiveData<Boolean> optionsChanged;

    /**
     * Every field is assigned here from the same source, so each getter returns the same LiveData
     * instance for the whole lifetime of the view model.
     */
    public StationTableRequestViewModel(LiveData<TalnolorStationTableRequestParams> requestLiveData,
                                        StationTableRequestFormatter formatter) {
        optionDescriptionText = Transformations.map(requestLiveData, new OptionDescriptionTextMapper(this, formatter));
        optionDescriptionVisibility = Transformations.map(requestLiveData, new OptionDescriptionVisibilityMapper(this, formatter));
        startText = Transformations.map(requestLiveData, new StartTextMapper(this));
        startContentDescription = Transformations.map(requestLiveData, new StartContentDescriptionMapper(this, formatter));
        nowButtonVisibility = Transformations.map(requestLiveData, new NowButtonVisibilityMapper(this));
        optionsChanged = Transformations.map(requestLiveData, new OptionsChangedMapper(this, formatter));
    }

    public LiveData<String> getOptionDescriptionText() {
        return optionDescriptionText;
    }

    public LiveData<Boolean> getOptionDescriptionVisibility() {
        return optionDescriptionVisibility;
    }

    public LiveData<String> getStartText() {
        return startText;
    }

    public LiveData<String> getStartContentDescription() {
        return startContentDescription;
    }

    public LiveData<Boolean> getNowButtonVisibility() {
        return nowButtonVisibility;
    }

    public LiveData<Boolean> getOptionsChanged() {
        return optionsChanged;
    }

}
