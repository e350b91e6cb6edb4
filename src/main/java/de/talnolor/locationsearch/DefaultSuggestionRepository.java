package de.talnolor.locationsearch;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.utils.Clock;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Debounces pattern and position changes with a Timer and runs at most one pending UpdateTask at a
 * time. Results are published through LiveData; the post methods let worker threads deliver them.
 */
public abstract class DefaultSuggestionRepository implements SuggestionRepository {

    private final int delayMillis;
    private final int minPatternLength;
    final boolean stationsOnly;
    final boolean ignoreReferencePosition;

    final Context context;

    private MutableLiveData<SuggestionList> suggestions = new MutableLiveData<>();
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();

    @NonNull
    private String pattern = "";
    @Nullable
    private GeoPoint referencePosition;

    @Nullable
    private String queriedPattern;
    @Nullable
    private GeoPoint queriedPosition;

    /**
     * Null after cancelUpdates(). restartUpdate() creates a new Timer because a cancelled
     * java.util.Timer rejects further scheduling.
     */
    @Nullable
    private Timer timer = new Timer();

    private UpdateTask updateTask;

    /**
     * @param context                  a Context
     * @param delayMillis              the delay between updates on subsequent input events, in ms
     * @param minPatternLength         the minimum length of {@link #pattern} before any searching is done
     * @param stationsOnly             whether the repository should only return stations
     * @param ignoreReferencePosition  whether to ignore reference positions or not
     */
    DefaultSuggestionRepository(
            Context context,
            int delayMillis,
            int minPatternLength,
            boolean stationsOnly,
            boolean ignoreReferencePosition
    )
    {
        this.context = context;
        this.delayMillis = delayMillis;
        this.minPatternLength = minPatternLength;
        this.stationsOnly = stationsOnly;
        this.ignoreReferencePosition = ignoreReferencePosition;
        // Observers see an empty list and loading false before any query has run.
        suggestions.setValue(new SuggestionList(context));
        loading.setValue(false);
    }

    @Override
    public void setPattern(String pattern) {
        // Null is stored as "". That clears the suggestions whenever minPatternLength is positive.
        this.pattern = pattern != null ? pattern : "";
        restartUpdate();
    }

    @Override
    public void setReferencePosition(@NonNull GeoPoint referencePosition) {
        // With this flag set the position is never stored, so position changes never count as a
        // changed query.
        if (ignoreReferencePosition) {
            return;
        }
        if (updateReferencePosition(referencePosition)) {
            restartUpdate();
        }
    }

