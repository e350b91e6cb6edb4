/*
 * UI-thread calls set the search pattern and reference position or cancel updates; suggestions,
 * loading state and error text are observed as LiveData.
 */
package de.talnolor.locationsearch;

import androidx.lifecycle.LiveData;
import androidx.annotation.UiThread;

import de.talnolor.data.GeoPoint;

public interface SuggestionRepository {

    @UiThread
    void setReferencePosition(GeoPoint position);

    @UiThread
    void setPattern(String pattern);

    @UiThread
    void cancelUpdates();

    LiveData<SuggestionList> getSuggestions();

    LiveData<Boolean> getLoading();

    LiveData<String> getErrorMessage();

}
