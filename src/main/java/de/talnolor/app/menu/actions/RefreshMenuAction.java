package de.talnolor.app.menu.actions;

import de.talnolor.android.screennavigation.R;
import de.talnolor.framework.MenuAction;

/**
 * This menu action represents a refresh action. It allows to provide the runnable
 * that should be executed once the action is fired.
 */
public final class RefreshMenuAction extends MenuAction {

    public final Runnable action;

    /**
     * The refresh string resource goes to the base constructor and is also returned as the title.
     * refreshRunnable must not be null, because performAction runs it unchecked.
     */
    public RefreshMenuAction(int priority, Runnable refreshRunnable) {
        super(R.string.haf_refresh);
        this.priority = priority;
        action = refreshRunnable;
    }

    @Override
    public void performAction() {
        // just run the refresh action
        action.run();
    }

    @Override
    public int getIconResId() {
        return R.drawable.haf_action_refresh;
    }

    @Override
    public int getTitleResId() {
        return R.string.haf_refresh;
    }

}
