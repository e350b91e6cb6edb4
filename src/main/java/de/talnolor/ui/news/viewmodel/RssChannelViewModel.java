/*
 * Exposes one RssChannel to data binding: its name, description, image source, subscription state
 * and accessibility texts. The channel can be replaced: setChannel() swaps it and notifies the
 * channel-dependent bindable properties. The subscription task in Actions drives setSubscribing()
 * and notifyChannelChanged().
 */
package de.talnolor.ui.news.viewmodel;

import android.content.Context;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssImage;
import de.talnolor.ui.view.OnlineImageView;

/**
 * ViewModel for an {@link RssChannel}.
 */
public class RssChannelViewModel extends BaseObservable {
    final Context context;
    RssChannel channel;
    private boolean subscribing;
    private boolean header = false;

    public RssChannelViewModel(@NonNull Context context, @NonNull RssChannel channel) {
        this.context = context;
        this.channel = channel;
    }

    public String getName() {
        return channel.getName();
    }

    public String getDescription() {
        return channel.getDescription();
    }

    public RssChannel getChannel() {
        return channel;
    }

    /**
     * returns the external or remote URL if no local data exists
     */
    public String getImageUrl() {
        RssImage image = channel.getImage();
        // A locally stored image takes precedence, so no URL is returned in that case. Otherwise
        // the external URL is preferred over the plain one.
        return image.getData() != null
                ? null
                : (image.getExternalUrl() != null
                ? image.getExternalUrl()
                : image.getUrl());
    }

    /**
     * Returns either the locally saved image or the inactive RSS icon if no image data exists
     */
    public Drawable getImage() {
        // Without local image data, the inactive RSS icon is shown even if a URL exists.
        return channel.getImage().getData() != null
                ? channel.getImage().createDrawable()
                : ContextCompat.getDrawable(context, R.drawable.haf_menu_rss_inactive);
    }

    public boolean isImageAvailable() {
        return channel.getImage().hasDataOrUrl();
    }

    /**
     * @return a listener for completed image downloads
     */
    public OnlineImageView.DownloadCompleteListener getDownloadCompleteListener() {
        return new ChannelImageListener(this);
    }

    public boolean isSubscribable() {
        // Both the channel and push flag 16 in the main config must allow subscribing.
        return channel.isSubscribable() && MainConfig.getInstance().isPushFlagSet(16);
    }

    @Bindable
    public boolean isSubscribed() {
        // A non-empty push id counts as subscribed. Actions uses the same test to choose between
        // subscribing and unsubscribing.
        return channel.getPushId().length() > 0;
    }

    @Bindable
    public String getAlarmStatusContentDescription() {
        if (isSubscribed()) {
            return context.getString(de.talnolor.common.R.string.haf_descr_news_channel_alarm_on);
        }
        return context.getString(de.talnolor.common.R.string.haf_descr_news_channel_alarm_off);
    }

    /**
     * this is the accessibility ContentDescription
     */
    @Bindable
    public String getRSSChannelDescription() {
        // Four format arguments are filled in this order: the name, the description, the
        // new-messages text or an empty string, and the subscribed text or an empty string.
        return context.getString(de.talnolor.common.R.string.haf_descr_news_channel_description,
                getName(),
                getDescription(),
                hasUnreadMessages() ? context.getString(R.string.haf_descr_push_new_messages_available) : "",
                isSubscribed() ? context.getString(de.talnolor.common.R.string.haf_descr_news_subscribed) : ""
        );
    }

    /**
     * notifies that the channel changed
     */
    void notifyChannelChanged() {
        // Called after setChannel() and after a subscription request finishes, so bindings re-read
        // the channel-dependent properties.
        notifyPropertyChanged(11);
        notifyPropertyChanged(8);
        notifyPropertyChanged(93);
    }

    @Bindable
    public boolean isSubscribing() {
        return subscribing;
    }

    void setSubscribing(boolean subscribing) {
        this.subscribing = subscribing;
        // Only the subscribing property is notified here; the other properties change through
        // notifyChannelChanged().
        notifyPropertyChanged(64);
    }

    public boolean hasUnreadMessages() {
        return channel.hasUnreadMessages();
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        // This value is not observable, so changing it later does not notify bindings.
        this.header = header;
    }

    public void setChannel(RssChannel channel) {
        this.channel = channel;
        notifyChannelChanged();
    }
}
