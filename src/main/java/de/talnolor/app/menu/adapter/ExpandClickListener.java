package de.talnolor.app.menu.adapter;

import android.view.View;

import de.talnolor.app.menu.entries.ExpandableEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * This is the event proxy for clicking the expanded icon. When clicked, the entry expanded state
 * shall be updated.
 */
public class ExpandClickListener implements View.OnClickListener {
    //region member
    public final WeakReference<TalnolorDrawerAdapter> adapterRef;
    public final ExpandableEntry entry;
    //endregion

    //region constructor
    public ExpandClickListener(WeakReference<TalnolorDrawerAdapter> adapterRef, ExpandableEntry entry) {
        this.adapterRef = adapterRef;
        this.entry = entry;
    }
    //endregion

    //region on field changed
    @Override
    public void onClick(View v) {
        TalnolorDrawerAdapter adapter = adapterRef.get();
        if (adapter != null) {
            // This is a modifiable copy of the holder's top-level list, without the flattened
            // children. An entry no longer in it, compared by equals, makes the click do nothing.
            List<NavigationMenuEntry> entries = adapter.getEntries();

            // check if the entry is still located inside the list
            if (entries.contains(entry)) {
                // replace the entry at the position with its toggled state
                int entryIndex = entries.indexOf(entry);
                // The first equal entry is replaced by the toggled result. Writing it back through
                // setEntries rebuilds the adapter via DrawerEntryHolder.
                entries.set(entryIndex, entry.toggleExpand());

                // set the data of the adapter
                adapter.setEntries(entries);
            }
        }
    }
    //endregion
}
