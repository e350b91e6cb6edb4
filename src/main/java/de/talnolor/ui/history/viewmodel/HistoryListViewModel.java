/*
 * Turns a HistoryRepository's live item list into the row view models the history screen shows,
 * and handles delete with undo. A MediatorLiveData rebuilds the whole list whenever the
 * repository's items or the product filter change. Each rebuild drops location entries excluded by
 * the filter, adds an empty-state entry if nothing remains, and may put a take-me-there bar first.
 * The repository's deleted item is mapped to a snackbar event. Undo restores the item, and every
 * dismissal except one caused by a following snackbar makes the removal final. Instances come from
 * Builder; two of its resource ids fall back to defaults when left at zero.
 */
package de.talnolor.ui.history.viewmodel;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.HistoryRepository;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.data.history.viewmodels.EmptyListTextHistoryViewModel;
import de.talnolor.data.history.viewmodels.HistoryItemHistoryViewModel;
import de.talnolor.data.history.viewmodels.HistoryViewModel;
import de.talnolor.data.history.viewmodels.TakeMeThereBarHistoryViewModel;
import de.talnolor.utils.livedata.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewModel for showing a list of {@link HistoryItem}s
 *
 * @param <T> the type this {@link HistoryItem}s model
 */
public class HistoryListViewModel<T> extends ViewModel {

    /**
     * Holds null when there is no deleted item or the snackbar is switched off in the
     * configuration.
     */
    public final LiveData<Event<HistorySnackbarWrapper>> deletedEvent;
    /**
     * The latest list from the repository; it is null until the first emission.
     */
    public List<HistoryItem<T>> items;
    public final HistoryRepository<T> repository;
    /**
     * MediatorLiveData listens to its sources only while it has active observers, so rebuilds
     * happen only while the list is observed.
     */
    public final MediatorLiveData<List<HistoryViewModel>> viewModels;
    public final boolean showTakeMeThereBar;
    public final boolean takeMeThereScrolling;
    public final int noFavoritesRes;

    public final int filterEmptyRes;
    public final int emptyHintRes;
    public final boolean showCommands;
    /**
     * Null until set; both null and 0 mean no filtering.
     */
    public final MutableLiveData<Integer> productFilter = new MutableLiveData<>();

    public HistoryListViewModel(Builder<T> builder, ConstructorMarker marker) {
        // The marker argument is ignored; it only selects this overload for Builder.build.
        this(builder);
    }

