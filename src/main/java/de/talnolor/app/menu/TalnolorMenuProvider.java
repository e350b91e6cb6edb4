package de.talnolor.app.menu;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import de.talnolor.app.menu.entries.NavigationMenuEntry;

public abstract class TalnolorMenuProvider implements NavigationMenuProvider {

    /**
     * Static, so every provider shares one selection channel. The initial null is ignored by
     * SelectedItemObserver.
     */
    private static final MutableLiveData<String> drawerEntryChanged = new MutableLiveData<>(null);
    protected MainNavigationHandler navigationDelegate;
    protected String activeTag = null;
    protected final PendingChangeQueue navigationMenuUpdater = new PendingChangeQueue();

    public static MutableLiveData getDrawerEntryChanged() {
        return drawerEntryChanged;
    }

    @Override
    public final void onItemSelected(Context context, String tag) {
        // postValue works from any thread. If several tags are posted before delivery, only the
        // last one arrives.
        drawerEntryChanged.postValue(tag);
    }

    @Override
    public void addEntry(NavigationMenuEntry item) {
        // Adds and removes are only queued. They take effect in queue order when a subclass
        // applies them.
        navigationMenuUpdater.queueAdd(item);
    }

    @Override
    public void removeEntry(NavigationMenuEntry item) {
        navigationMenuUpdater.queueRemove(item);
    }

    /**
     * Updates the visual selection state of the menu to the given tag.
     */
    public abstract void updateSelectedItem(String tag);

    /**
     * Prepares the menu entries and sets the current selection.
     */
    public abstract void prepareMenu(Context context);

    /*
     * Returns the view of the menu, or null if it has not been created yet.
     */
    public abstract View getContentView();

    /**
     * Observes the selection changes and updates the menu item visual selection state.
     */
    public class SelectedItemObserver implements View.OnAttachStateChangeListener, Observer<String> {

        @Override
        public void onChanged(String s) {
            // Selections posted before the menu view exists are dropped. prepareMenu restores the
            // active tag when the view is built.
            if (TalnolorMenuProvider.this.getContentView() != null && s != null) {
                updateSelectedItem(s);
            }
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // The view is no lifecycle owner, so the observer is tied to attach and detach. An
            // already set value is delivered at once.
            getDrawerEntryChanged().observeForever(this);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            getDrawerEntryChanged().removeObserver(this);
        }
    }
}
