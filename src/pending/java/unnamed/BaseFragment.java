package unnamed;

import de.norlalin.htd.android.lib.BaseTicketFragment;

/**
 * Base of the subscription (abo) screens: a ticket-library screen whose navigator is also
 * reached as its listener.
 */
public abstract class BaseFragment extends BaseTicketFragment {

    /** The navigator of the hosting activity, or null when the screen is detached. */
    public FragmentNavigator getListener() {
        return getNavigator();
    }
}
