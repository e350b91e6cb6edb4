package de.talnolor.ui.news.viewmodel;

import androidx.annotation.Nullable;

import de.talnolor.app.TalnolorContext;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssItem;
import de.talnolor.data.rss.RssStore;
import de.talnolor.data.rss.RssSyncService;

/**
 * Waits for the news sync and then answers the callback with the newest unread item of a channel
 * that is shown automatically, or with none when there is no such item or the sync failed.
 */
class AutoDisplayReceiver extends RssSyncService.UpdateReceiver {

    private final TalnolorContext context;
    private final Actions.AutoDisplayItemCallback callback;

    AutoDisplayReceiver(boolean unregisterAfterReceive, TalnolorContext context, Actions.AutoDisplayItemCallback callback) {
        super(unregisterAfterReceive);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResult() {
        RssItem newest = null;
        for (RssChannel channel : new RssStore(context.getContext()).loadAll()) {
            if (!channel.isAutomaticDisplay()) {
                continue;
            }
            for (int i = 0; i < channel.getMessageCount(); i++) {
                RssItem item = channel.getMessage(i);
                if (!item.isVisited() && (newest == null || item.getPubDate() > newest.getPubDate())) {
                    newest = item;
                }
            }
        }
        callback.displayItem(newest);
    }

    @Override
    public void onCancel() {
        callback.displayItem(null);
    }

    @Override
    public void onError(@Nullable String errorMessage) {
        callback.displayItem(null);
    }
}
