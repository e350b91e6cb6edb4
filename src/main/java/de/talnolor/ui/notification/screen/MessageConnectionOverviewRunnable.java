package de.talnolor.ui.notification.screen;

import de.talnolor.data.PushAbo;
import de.talnolor.data.request.connection.ConnectionRequest;

/**
 * Opens the connection overview of a subscription's request from its message list.
 */
class MessageConnectionOverviewRunnable extends GlobalMessageConnectionOverviewRunnable {

    MessageConnectionOverviewRunnable(MessageListScreen screen, PushAbo pushAbo, ConnectionRequest reqParams) {
        super(screen, pushAbo, reqParams);
    }
}
