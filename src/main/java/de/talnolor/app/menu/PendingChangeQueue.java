/*
 * Collects add and remove operations on navigation menu entries and applies them later, in the
 * order they were queued, to a list the caller passes in. The queue empties on each applyChanges
 * call, and the resulting list is always re-sorted by the entries' natural order.
 */
package de.talnolor.app.menu;

import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.PendingEntryChange;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class PendingChangeQueue {

    /**
     * FIFO order matters: queueing an add then a remove of the same entry leaves the list
     * unchanged.
     */
    public final Queue<PendingEntryChange> pendingChanges;

    public PendingChangeQueue() {
        pendingChanges = new LinkedList<>();
    }

    public void queueAdd(NavigationMenuEntry item) {
        pendingChanges.add(new PendingEntryChange(item, 1));
    }

    public void queueRemove(NavigationMenuEntry item) {
        pendingChanges.add(new PendingEntryChange(item, 2));
    }

    // Change action 1 adds the entry, 2 removes it
    public void applyChanges(List<NavigationMenuEntry> entries) {
        while (!pendingChanges.isEmpty()) {
            PendingEntryChange next = pendingChanges.poll();
            switch (next.getChangeAction()) {
                case 1:
                    entries.add(next.getEntry());
                    break;
                case 2:
                    // Removes only the first entry equal to the queued one; removing an absent
                    // entry does nothing.
                    entries.remove(next.getEntry());
                    break;
            }
        }
        // Sorting runs even when nothing was queued, so the list comes back ordered either way.
        Collections.sort(entries);
    }
}
