package de.talnolor.locationsearch;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.DateTimeUtils;
import de.talnolor.utils.livedata.Event;
import de.talnolor.utils.livedata.EventKt;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;

/**
 * Base class for implementations of {@link LocationSearchSource}s.
 *
 * Subclasses of this abstract class should implement {@link #newSearchTask} to implement their search tasks.
 *
 * @see #newSearchTask
 */
public abstract class BaseLocationSearch implements LocationSearchSource {

    /**
     * Shared with subclasses and their search tasks, for example for resources and request
     * repositories.
     */
    protected final Context context;
    private final int delayMillis;
    private final int minQueryLength;
    protected MutableLiveData<LocationSearchResults> resultsLiveData = new MutableLiveData<>();
    protected MutableLiveData<CharSequence> messageLiveData = new MutableLiveData<>();
    protected MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    protected MutableLiveData<Event<Unit>> eventLiveData = new MutableLiveData<>();
    /**
     * Set to null by cancel2(). restartSearch() then creates a new Timer, because a cancelled Timer
     * cannot schedule tasks.
     */
    private Timer timer = new Timer();
    private String query = "";
    /**
     * Starts as null, so the first run always counts as a change, even for the empty query.
     */
    private String lastQuery;
    private GeoPositioning lastPosition;
    private GeoPositioning position;
    private SearchTask searchTask;
    protected final boolean stationsOnly;
    private final boolean ignorePositioning;

    /**
     * Creates a new BaseLocationSearch.
     *
     * @param context The {@link Context} which is currently active in the client.
     * @param delayMillis The delay in milliseconds before a search is started.
     * @param minQueryLength The minimum length of query the user must have sent to trigger a search.
     * @param stationsOnly Whether to only show stations.
     * @param ignorePositioning Whether positioning updates should be ignored by this LS
     */
    public BaseLocationSearch(Context context, int delayMillis, int minQueryLength, boolean stationsOnly, boolean ignorePositioning) {
        super();
        this.context = context;
        this.delayMillis = delayMillis;
        this.minQueryLength = minQueryLength;
        this.stationsOnly = stationsOnly;
        this.ignorePositioning = ignorePositioning;
        resultsLiveData.setValue(new LocationSearchResults());
        loadingLiveData.setValue(false);
    }

