package de.talnolor.ui.notification.viewmodel;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssStore;

/**
 * Reads the stored news channel of a push id again and updates its row in the news group.
 */
class LoadRssChannelRunnable implements Runnable {
    private final SubscriptionList model;
    private final String channelId;

    LoadRssChannelRunnable(SubscriptionList model, String channelId) {
        this.model = model;
        this.channelId = channelId;
    }

    @Override
    public void run() {
        for (RssChannel channel : new RssStore(model.context).loadAll()) {
            if (channelId.equals(channel.getPushId())) {
                model.rssPushGroup.updateItem(channel);
            }
        }
    }
}