    @Override
    @UiThread
    public void cancelUpdates() {
        if (updateTask != null) {
            updateTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        // A cancelled Timer cannot be reused, so the next restartUpdate() builds a fresh one.
        timer = null;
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
     * Creates an {@link UpdateTask} to be run asynchronously.
     *
     * @return the {@link UpdateTask} to run
     */
    protected abstract UpdateTask createUpdateTask();

    /**
     * @param pattern  the query string
     * @param text     the string to search in
     * @return whether each word in {@code pattern} is a prefix
     *         of at least one word in {@code text}, ignoring case
     */
    static boolean matchesAllWords(String pattern, String text) {
        // Splits on non-word characters. An empty pattern yields [""], and every word starts with
        // "", so it matches any text. Example: "main st" against "Main Street" is true because
        // "main" and "st" both prefix a word.
        String[] searchWords = pattern.trim().toLowerCase().split("\\W");
        for (String searchWord : searchWords) {
            if (!matchesAnyWordPrefix(searchWord, text)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param name a location
     * @return whether {@code name} matches the criteria imposed by this repository,
     *         assuming that the pattern matches
     */
    boolean acceptsLocation(Location name) {
        // With stationsOnly set, only locations of type 1 pass.
        return !stationsOnly || name.getType() == 1;
    }

    /**
     * @param pattern  the query string
     * @param text     the string to search in
     * @return whether any word in {@code text}, lowercased, starts with {@code pattern}
     */
    private static boolean matchesAnyWordPrefix(String pattern, String text) {
        for (String word : text.trim().toLowerCase().split("\\W")) {
            if (word.startsWith(pattern)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels the existing update task, if any.
     * If the pattern is shorter than {@link #minPatternLength}, the suggestions are cleared,
     * otherwise a new update task is scheduled to run after {@link #delayMillis}.
     */
    @UiThread
    private void restartUpdate() {
        // Cancelling first sets the old task's flag, so its late posts are dropped even if it is
        // already running.
        UpdateTask oldUpdateTask = this.updateTask;
        if (oldUpdateTask != null) {
            oldUpdateTask.cancel();
        }
        errorMessage.postValue(null);
        // With minPatternLength 0 this branch is never taken, and an empty pattern still schedules
        // a query.
        if (pattern.length() < minPatternLength) {
            clearSuggestions();
        } else {
            updateTask = createUpdateTask();
            Date time = Clock.getInstance().newDate();
            // Absolute start time: now plus delayMillis. With 100 ms, input arriving faster than
            // every 100 ms keeps cancelling the pending task, so only the last input is queried.
            time.setTime(time.getTime() + delayMillis);
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(updateTask, time);
        }
    }

    private void clearSuggestions() {
        suggestions.postValue(new SuggestionList(context));
        errorMessage.postValue(null);
        loading.postValue(false);
    }

    /**
     * Adopts {@code referencePosition} and returns whether
     * any update should be started because of it.
     */
    private synchronized boolean updateReferencePosition(@NonNull GeoPoint referencePosition) {
        // The same position as before never restarts an update.
        if (referencePosition.equals(this.referencePosition)) {
            return false;
        }
        boolean shouldUpdate = isQueryChanged();
        this.referencePosition = referencePosition;
        return !shouldUpdate;
    }

    /**
     * Fixates the user input which is currently set for querying.
     * <p>
     * @return  whether any query should be sent at all
     */
    private synchronized boolean commitQuery() {
        // Synchronized with updateReferencePosition. Input identical to the last committed query
        // sends nothing, so a repeated restart does not reload.
        if (!isQueryChanged()) {
            return false;
        }
        queriedPattern = pattern;
        queriedPosition = referencePosition;
        return true;
    }

    /**
     * A null queried position counts as a change only when a current position exists; both null
     * means unchanged.
     */
    private boolean isQueryChanged() {
        return !pattern.equals(queriedPattern) ||
                (queriedPosition == null && referencePosition != null) ||
                (queriedPosition != null && !queriedPosition.equals(referencePosition))
            ;
    }

    /**
     * Background task which loads suggestions for the committed query.
     */
    abstract class UpdateTask extends TimerTask {

        /**
         * Kept besides TimerTask.cancel() because that call does not stop a run already in
         * progress. The post methods check this flag so a superseded run cannot overwrite newer
         * state.
         */
        boolean cancelled;

        @Override
        public boolean cancel() {
            cancelled = true;
            return super.cancel();
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            if (!commitQuery()) {
                // There is no query to be made.
                return;
            }
            // Reads the values just committed, not the live pattern, so the query matches what
            // isQueryChanged() compares against next time.
            loadSuggestions(queriedPattern, queriedPosition);
        }

        /**
         * Executes a query and posts the resulting suggestions,
         * or error messages which may occur.
         */
        @WorkerThread
        protected abstract void loadSuggestions(@NonNull String pattern, @Nullable GeoPoint referencePosition);

        protected void postSuggestions(SuggestionList suggestions) {
            if (!cancelled) {
                DefaultSuggestionRepository.this.suggestions.postValue(suggestions);
            }
        }

        protected void postErrorMessage(String message) {
            if (!cancelled) {
                DefaultSuggestionRepository.this.errorMessage.postValue(message);
            }
        }

        protected void postLoading(boolean isLoading) {
            if (!cancelled) {
                DefaultSuggestionRepository.this.loading.postValue(isLoading);
            }
        }

    }

}