    /**
     * Matches all words in the given query with the target text using prefix checks.
     *
     * @param query The search query
     * @param match Target text
     * @return {@code true} if all words in the given query are prefixes to any words in the given match
     */
    public static boolean matchesAllWords(String query, String match) {
        // The query is split on every non-word character. An empty query, or a run of separators,
        // gives an empty word. An empty word is a prefix of everything, so "" matches any text.
        // For example, "ma st" matches "Main Street".
        String[] queryWords = query.trim().toLowerCase().split("\\W");
        for (String s : queryWords) {
            if (!matchesWordPrefix(s, match)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether any word in match starts with query
     *
     * @param query the query
     * @param match target text to match the query against
     * @return whether any word in the target text begins with the query string
     */
    public static boolean matchesWordPrefix(String query, String match) {
        // Lower-cases the target as well, so matching ignores case on both sides. The match must
        // not be null.
        String[] matchWords = match.trim().toLowerCase().split("\\W");
        for (String s : matchWords) {
            if (s.startsWith(query)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public LiveData<CharSequence> getMessage() {
        return messageLiveData;
    }

    @Override
    public LiveData<Boolean> getSearching() {
        return loadingLiveData;
    }

    /**
     * A null query is stored as "", so the length check and the comparison with lastQuery never
     * see null.
     */
    @Override
    public void search(String query) {
        this.query = query != null ? query : "";
        restartSearch();
    }

    @Override
    public void updatePositioning(GeoPositioning newPosition) {
        if (ignorePositioning) {
            // This source is configured to ignore positioning updates, so we'll just return
            return;
        }
        if (updatePosition(newPosition)) {
            restartSearch();
        }
    }

    @Override
    public LiveData<Event<Unit>> getEvents() {
        return eventLiveData;
    }

    @Override
    public LiveData<LocationSearchResults> getLocations() {
        return resultsLiveData;
    }

    @Override
    public void cancel2() {
        // This only stops pending and running work. A later search() or positioning update
        // schedules again.
        if (searchTask != null) {
            searchTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * Updates the current internal GeoPositioning to be the given newPosition.
     *
     * @param newPosition the newPosition we got from a {@link GeoPositioning} instance
     * @return whether the position has changed while the rest of the state was unchanged, so a new search is needed
     */
    public final synchronized boolean updatePosition(GeoPositioning newPosition) {
        // The new position must not be null. An unchanged position never restarts the search.
        if (newPosition.equals(position)) {
            return false;
        }

        // This is read before the assignment, so it reflects only pending query or position
        // changes. If a change is already pending, its scheduled task will pick up the new
        // position, and no restart is reported.
        boolean lastRequestNecessary = isChanged();
        position = newPosition;
        return !lastRequestNecessary;
    }

    /**
     * Atomically checks whether we have changed between the current state and the last search state.
     *
     * If the current state was different than the last state, updates the last state to be the current
     * one.
     *
     * @return true if the last query was outdated and the state was updated, false otherwise
     */
    public final synchronized boolean commitIfChanged() {
        // Synchronized with updatePosition, so the check and the snapshot of query and position
        // are one atomic step.
        if (isChanged()) {
            lastQuery = query;
            lastPosition = position;
            return true;
        }
        return false;
    }

    /**
     * Checks whether the current state differs from the last state.
     *
     * @return true if the current state differs from the last state
     */
    public final boolean isChanged() {
        // This is true when the query differs or the position differs, including the first
        // non-null position after none. Callers hold the instance lock.
        return !query.equals(lastQuery) || (lastPosition == null && position != null) || (lastPosition != null && !lastPosition.equals(position));
    }

    /**
     * Checks whether the search accepts the given {@link Location}.
     *
     * If {@code stationsOnly} was set to {@code true}, only locations of type 1 are accepted.
     * Subclasses may override this method to implement their own behaviour.
     *
     * @param location to be decided whether we'd want it.
     * @return {@code true} if the location should be accepted by the search, {@code false} if not.
     */
    public boolean acceptsLocation(Location location) {
        // With stationsOnly false, every location is accepted regardless of type.
        return !stationsOnly || location.getType() == 1;
    }

    /**
     * Creates a new {@link BaseLocationSearch.SearchTask} that should implement the behavior for the concrete
     * source of the location search.
     *
     * <p>This is called from {@link #restartSearch()} to start a new search task with a specified delay.
     * The delay is defined in the constructor.</p>
     *
     * If subclasses define their own search tasks which extend {@link BaseLocationSearch.SearchTask}, they can
     * re-use base functionality such as cancellable notifications.
     *
     * @return the new {@link BaseLocationSearch.SearchTask}, which is expected to be started by the caller
     *
     * @see BaseLocationSearch.SearchTask
     */
    public abstract SearchTask newSearchTask();

    public final void clearResults() {
        // Uses postValue, so this may run off the main thread, for example from a timer task.
        resultsLiveData.postValue(new LocationSearchResults());
        messageLiveData.postValue(null);
        loadingLiveData.postValue(false);
    }

    /**
     * Cancels the current search task and schedules a new one after the configured delay.
     */
    public final void restartSearch() {
        // The previous task is cancelled first, so a slower older search cannot post over a newer
        // one.
        if (searchTask != null) {
            searchTask.cancel();
        }
        messageLiveData.postValue(null);
        // A query below the minimum length clears the results instead of searching. The minimum is
        // 0 for history and 1 for contacts.
        if (query.length() < minQueryLength) {
            clearResults();
            synchronized (this) {
                lastQuery = null;
            }
        } else {
            // Each run needs a new task, because a TimerTask cannot be scheduled twice.
            searchTask = newSearchTask();
            Date date = new Date(DateTimeUtils.getCurrentTimeMillis());
            // The task is scheduled at an absolute time, delayMillis from now. Typing within that
            // window cancels and replaces it.
            date.setTime(date.getTime() + delayMillis);
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(searchTask, date);
        }
    }

    /**
     * Abstract SearchTask implementation for a search that should be doing it's search work after
     * a delay.
     *
     * This {@link SearchTask} is only {@link #search(String, GeoPositioning) searching} in the case
     * where the query to be searched and the location search's own {@link GeoPositioning} differ
     * from the last time this class noticed a change.
     *
     * It also provides the convenience functions {@link #postMessage(CharSequence)}, {@link #postLoading(boolean)}
     * and {@link #postResults(LocationSearchResults)} which allow the implementation of the source to
     * post non-empty results or notifications to the user.
     *
     * To make these functions and their content effectively "no-ops" when the search was cancelled
     * while performing asynchronous actions, such as TALNOLOR calls, this class keeps track on whether
     * it does not need to post data anymore.
     */
    public abstract class SearchTask extends TimerTask {

        /**
         * Once set, it is never reset. A cancelled task posts nothing, even if its search is still
         * running.
         */
        private boolean cancelled;
        private boolean committed;

        public void postMessage(CharSequence message) {
            if (!cancelled) {
                messageLiveData.postValue(message);
            }
        }

        public void postLoading(boolean loading) {
            if (!cancelled) {
                loadingLiveData.postValue(loading);
            }
        }

        public void postEvent() {
            if (!cancelled) {
                EventKt.postEvent(eventLiveData);
            }
        }

        @Override
        public boolean cancel() {
            // The flag is set before the TimerTask is cancelled, so a search already running stops
            // posting.
            synchronized (BaseLocationSearch.this) {
                cancelled = true;
                if (committed) {
                    lastQuery = null;
                }
            }
            return super.cancel();
        }

        public void postResults(LocationSearchResults results) {
            if (!cancelled) {
                resultsLiveData.postValue(results);
            }
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }

            // Skips the search when neither the query nor the position changed since the last
            // committed run.
            String committedQuery;
            GeoPositioning committedPosition;
            synchronized (BaseLocationSearch.this) {
                if (cancelled || !commitIfChanged()) {
                    return;
                }
                committed = true;
                committedQuery = lastQuery;
                committedPosition = lastPosition;
            }
            // Searches with the committed snapshot, not the live fields, which may change while
            // the search runs.
            search(committedQuery, committedPosition);
        }

        public abstract void search(String query, GeoPositioning position);
    }
}
