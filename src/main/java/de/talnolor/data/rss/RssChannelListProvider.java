/*
 * Starts RssSyncService to refresh the channel list. If a callback is given, it first registers a
 * ChannelListUpdateReceiver for that callback. The channels already stored are read from RssStore.
 */
package de.talnolor.data.rss;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class RssChannelListProvider extends AbstractRssProvider<List<RssChannel>> {
	final Context context;

	private final RssStore store;

	public RssChannelListProvider(Context context) {
		this.context = context;
		this.store = new RssStore(context);
	}

	public boolean sync() {
		return sync(null, null);
	}

	@Override
	public boolean sync(List<RssChannel> channels, @Nullable UpdateCallback<List<RssChannel>> callback) {
		final RssSyncService.UpdateReceiver syncreceiver;

		// The receiver is registered before the service starts; every failure path below
		// unregisters it again so no receiver outlives a failed start.
		if (callback != null) {
			syncreceiver = registerReceiver(callback);
		} else {
			syncreceiver = null;
		}

		try {
			// The channels argument is not read. startService returns null when the service cannot
			// be found, and that is reported as false.
			final ComponentName name = context.startService(new Intent(context, RssSyncService.class));

			if (name == null) {
				if (syncreceiver != null) {
					syncreceiver.unregister(context);
				}
				return false;
			}

			return true;
		} catch (final Exception e) {
			if (syncreceiver != null) {
				syncreceiver.unregister(context);
			}
			return false;
		}
	}

	@NonNull
	private RssSyncService.UpdateReceiver registerReceiver(@NonNull UpdateCallback<List<RssChannel>> callback) {
		final RssSyncService.UpdateReceiver syncreceiver = new ChannelListUpdateReceiver(this, true, callback);
		syncreceiver.register(context);

		return syncreceiver;
	}

	public List<RssChannel> getStoredChannels() {
		return store.loadAll();
	}

}
