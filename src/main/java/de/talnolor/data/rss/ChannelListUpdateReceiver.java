package de.talnolor.data.rss;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Passes the outcome of a channel-list sync (RssSyncService's broadcast) to the callback that
 * RssChannelListProvider.sync was given; a finished sync hands over the stored channels.
 */
class ChannelListUpdateReceiver extends RssSyncService.UpdateReceiver {

	private final RssChannelListProvider provider;
	private final AbstractRssProvider.UpdateCallback<List<RssChannel>> callback;

	ChannelListUpdateReceiver(@NonNull RssChannelListProvider provider, boolean unregisterAfterReceive,
			@NonNull AbstractRssProvider.UpdateCallback<List<RssChannel>> callback) {
		super(unregisterAfterReceive);
		this.provider = provider;
		this.callback = callback;
	}

	@Override
	public void onResult() {
		callback.onFinish(provider.getStoredChannels());
	}

	@Override
	public void onCancel() {
		callback.onCancel();
	}

	@Override
	public void onError(@Nullable String errorMessage) {
		callback.onError(errorMessage);
	}
}
