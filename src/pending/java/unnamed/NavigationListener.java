package unnamed;

import de.norlalin.htd.android.lib.BaseTicketFragment;

/**
 * Navigation callbacks: going back, showing a ticket fragment, and resetting.
 */
public interface NavigationListener {
    void onBackPressed();

    void showFragment(BaseTicketFragment fragment);

    void reset();
}
