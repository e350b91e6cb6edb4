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
    private final SubscriptionList list;

    UpdateRunnable(GlobalMessageList model) {
        this.model = model;
        this.list = null;
    }

    /**
     * Reloads the groups of the older subscription list and its bindings, then ends its refresh.
     */
    UpdateRunnable(SubscriptionList list) {
        this.model = null;
        this.list = list;
    }

    @Override
    public void run() {
        if (list != null) {
            try {
                list.loadPushAbos();
                list.loadReminders();
                list.loadRssChannels();
                list.refreshBindings();
            } finally {
                list.uiHelper.setRefreshing(false);
                list.updating = false;
            }
            return;
        }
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
