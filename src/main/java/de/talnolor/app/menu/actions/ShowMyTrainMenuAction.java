package de.talnolor.app.menu.actions;

import de.talnolor.android.R;
import de.talnolor.app.menu.navigationactions.MyTrain;
import de.talnolor.app.screennavigation.ScreenNavigationTarget;

/**
 * Simple menu action to show the my train module
 */
public final class ShowMyTrainMenuAction extends ShowStackMenuAction {

    public ShowMyTrainMenuAction(ViewNavigationProvider viewNavigationProvider) {
        // Passes the constant item id of this entry to ShowStackMenuAction.
        super(viewNavigationProvider, -463048267);
    }

    @Override
    public int getIconResId() {
        return R.drawable.haf_action_mytrain;
    }

    @Override
    public int getPriority() {
        // Same priority as the trip planner action.
        return 20;
    }

    @Override
    public int getTitleResId() { //get the title string of the menu entry
        return R.string.haf_nav_title_mytrain;
    }

    @Override
    public ScreenNavigationTarget getNavigationAction() {
        // The shared target instance is returned on every call.
        return MyTrain.INSTANCE; //the shared instance of the 'my train' target
    }

}
