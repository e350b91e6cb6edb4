/*
 * Wraps a single channel sync as a Runnable: run passes the channel and callback given at
 * construction to RssChannelProvider.syncChannel, so the sync and its callback calls happen on
 * whatever thread runs it.
 */
package de.talnolor.data.rss;

import androidx.annotation.NonNull;

/**
 * Syncs one channel on the thread that RssChannelProvider.sync starts.
 */
class ChannelSyncTask implements Runnable {

	private final RssChannelProvider provider;
	private final RssChannel channel;
	private final AbstractRssProvider.UpdateCallback<RssChannel> callback;

	ChannelSyncTask(@NonNull RssChannelProvider provider, @NonNull RssChannel channel, @NonNull AbstractRssProvider.UpdateCallback<RssChannel> callback) {
		this.provider = provider;
		this.channel = channel;
		this.callback = callback;
	}

	@Override
	public void run() {
		provider.syncChannel(channel, callback);
	}
}
