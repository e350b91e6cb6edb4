/*
 * Refreshes one RSS channel on a background thread. It downloads the channel's localized URL,
 * parses the XML into a new channel, merges the current channel into it, saves the result to
 * RssStore and reports through the callback. Download, parse or merge failures become a localized
 * error message passed to onError, and nothing is saved. A store failure deletes the new channel's
 * messages and also ends in onError. Only a channel that was stored reaches onFinish.
 */
package de.talnolor.data.rss;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.app.InternetException;
import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.net.NetworkSession;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.net.UrlFactory;
import de.talnolor.utils.ErrorMessageFormatter;

public class RssChannelProvider extends AbstractRssProvider<RssChannel> {

	private final Context context;

	private final RssStore store;

	public RssChannelProvider(Context context) {
		this.context = context;
		this.store = new RssStore(context);
	}

	/**
	 * Throws whatever the download or the parsing throws; syncChannel turns these into messages.
	 */
	public static RssChannel update(Context context, RssChannel currentChannel, NetworkSession session) throws Exception {
		final String url = UrlFactory.localizeUrl(context, currentChannel.getUrl());
		final byte[] responseXml = session.downloadByteArray(url, null, TalnolorDataTypes.HttpMethod.GET);

		RssChannel channel = new RssChannel(currentChannel.getID(), currentChannel.getName(), currentChannel.getUrl());
		channel.parseXml(responseXml);

		// parse into a new channel and merge, leaving the input channel unchanged
		channel.merge(currentChannel);
		return channel;
	}

	@Override
	public boolean sync(RssChannel channel, @NonNull UpdateCallback<RssChannel> callback) {
		// Returns true at once because results arrive later through the callback, which runs on
		// this new thread and not on the caller's.
		Thread t = new Thread(new ChannelSyncTask(this, channel, callback));
		t.start();
		return true;
	}

	final void syncChannel(@NonNull RssChannel currentChannel, @NonNull UpdateCallback<RssChannel> callback) {
		RssChannel channel = null;
		String errorMessage = null;
		boolean restoreOnError = false;

		NetworkSession session = NetworkSessionFactory.createNetworkSession(context);

		try {
			channel = update(context, currentChannel, session);
		} catch (InternetException e) {
			// Prefixes the channel id to the error context, e.g. id "news" and context "timeout"
			// give "news: timeout".
			e.setContext(currentChannel.getID() + ": " + e.getContext());
			errorMessage = ErrorMessageFormatter.formatErrorForOutput(context, e);
			restoreOnError = true;
		} catch (OutOfMemoryError e) {
			errorMessage = context.getString(R.string.haf_error_rss_load_out_of_memory_error, currentChannel.getName());
		} catch (Exception e) {
			errorMessage = context.getString(R.string.haf_error_rss_load_error, currentChannel.getName());
			restoreOnError = true;
		}

		if (restoreOnError) {
			channel = currentChannel;
		}

		if (errorMessage != null) {
			callback.onError(errorMessage);
			return;
		}

		// save channel to store
		try {
			// Sets the unread flag from the count, e.g. 3 unread sets it and 0 clears it.
			channel.setUnreadMessages(channel.getUnreadMessageCount() > 0);
			store.saveWithContent(channel);
		} catch (Exception e) {
			// drop the messages that could not be stored
			channel.deleteMessages();
			errorMessage = context.getString(R.string.haf_error_rss_store_error, channel.getName());
			callback.onError(errorMessage);
			return;
		}

		callback.onFinish(channel);
	}

}
