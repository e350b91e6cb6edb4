/*
 * Marks each channel's push events read, then marks the model's RSS items visited by blocking on
 * the repository's coroutine call. After that it marks the adapter's messages read under the
 * adapter's lock and sends the local UPDATE_UI broadcast. All steps run in order on the calling
 * thread, which is held until the RSS call finishes.
 */
package de.talnolor.ui.notification.viewmodel;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.talnolor.data.push.PushRepository;
import de.talnolor.data.rss.RssItem;
import de.talnolor.data.rss.RssRepository;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * Marks the events of all subscriptions and the listed feed items read, shows the messages as read
 * and tells the other push views with UPDATE_UI.
 */
class MarkAllReadRunnable implements Runnable {
    private final GlobalMessageList model;

    MarkAllReadRunnable(GlobalMessageList model) {
        this.model = model;
    }

    @Override
    public void run() {
        for (String id : PushRepository.getInstance().getChannelIds()) {
            PushRepository.getInstance().markEventsAsRead(id);
        }
        // A snapshot array fixes the set of items for the blocking call. When the array is empty,
        // the RSS step is skipped.
        final RssItem[] items = model.rssItems.toArray(new RssItem[0]);
        if (items.length > 0) {
            try {
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> RssRepository.getInstance().setItemsVisited(items, continuation));
            } catch (InterruptedException e) {
                // An interrupt during runBlocking restores the thread's interrupt flag, and the
                // code goes on to update the adapter.
                Thread.currentThread().interrupt();
            }
        }

        // The adapter is locked just as UpdateRunnable locks it when it replaces entries, so
        // marking and replacing do not interleave.
        synchronized (model.messageAdapter) {
            if (model.messageAdapter.getCount() > 0) {
                model.messageAdapter.markAllMessagesRead();
            }
            // notifyDataSetChanged runs even when the adapter is empty.
            model.messageAdapter.notifyDataSetChanged();
        }
        LocalBroadcastManager.getInstance(model.context).sendBroadcast(
                new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
    }
}
