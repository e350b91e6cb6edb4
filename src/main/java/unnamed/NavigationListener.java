package unnamed;

import de.norlalin.htd.android.lib.BaseTicketFragment;

/**
 * Navigation callbacks: going back, handing back presses to a fragment with an open overlay, and
 * resetting.
 */
public interface NavigationListener {
    void onBackPressed();

    void reset();

    /** The fragment whose overlay is open gets the back presses until reset() is called. */
    void setBackHandler(BaseTicketFragment fragment);
}