    public HistoryListViewModel(Builder<T> builder) {
        this.repository = Builder.getRepository(builder);
        // The bar is shown only when the builder enabled it, the configured position is UNDER and
        // the configuration enables it.
        this.showTakeMeThereBar =
                Builder.isTakeMeThereEnabled(builder)
                        && AppConfig.getInstance2().getTakeMeThereBarPosition() == MainConfig.TakeMeThereBarPosition.UNDER
                        && AppConfig.getInstance2().isTakeMeThereEnabled();
        // Defaults to true, in which case the bar is added as the first list entry.
        this.takeMeThereScrolling = AppConfig.getInstance2().getBoolean("TAKEMETHERE_SCROLLING", true);
        // A zero id from the builder falls back to the default string, and the same applies to
        // filterEmptyRes below.
        this.noFavoritesRes = Builder.getNoFavoritesRes(builder) == 0 ? R.string.haf_history_no_favorites : Builder.getNoFavoritesRes(builder);
        this.filterEmptyRes = Builder.getFilterEmptyRes(builder) == 0 ? R.string.haf_history_stations_filter_empty_result_hint : Builder.getFilterEmptyRes(builder);
        // This id has no fallback and may stay zero.
        this.emptyHintRes = Builder.getEmptyHintRes(builder);
        this.showCommands = builder.showCommands;

        viewModels = new MediatorLiveData<>();
        // Each repository emission stores the list and rebuilds it.
        viewModels.addSource(Builder.getRepository(builder).getLiveItems(), this::onItemsChanged);
        viewModels.addSource(productFilter, this::onFilterChanged);
        // One wrapper is shared by every delete event, so its undo and dismiss callbacks always
        // act on the repository's current deleted item.
        HistorySnackbarWrapper snackbarWrapper = new HistorySnackbarWrapper(R.string.haf_history_item_deleted, R.string.haf_undo, 0, this::onUndoClicked, new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                // A dismissal because a newer snackbar replaced this one does not commit. Any
                // other dismissal, including the one that follows an undo, calls
                // finallyRemoveDeletedItem.
                if (event != Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE) {
                    commitDeletion();
                }
            }
        });
        // Recomputed on each change of the repository's deleted item; a null item maps to a null
        // event.
        deletedEvent = Transformations.map(getDeletedItem(), item -> createDeleteEvent(snackbarWrapper, item));
    }

    public static Event createDeleteEvent(HistorySnackbarWrapper snackbarWrapper, HistoryItem item) {
        // The configuration key defaults to true, so a non-null deleted item normally yields a
        // fresh Event around the shared wrapper.
        return item == null || !AppConfig.getInstance2().getBoolean("HISTORY_DELETE_SHOW_SNACKBAR", true)
                ? null
                : new Event<>(snackbarWrapper);
    }

    private void onItemsChanged(List<HistoryItem<T>> items) {
        this.items = items;
        buildViewModels();
    }

    private void onFilterChanged(Integer filter) {
        buildViewModels();
    }

    /**
     * Worked example: with filter 4, a location with mask 6 is kept because 6 & 4 is 4. A mask of
     * 3 is dropped because 3 & 4 is 0, and a mask of -1 is always dropped under a non-zero filter.
     * Filter 0 keeps every item, and non-location items are never filtered.
     */
    public final void buildViewModels() {
        List<HistoryViewModel> models = new ArrayList<>();

        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                HistoryItem<T> item = items.get(i);
                if (item.getData() instanceof SmartLocation && productFilter.getValue() != null) {
                    Location location = ((SmartLocation) item.getData()).getLocation();
                    if (!(productFilter.getValue() == 0) &&
                            (((location.getProductMask() & productFilter.getValue()) == 0) ||
                                    (location.getProductMask() == -1))) {
                        continue;
                    }
                }
                models.add(new HistoryItemHistoryViewModel(items.get(i)));
            }
        }

        //Adds an empty state message to the list
        if (models.size() == 0) {
            // Null or 0 means no filter is active, so the no-favorites text is used. Any other
            // value means the filter removed everything. Both cases use the same hint.
            if (productFilter.getValue() == null || productFilter.getValue() == 0) {
                models.add(new EmptyListTextHistoryViewModel(noFavoritesRes, emptyHintRes));
            } else {
                models.add(new EmptyListTextHistoryViewModel(filterEmptyRes, emptyHintRes));
            }
        }

        // The bar is inserted after the empty check, so an empty list still shows the empty-state
        // entry below the bar.
        if (takeMeThereScrolling && showTakeMeThereBar) {
            models.add(0, new TakeMeThereBarHistoryViewModel());
        }

        // LiveData.setValue must run on the main thread, so both sources are expected to emit
        // there.
        viewModels.setValue(models);
    }

    public void commitDeletion() {
        // Finalizes the pending deletion in the repository.
        repository.finallyRemoveDeletedItem();
    }

    public LiveData<HistoryItem<T>> getDeletedItem() {
        return repository.getDeletedItem();
    }

    public LiveData<List<HistoryViewModel>> getViewModels() {
        return viewModels;
    }

    public boolean getShowTakeMeThereBar() {
        return showTakeMeThereBar;
    }

    public boolean getShowCommands() {
        return showCommands;
    }

    public boolean getTakeMeThereScrolling() {
        return takeMeThereScrolling;
    }

    public void undoDelete() {
        // Brings back the deleted item; the items source then emits it again.
        repository.restoreDeletedItem();
    }

    private void onUndoClicked(View view) {
        undoDelete();
    }

    public void setProductFilter(int filter) {
        // Setting the value triggers onFilterChanged and a rebuild with the current items.
        productFilter.setValue(filter);
    }

    /**
     * Unset resource ids are zero and take-me-there is off, while showCommands starts as true.
     */
    public static class Builder<T> {
        public final HistoryRepository<T> repository;
        public int noFavoritesRes;
        public int filterEmptyRes;
        public boolean takeMeThereEnabled;
        public int emptyHintRes;
        public boolean showCommands = true;

        public Builder(HistoryRepository<T> repository) {
            this.repository = repository;
        }

        /**
         * The static accessors let the view model's constructor read the builder's fields.
         */
        public static int getEmptyHintRes(Builder<?> builder) {
            return builder.emptyHintRes;
        }

        public static int getFilterEmptyRes(Builder<?> builder) {
            return builder.filterEmptyRes;
        }

        public static int getNoFavoritesRes(Builder<?> builder) {
            return builder.noFavoritesRes;
        }

        public static <T> HistoryRepository<T> getRepository(Builder<T> builder) {
            return builder.repository;
        }

        public static boolean isTakeMeThereEnabled(Builder<?> builder) {
            return builder.takeMeThereEnabled;
        }

        /**
         * Set the String resource id for the empty Hint view
         *
         * @param emptyHintRes the string resource id
         * @return this builder (fluid style)
         */
        public Builder<T> setEmptyHintRes(int emptyHintRes) {
            this.emptyHintRes = emptyHintRes;
            return this;
        }

        /**
         * Set the String resource id for the favorite empty state
         *
         * @param noFavoritesRes the string resource id
         * @return this builder (fluid style)
         */
        public Builder<T> setNoFavoritesRes(int noFavoritesRes) {
            this.noFavoritesRes = noFavoritesRes;
            return this;
        }

        /**
         * Enables showing a take me there bar
         * The bar is only shown if it is configured to be placed under the list and enabled in the configuration
         *
         * @param enabled true, if the bar should be shown
         * @return this builder (fluid style)
         */
        public Builder<T> setTakeMeThereEnabled(boolean enabled) {
            this.takeMeThereEnabled = enabled;
            return this;
        }

        /**
         * Shows or hides the command buttons of the list's items (shown unless set to false).
         *
         * @param showCommands true, if the items show their command buttons
         * @return this builder (fluid style)
         */
        public Builder<T> setShowCommands(boolean showCommands) {
            this.showCommands = showCommands;
            return this;
        }

        public HistoryListViewModel<T> build() {
            // Passes a null marker; that constructor only delegates to the single-argument one.
            return new HistoryListViewModel<>(this, null);
        }
    }
}
