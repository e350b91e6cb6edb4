package de.talnolor.app.menu.actions;

import de.talnolor.app.ViewNavigation;
import de.talnolor.app.screennavigation.ScreenNavigationTarget;
import de.talnolor.framework.MenuAction;

/**
 * Abstract menu action to show a navigation target
 */
public abstract class ShowStackMenuAction extends MenuAction {

    /**
     * Queried only when the action runs, so the navigation instance it returns may change between
     * construction and click.
     */
    public ViewNavigationProvider viewNavigationProvider;

    /**
     * Constructs a new stack menu action.
     * @param viewNavigationProvider the provider for the view navigation
     * @param itemId the id of the menu item
     */
    public ShowStackMenuAction(ViewNavigationProvider viewNavigationProvider, int itemId) {
        super(itemId);
        this.viewNavigationProvider = viewNavigationProvider;
    }

    /**
     * Override this method to provide the {@link ScreenNavigationTarget} implementation.
     * @return the instance of the target screen
     */
    public abstract ScreenNavigationTarget getNavigationAction();

    /**
     * Final, so subclasses only choose the target. Both the provider's navigation and
     * getNavigationAction() must be non-null here.
     */
    @Override
    public final void performAction() {
        // ask the navigation provider for navigation instance and navigate to screen
        viewNavigationProvider.getViewNavigation().navigate(getNavigationAction());
    }

    /**
     * A simple interface to provide the view navigation instance for execution of the action
     */
    public interface ViewNavigationProvider{

        /**
         * @return the view navigation instance
         */
        ViewNavigation getViewNavigation();

    }

}
