/*
 * Combines several suggestion repositories into one: each source's suggestions, loading flag and
 * error message feed a MediatorLiveData that stores the latest value per source and recomputes a
 * combined result. History is always a source; online, kernel and contacts sources depend on the
 * constructor flags. Pattern, reference position and cancel calls go to every source. Merging
 * joins history, contacts and kernel results, sorts them, and when online results exist cuts the
 * local part before appending them and sorting again. An error message is shown only when the
 * merged list is empty.
 */
package de.talnolor.locationsearch;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import android.content.Context;
import androidx.annotation.UiThread;

import de.talnolor.data.GeoPoint;

import java.util.HashMap;
import java.util.Map;

public class MultiSourceSuggestionRepository implements SuggestionRepository {

    private final Context context;
    private final MediatorLiveData<SuggestionList> suggestions = new MediatorLiveData<>();
    private final MediatorLiveData<Boolean> loading = new MediatorLiveData<>();
    private final MediatorLiveData<String> errorMessage = new MediatorLiveData<>();

    /**
     * Keyed by origin, so each origin holds at most one source; HashMap iteration order is
     * unspecified, which affects which error message updateErrorMessage picks.
     */
    final Map<Suggestion.Origin, Source> sources = new HashMap<>();

    public MultiSourceSuggestionRepository(
            Context context,
            boolean onlineEnabled,
            boolean kernelEnabled,
            boolean onlyStations,
            String filterAttribute,
            String filterType
    ) {
        this.context = context;
        registerSource(Suggestion.Origin.HISTORY, new HistorySuggestionRepository(context, onlyStations));
        if (onlineEnabled) {
            registerSource(Suggestion.Origin.ONLINE, new OnlineSuggestionRepository(context, onlyStations, filterAttribute, filterType));
        }
        if (kernelEnabled) {
            registerSource(Suggestion.Origin.KERNEL, new KernelSuggestionRepository(context));
        }
        // Contacts are skipped for stations-only searches; the contacts repository itself always
        // runs with stationsOnly false.
        if (!onlyStations) {
            registerSource(Suggestion.Origin.CONTACTS, new ContactsSuggestionRepository(context));
        }
    }

    /**
     * Each source applies its own delay and minimum length, so the sources may answer at different
     * times.
     */
    @Override
    public void setPattern(String pattern) {
        for (Source source : sources.values()) {
            source.repository.setPattern(pattern);
        }
    }

    @Override
    public void setReferencePosition(GeoPoint referencePosition) {
        for (Source source : sources.values()) {
            source.repository.setReferencePosition(referencePosition);
        }
    }

    @Override
    @UiThread
    public void cancelUpdates() {
        for (Source source : sources.values()) {
            source.repository.cancelUpdates();
        }
    }

    @Override
    public LiveData<SuggestionList> getSuggestions() {
        return suggestions;
    }

    @Override
    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    @Override
    public LiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * Rebuilt from the last stored list of every source whenever any one of them posts. Example: 3
     * history, 2 kernel and 5 online results give 5 local ones that are sorted, cut with 4, then
     * the 5 online ones are appended and everything is sorted again.
     */
    final void mergeSuggestions() {
        SuggestionList mergedSuggestions = new SuggestionList(context);
        if (hasResults(Suggestion.Origin.HISTORY)) {
            addSourceResults(mergedSuggestions, Suggestion.Origin.HISTORY);
        }
        if (hasResults(Suggestion.Origin.CONTACTS)) {
            addSourceResults(mergedSuggestions, Suggestion.Origin.CONTACTS);
        }
        if (hasResults(Suggestion.Origin.KERNEL)) {
            addSourceResults(mergedSuggestions, Suggestion.Origin.KERNEL);
        }
        mergedSuggestions.sort();
        if (hasResults(Suggestion.Origin.ONLINE)) {
            // Uses the history default of 4, not the configured history maximum.
            mergedSuggestions.cut(HistorySuggestionRepository.DEFAULT_MAX_RESULT_COUNT);
            addSourceResults(mergedSuggestions, Suggestion.Origin.ONLINE);
            mergedSuggestions.sort();
        }
        suggestions.setValue(mergedSuggestions);
        // The error depends on whether the merged list is empty, so it is checked again after each
        // merge.
        updateErrorMessage();
    }

    private boolean hasResults(Suggestion.Origin origin) {
        return sources.get(origin) != null &&
                sources.get(origin).sourceSuggestions != null &&
                !sources.get(origin).sourceSuggestions.isEmpty();
    }

    private void addSourceResults(SuggestionList mergedSuggestions, Suggestion.Origin origin) {
        mergedSuggestions.addAll(sources.get(origin).sourceSuggestions);
    }

    /**
     * Takes the first non-empty source error, but only while the merged list exists and is empty;
     * with several errors the pick follows HashMap order. The value is set only on change, so
     * observers get no repeated notifications.
     */
    final void updateErrorMessage() {
        SuggestionList currentSuggestions = suggestions.getValue();
        String newErrorMessage = null;
        if (currentSuggestions != null && currentSuggestions.isEmpty()) {
            for (Source source : sources.values()) {
                if (source.sourceErrorMessage != null && !source.sourceErrorMessage.isEmpty()) {
                    newErrorMessage = source.sourceErrorMessage;
                    break;
                }
            }
        }

        String currentErrorMessage = errorMessage.getValue();
        if ((currentErrorMessage == null && newErrorMessage != null) ||
                (currentErrorMessage != null && !currentErrorMessage.equals(newErrorMessage))) {
            errorMessage.setValue(newErrorMessage);
        }
    }

    /**
     * True while any source reports loading; the value is written only when unset or changed.
     */
    final void updateLoading() {
        boolean isAnySourceLoading = false;
        for (Source source : sources.values()) {
            if (source.sourceLoading) {
                isAnySourceLoading = true;
                break;
            }
        }

        if (loading.getValue() == null || loading.getValue() != isAnySourceLoading) {
            loading.setValue(isAnySourceLoading);
        }
    }

    /**
     * Each callback looks up the Source by origin, stores the newest value and then recomputes;
     * MediatorLiveData forwards source values only while the mediator has active observers.
     */
    private void registerSource(Suggestion.Origin newSourceOrigin, SuggestionRepository newSource) {
        Source source = new Source(newSource);
        this.sources.put(newSourceOrigin, source);

        suggestions.addSource(source.repository.getSuggestions(), newSourceSuggestions -> {
            Source newSourceHolder = this.sources.get(newSourceOrigin);
            newSourceHolder.sourceSuggestions = newSourceSuggestions;
            mergeSuggestions();
        });
        errorMessage.addSource(source.repository.getErrorMessage(), newErrorMessage -> {
            Source newSourceHolder = this.sources.get(newSourceOrigin);
            newSourceHolder.sourceErrorMessage = newErrorMessage;
            updateErrorMessage();
        });
        loading.addSource(source.repository.getLoading(), isLoading -> {
            Source newSourceHolder = this.sources.get(newSourceOrigin);
            newSourceHolder.sourceLoading = isLoading;
            updateLoading();
        });
    }

    /**
     * Holds the last suggestions, loading flag and error message received from one repository.
     */
    static class Source {

        final SuggestionRepository repository;
        SuggestionList sourceSuggestions;
        boolean sourceLoading;
        String sourceErrorMessage;

        private Source(SuggestionRepository repository) {
            this.repository = repository;
        }

    }

}
