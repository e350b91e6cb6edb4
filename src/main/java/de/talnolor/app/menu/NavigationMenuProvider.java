package de.talnolor.app.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;

import de.talnolor.app.menu.entries.NavigationMenuEntry;

/**
 * Supplies a navigation menu (side drawer or bottom bar) and its entries. It is Parcelable so that
 * another app can hand its own menu in through the intent extra "de.talnolor.app.menu.drawer".
 * Implementations are named in res/xml factory_navigation and built by a MenuFactory.
 */
public interface NavigationMenuProvider extends Parcelable {

    /** The menu's view for this activity; the delegate opens and closes the drawer. */
    View getNavigationMenu(Activity activity, MenuActionDelegate delegate);

    /** The width of the menu's view in pixels. */
    int getDrawerWidth(Activity activity);

    int getDrawerWidth(Context context);

    /** Marks the entry with this tag as the current one. */
    void onItemSelected(Context context, String tag);

    /** Queues an entry to be added; see {@link #applyPendingChanges()}. */
    void addEntry(NavigationMenuEntry entry);

    /** Queues an entry to be removed; see {@link #applyPendingChanges()}. */
    void removeEntry(NavigationMenuEntry entry);

    /** Applies the queued additions and removals to the menu. */
    void applyPendingChanges();
}
