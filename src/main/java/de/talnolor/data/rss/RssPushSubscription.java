/*
 * Switches an RSS channel's push subscription on or off with blocking coroutine calls and keeps
 * the stored push id in step. An empty push id means not subscribed, so subscribe adds the feed
 * and stores the id the server returns. Otherwise it removes the feed for the current user and
 * clears the id. A request failure returns a formatted message before anything is stored. A store
 * failure returns a store error message, and success returns null. subscribeFromLifecycle runs
 * this on a worker thread and reports back on the main thread.
 */
package de.talnolor.data.rss;

import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.net.TalnolorSubscriptionRequest;
import de.talnolor.net.UrlBuilder;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ErrorMessageFormatter;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

public class RssPushSubscription
{
    private RssPushSubscription()
    {
        // only static methods
    }

    public static String subscribe(RssChannel channel, Context context, boolean disableFiltering)
    {
        // The direction depends on the push id alone: empty means subscribe, anything else means
        // unsubscribe; the id must not be null.
        boolean subscribe = (channel.getPushId().length() == 0);
        String errorMessage = null;
        try
        {
            if (subscribe)
            {
                // The server answers a new subscription with its push id.
                String url = UrlBuilder.localizeUrl(context, channel.getUrl());
                // runBlocking holds the calling thread until the suspend call returns, which is
                // why subscribeFromLifecycle calls this from a worker thread.
                String pushId = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                        TalnolorSubscriptionRequest.INSTANCE.addRSSFeed(context, url, disableFiltering, continuation));
                // A null answer is stored as empty, so the channel still counts as unsubscribed.
                channel.setPushId(pushId != null ? pushId : "");
            }
            else
            {
                // Removal sends the user id.
                String userId = PushRegistrationHandler.getInstance().getUserId(context);
                String pushId = channel.getPushId();
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                        TalnolorSubscriptionRequest.INSTANCE.removeRSSFeed(context, userId, pushId, continuation));
                // Cleared only once removal has returned without throwing.
                channel.setPushId("");
            }
        }
        catch (Exception e)
        {
            // On a request failure the channel's push id stays unchanged and the repository is not
            // touched.
            return ErrorMessageFormatter.formatErrorForOutput(context, e);
        }

        try
        {
            String channelId = channel.getId();
            String pushId = channel.getPushId();
            // Persists the push id, whether it was newly set or cleared.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                    RssRepository.getInstance().setPushId(channelId, pushId, continuation));
        }
        catch (Exception e)
        {
            errorMessage = context.getString(R.string.haf_error_rss_store_error, channel.getName());
        }

        return errorMessage;
    }

    /**
     * Toggles the push subscription off the main thread. While the owner is still alive, a failure is shown as a
     * message and a success runs {@code onDone} on the main thread.
     */
    public static void subscribeFromLifecycle(LifecycleOwner owner, RssChannel channel, Context context,
                                              boolean disableFiltering, Runnable onDone)
    {
        // subscribe blocks on this worker thread, and its message is passed on to the UI callback.
        new Thread(() -> {
            String errorMessage = subscribe(channel, context, disableFiltering);
            AppUtils.runOnUiThread(() -> {
                // Below CREATED the owner has been destroyed, so neither the toast nor onDone
                // runs.
                if (!owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                    return;
                }
                if (errorMessage != null) {
                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                } else {
                    onDone.run();
                }
            });
        }).start();
    }
}
