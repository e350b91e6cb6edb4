/*
 * Holds the user actions of the news screens: opening a channel or item screen, toggling a
 * channel's push subscription and showing result toasts. It is a process-wide singleton that
 * createInstance() replaces with a new context on each call. getInstance() throws until
 * createInstance() has run. Unsubscribing runs directly in an AsyncTask, while subscribing first
 * goes through the user-agreement check.
 */
package de.talnolor.ui.news.viewmodel;

import android.os.AsyncTask;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.app.TalnolorContext;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.screennavigation.ScreenStateProvider;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssChannelListProvider;
import de.talnolor.data.rss.RssItem;
import de.talnolor.data.rss.RssPushSubscription;
import de.talnolor.net.TalnolorSubscriptionRequest;
import de.talnolor.proguard.KeepViewModel;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.news.screen.NewsFeedItemScreen;
import de.talnolor.ui.news.screen.NewsFeedScreen;
import de.talnolor.utils.UiUtils;

@KeepViewModel
public class Actions {
    public static synchronized void createInstance(TalnolorContext context) {
        instance = new Actions(context);
    }

    @NonNull
    public static synchronized Actions getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Actions.createInstance() must be called before.");
        }
        return instance;
    }

    private static Actions instance;
    private final TalnolorContext context;

    private Actions(TalnolorContext context) {
        this.context = context;
    }

    public void showFeedDetails(RssChannel channel) {
        getNavigation().pushScreen(NewsFeedScreen.newInstanceForChannelId(channel.getId()), 7);
    }

    public void showItemDetails(RssItem item) {
        // This tells NewsFeedScreen to skip marking its items as read once, the next time its view
        // is destroyed.
        NewsFeedScreen.shouldMarkAsRead(false);
        RssChannel channel = item.getChannel();
        // The item title becomes the screen title when the item has no channel.
        getNavigation().pushScreen(NewsFeedItemScreen.newInstance(channel != null ? channel.getName() : item.getTitle(), item), 7);
    }

    private ViewNavigation getNavigation() {
        // The context's activity must implement ScreenStateProvider, or this cast throws
        // ClassCastException.
        return ((ScreenStateProvider) context.getAppCompatActivity()).getScreenState();
    }

    public void showErrorMessage(String str) {
        if (str != null) {
            UiUtils.showToast(context.getContext(), str, Toast.LENGTH_SHORT);
        }
    }

    public static void updateAndShowAutoDisplayItem(TalnolorContext context, AutoDisplayItemCallback callback) {
        Actions.createInstance(context);
        new AutoDisplayReceiver(true, context, callback).register(context.getContext());

        RssChannelListProvider provider = new RssChannelListProvider(context.getContext());

        // When sync() reports false, the callback receives null at once; otherwise no callback
        // call is made here.
        if (!provider.sync()) {
            callback.displayItem(null);
        }
    }

    public interface AutoDisplayItemCallback {
        void displayItem(@Nullable RssItem item);
    }

    public void toggleSubscription(RssChannelViewModel viewModel) {
        // An empty push id selects the subscribe path, which runs only once the user has agreed. A
        // non-empty push id starts the task straight away.
        boolean subscribe = viewModel.getChannel().getPushId().length() == 0;

        if (subscribe) {
            TalnolorSubscriptionRequest.runIfUserHasAgreed(context.getContext(), new SubscriptionConfirmListener(this, viewModel));
        } else {
            new SubscriptionTask(viewModel).execute();
        }
    }

    class SubscriptionTask extends AsyncTask<Void, Void, String> {

        private final RssChannelViewModel model;

        SubscriptionTask(RssChannelViewModel model) {
            this.model = model;
        }

        @Override
        protected String doInBackground(Void... params) {
            // The push id is checked again here so the tracked event matches the channel's state
            // when the task actually runs.
            boolean subscribe = model.getChannel().getPushId().length() == 0;

            Webbug.trackEvent(subscribe ? "subscription-added" : "subscription-deleted",
                    new Webbug.Param("type", "newsalarm"));
            return RssPushSubscription.subscribe(model.getChannel(), context.getContext(), true);
        }

        @Override
        protected void onPreExecute() {
            // This runs on the UI thread before doInBackground, so the bound subscribing flag is
            // set while the request is pending.
            model.setSubscribing(true);
        }

        @Override
        protected void onPostExecute(String result) {
            model.setSubscribing(false);
            model.notifyChannelChanged();
            // A null result shows nothing, and any other string is shown as a short toast.
            showErrorMessage(result);
        }
    }
}
