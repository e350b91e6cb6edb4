package unnamed;

import android.os.Bundle;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;

/**
 * Base of the subscription (abo) screens: a ticket-library screen whose navigator is also
 * reached as its listener.
 */
public abstract class BaseFragment extends BaseTicketFragment {

    /** The navigator of the hosting activity, or null when the screen is detached. */
    public FragmentNavigator getListener() {
        return getNavigator();
    }

    /** Stores the chosen item in the ticket request's slot paramType and goes on to the next step. */
    public void saveSelection(TicketProp item, int paramType) {
        ExternalStartHelper.getTicketRequest().setParamValue(paramType, item.getHint());
        returnResult(null);
    }

    /** Ends this step: the next parameter screen of the ticket request opens with the arguments. */
    public void returnResult(Bundle arguments) {
        showFragment(ParamSelector.resolveFragment(arguments, this));
    }

    /** Opened from a subscription change (argument "changeFlow") rather than a plain step. */
    public boolean isChangeFlow() {
        return getArguments() != null && getArguments().getBoolean("changeFlow", false);
    }

    /** Leaves the subscription screens for the app's start screen. */
    public void showStartScreen() {
        FragmentNavigator navigator = getNavigator();
        if (navigator != null) {
            navigator.openById(R.id.btn_Home);
        }
    }
}
