package de.talnolor.ui.notification.viewmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the message list of all subscriptions and feeds off the main thread, hands it to the
 * adapter and ends the refresh, so that the next update may start.
 */
class UpdateRunnable implements Runnable {
    private final GlobalMessageList model;

    UpdateRunnable(GlobalMessageList model) {
        this.model = model;
    }

    @Override
    public void run() {
        try {
            List<Message> messages = new ArrayList<>();
            model.addPushMessages(messages);
            model.addRssMessages(messages);
            // unread first, newest first
            Collections.sort(messages);

            synchronized (model.messageAdapter) {
                model.messageAdapter.setEntries(messages);
                model.messageAdapter.notifyDataSetChanged();
            }
        } finally {
            model.uiHelper.setRefreshing(false);
            model.updating.set(false);
        }
    }
}
