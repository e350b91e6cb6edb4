package de.talnolor.app.menu.entries;

/**
 * A change of the navigation menu that waits to be applied: the entry and the action (1 adds it,
 * 2 removes it).
 */
public class PendingEntryChange {

    private final NavigationMenuEntry entry;
    private final int changeAction;

    public PendingEntryChange(NavigationMenuEntry entry, int changeAction) {
        this.entry = entry;
        this.changeAction = changeAction;
    }

    public NavigationMenuEntry getEntry() {
        return entry;
    }

    public int getChangeAction() {
        return changeAction;
    }
}
