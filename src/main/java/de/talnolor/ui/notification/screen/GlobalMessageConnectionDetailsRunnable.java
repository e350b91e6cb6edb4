/*
 * Builds a connection details screen for one connection and pushes it onto the navigation of the
 * given screen when run. The screen, connection and request are captured at construction and read
 * only in run. Run relies on screen.requireActivity(), so it expects the screen to still have an
 * activity at that moment.
 */
package de.talnolor.ui.notification.screen;

import de.talnolor.app.menu.navigationactions.Push;
import de.talnolor.data.Connection;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

/**
 * Opens the details of the reloaded connection of a subscription.
 */
class GlobalMessageConnectionDetailsRunnable implements Runnable {
    private final PushBaseScreen screen;
    private final Connection connection;
    private final ConnectionRequest reqParams;

    GlobalMessageConnectionDetailsRunnable(PushBaseScreen screen, Connection connection, ConnectionRequest reqParams) {
        this.screen = screen;
        this.connection = connection;
        this.reqParams = reqParams;
    }

    @Override
    public void run() {
        // The builder takes the screen's activity as its context, and the request parameters are
        // attached before build so that the details screen receives them.
        ConnectionDetailsScreen detailsScreen = new ConnectionDetailsScreen.ConnectionDetailsBuilder(screen.requireActivity(), connection)
                .withRequestParams(reqParams)
                .build();
        ViewNavigationKt.getViewNavigation(screen).navigateTo(detailsScreen, Push.INSTANCE, 7);
    }
}
