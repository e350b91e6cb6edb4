package de.talnolor.data.rss;

import android.content.Context;

import de.talnolor.app.InternetException;
import de.talnolor.app.PushException;
import de.talnolor.common.R;
import de.talnolor.net.TalnolorSubscriptionRequest;
import de.talnolor.net.NetworkSession;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.net.UrlFactory;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.utils.ErrorMessageFormatter;

import org.json.JSONException;

public class RssPushSubscription
{
    private RssPushSubscription()
    {
        // only static methods
    }

    /**
     * Toggles the push subscription. An empty push id subscribes, and any other id unsubscribes.
     * Returns null on success, otherwise an error message.
     */
    public static String subscribe(RssChannel channel, Context context, boolean disableFiltering)
    {
        // getPushId must be non-null.
        boolean subscribe = (channel.getPushId().length() == 0);
        String errorMessage = null;
        NetworkSession session = NetworkSessionFactory.createNetworkSession(context);
        // Five second connect and read timeouts.
        session.setConnectTimeout(5000);
        session.setReadTimeout(5000);

        try
        {
            if (subscribe)
            {
                // Subscribing sends the registration id, while removal sends the user id.
                channel.setPushId(TalnolorSubscriptionRequest.addRSSFeed(context, session,
                        PushRegistrationHandler.getInstance().getRegistrationId(context), UrlFactory.localizeUrl(context, channel.getUrl()), disableFiltering));

            }
            else
            {
                TalnolorSubscriptionRequest.removeRSSFeed(context, session,
                        PushRegistrationHandler.getInstance().getUserId(context), channel.getPushId());
                // The id is cleared only after removal succeeds, so a failed removal keeps it.
                channel.setPushId("");
            }
        }
        catch (PushException | InternetException | JSONException e)
        {
            // A failed request returns before saving, so the stored channel is not touched.
            return ErrorMessageFormatter.formatErrorForOutput(context, e);
        }

        try
        {
            new RssStore(context).save(channel);
        }
        catch (Exception e)
        {
            // The server-side change has already happened even when saving fails.
            errorMessage = context.getString(R.string.haf_error_rss_store_error, channel.getName());
        }

        return errorMessage;
    }
}
