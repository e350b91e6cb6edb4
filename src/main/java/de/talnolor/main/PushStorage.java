package de.talnolor.main;

import android.content.Context;

import de.talnolor.data.rss.RssRepository;

/**
 * The feed subscriptions of push messages.
 */
public class PushStorage {

    private PushStorage() {
    }

    /**
     * @return the id of the subscribed feed channel that the push id belongs to, or null
     */
    public static String getSubscription(Context context, String pushId) {
        return RssRepository.getInstance().getChannelIdByPushId(pushId);
    }
}
