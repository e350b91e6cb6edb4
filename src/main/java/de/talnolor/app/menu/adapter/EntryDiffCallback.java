package de.talnolor.app.menu.adapter;

import androidx.recyclerview.widget.DiffUtil;

import de.talnolor.app.menu.entries.NavigationMenuEntry;

import java.util.List;

/**
 * This diff call back calculates the changes between the old and the new list of entries
 * inside the adapter
 */
public class EntryDiffCallback extends DiffUtil.Callback {

    //region constants
    public final List<NavigationMenuEntry> oldEntries;
    public final List<NavigationMenuEntry> newEntries;
    //endregion

    //region constructor
    public EntryDiffCallback(List<NavigationMenuEntry> oldEntries,
            List<NavigationMenuEntry> newEntries) {
        // Both lists are stored as given, so neither may change while the diff runs.
        this.oldEntries = oldEntries;
        this.newEntries = newEntries;
    }
    //endregion

    //region delegate
    @Override
    public int getOldListSize() {
        return oldEntries.size();
    }

    @Override
    public int getNewListSize() {
        return newEntries.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Items count as the same only when they are the same instance. Equal but distinct
        // instances are reported as removed and inserted.
        return oldEntries.get(oldItemPosition) == newEntries.get(newItemPosition);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        NavigationMenuEntry oldEntry = oldEntries.get(oldItemPosition);
        NavigationMenuEntry newEntry = newEntries.get(newItemPosition);
        // Contents are compared with equals.
        return oldEntry.equals(newEntry);
    }
    //endregion

}
