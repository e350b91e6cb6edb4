package de.talnolor.ui.notification.screen;

import de.talnolor.data.Connection;
import de.talnolor.data.request.connection.ConnectionRequest;

/**
 * Opens the details of a subscription's reloaded connection from its message list.
 */
class MessageConnectionDetailsRunnable extends GlobalMessageConnectionDetailsRunnable {

    MessageConnectionDetailsRunnable(MessageListScreen screen, Connection connection, ConnectionRequest reqParams) {
        super(screen, connection, reqParams);
    }
}
