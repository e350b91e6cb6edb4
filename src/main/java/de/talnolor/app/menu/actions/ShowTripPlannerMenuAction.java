/*
 * Adds the trip planner menu action, asking to be shown as an action when there is room. Its
 * inherited final performAction gets the view navigation from the provider and navigates to the
 * shared ConnectionSearch target that getNavigationAction returns.
 */
package de.talnolor.app.menu.actions;

import de.talnolor.android.R;
import de.talnolor.app.menu.navigationactions.ConnectionSearch;
import de.talnolor.app.screennavigation.ScreenNavigationTarget;

public final class ShowTripPlannerMenuAction extends ShowStackMenuAction {

    public ShowTripPlannerMenuAction(ViewNavigationProvider viewNavigationProvider) {
        super(viewNavigationProvider, -775651618);
    }

    @Override
    public int getIconResId() {
        return R.drawable.haf_action_planner;
    }

    @Override
    public int getPriority() {
        return 20;
    }

    /**
     * Asks for the entry to be shown directly in the action bar when there is room.
     */
    @Override
    public boolean getShowAsActionIfRoom() {
        return true;
    }

    @Override
    public int getTitleResId() {
        return R.string.haf_nav_title_planner;
    }

    @Override
    public ScreenNavigationTarget getNavigationAction() {
        return ConnectionSearch.INSTANCE;
    }
}
