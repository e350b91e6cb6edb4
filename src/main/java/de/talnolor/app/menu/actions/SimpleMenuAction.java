package de.talnolor.app.menu.actions;

import de.talnolor.framework.MenuAction;

/**
 * This class represents a simple menu action that runs a given runnable.
 */
public final class SimpleMenuAction extends MenuAction {

    // the action may be null
    public Runnable action;

    /**
     * action may be null or be replaced later through the public field. A null action makes
     * performAction do nothing.
     */
    public SimpleMenuAction(Runnable action, int id) {
        super(id);
        this.action = action;
    }

    @Override
    public final void performAction() {
        // perform the underlying action if it is not null
        if (action != null) {
            action.run();
        }
    }
}
