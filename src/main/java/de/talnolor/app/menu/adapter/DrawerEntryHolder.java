package de.talnolor.app.menu.adapter;

import androidx.lifecycle.MutableLiveData;

import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class stores the currently shown entries of the drawer. The entries may be displayed by
 * the {@link TalnolorDrawerAdapter}. Observers are held weakly and removed once they are gone.
 */
public class DrawerEntryHolder {

    //region member
    public static DrawerEntryHolder instance;
    /**
     * Copy-on-write list: iteration works on a snapshot, so dead references can be removed while
     * observers are being notified.
     */
    public final List<WeakReference<EntryListObserver>> observers = new CopyOnWriteArrayList<>();
    public final MutableLiveData<List<NavigationMenuEntry>> entriesData = new MutableLiveData<>(new ArrayList<>());
    public boolean configEntries;
    //endregion

    //region constructor
    public DrawerEntryHolder() {
        // LiveData.observeForever must be called on the main thread, so the registration is posted
        // there.
        AppUtils.runOnUiThread(this::observeEntryChanges);
    }
    //endregion

    //region observer implementation
    private void notifyObservers(List<NavigationMenuEntry> newEntries) {
        for (WeakReference<EntryListObserver> refObserver : observers) {
            EntryListObserver observer = refObserver.get();
            if (observer != null) {
                // Each observer receives its own copy of the stored list. The newEntries argument
                // itself is not passed on.
                observer.onEntryListChanged(getEntries());
            } else {
                // The observer has been collected, so its reference is dropped.
                observers.remove(refObserver);
            }
        }
    }

    private void observeEntryChanges() {
        entriesData.observeForever(this::notifyObservers);
    }
    //endregion

    //region access singleton
    public static DrawerEntryHolder getInstance() {
        // Created lazily on first access.
        if (instance == null) {
            instance = new DrawerEntryHolder();
        }
        return instance;
    }
    //endregion

    //region access data
    public List<NavigationMenuEntry> getEntries() {
        // Returns a fresh copy, so callers can change it without touching the stored entries. The
        // empty fallback list is immutable.
        return entriesData.getValue() != null ? new ArrayList<>(entriesData.getValue()) :
                Collections.emptyList();
    }
    //endregion

    //region add observer
    public boolean hasConfigEntries() {
        return configEntries;
    }

    public void observeEntries(EntryListObserver observer) {
        // Only a weak reference is kept, so the caller must hold the observer strongly.
        observers.add(new WeakReference<>(observer));
        // A new observer receives the current entries immediately.
        observer.onEntryListChanged(getEntries());
    }
    //endregion

    //region set data
    public void setEntries(List<NavigationMenuEntry> newEntries) {
        // Stored as a copy. LiveData.setValue must run on the main thread, and it triggers
        // notifyObservers.
        entriesData.setValue(new ArrayList<>(newEntries));
    }
    //endregion

    //region set config entries
    public void setHasConfigEntries(boolean hasConfig) {
        this.configEntries = hasConfig;
    }
    //endregion

    /**
     * This interface represents the observer of changes of the entry collection.
     */
    public interface EntryListObserver {

        /**
         * Gets called whenever the entry list was changed. This may happen when categories are
         * expanded or similar cases.
         *
         * @param entries The current list of entries being shown
         */
        void onEntryListChanged(List<NavigationMenuEntry> entries);

    }

}
