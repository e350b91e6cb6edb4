/*
 * When run, marks the subscription's events read on a separate thread and, without waiting for
 * that, pushes a connection overview for the stored request. The overview receives the
 * subscription only when it is an IntervalPushAbo, and null otherwise. The alternatives flag is
 * read from AppConfig at run time, and the overview receives its negation.
 */
package de.talnolor.ui.notification.screen;

import de.talnolor.app.AppConfig;
import de.talnolor.app.menu.navigationactions.Push;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.PushAbo;
import de.talnolor.data.push.PushRepository;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.ui.planner.screen.ConnectionOverviewScreen;

/**
 * Opens the connection overview of an interval subscription's request and marks its messages read.
 */
class GlobalMessageConnectionOverviewRunnable implements Runnable {
    private final PushBaseScreen screen;
    private final PushAbo pushAbo;
    private final ConnectionRequest reqParams;

    GlobalMessageConnectionOverviewRunnable(PushBaseScreen screen, PushAbo pushAbo, ConnectionRequest reqParams) {
        this.screen = screen;
        this.pushAbo = pushAbo;
        this.reqParams = reqParams;
    }

    @Override
    public void run() {
        // The id is read before the thread starts, so the background lambda captures only this
        // string.
        final String aboId = pushAbo.getId();
        // The marking runs on a new thread that is not awaited, so the overview can open before
        // the events are stored as read.
        new Thread(() -> PushRepository.getInstance().markEventsAsRead(aboId)).start();
        // Any other PushAbo type gets null for the interval argument. The last flag is true
        // exactly when isPushAlternativesUseSot returns false.
        ConnectionOverviewScreen overviewScreen = ConnectionOverviewScreen.newInstance(reqParams, false, false,
                pushAbo instanceof IntervalPushAbo ? (IntervalPushAbo) pushAbo : null, false,
                !AppConfig.getInstance2().isPushAlternativesUseSot());
        ViewNavigationKt.getViewNavigation(screen).navigateTo(overviewScreen, Push.INSTANCE, 7);
    }
}
