package unnamed;

import de.norlalin.htd.android.lib.BaseTicketFragment;

/**
 * Navigation callbacks: going back, showing a ticket fragment, and resetting.
 */
public interface NavigationListener {
    void onBackPressed();

    void showFragment(BaseTicketFragment fragment);

    void reset();

    /** The fragment whose overlay is open gets the back presses until reset() is called. */
    void setBackHandler(BaseTicketFragment fragment);
}
