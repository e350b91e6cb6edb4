/*
 * Adapts an RSS channel to one subscription list row. setItem stores the channel and builds a new
 * RssChannelViewModel for it. That view model supplies the image, its URL and the download
 * listener, while the texts and counts come from the channel itself. The first line is null, the
 * channel name goes on the second line, and the description sits below it in bold. Only the
 * details and delete buttons show.
 */
package de.talnolor.ui.notification.viewmodel.datamapper;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import de.talnolor.accessibility.AccessibilityText;
import de.talnolor.android.R;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.ui.news.viewmodel.RssChannelViewModel;
import de.talnolor.ui.notification.viewmodel.SubscriptionEntry;
import de.talnolor.ui.view.OnlineImageView;

public class RssChannelDataMapper implements SubscriptionEntry.DataMapper<RssChannel> {

    private Context context;
    private RssChannel channel;
    /**
     * Rebuilt in every setItem call, so it always belongs to the current channel.
     */
    private RssChannelViewModel viewModel;

    public RssChannelDataMapper(Context context, RssChannel channel) {
        this.context = context;
        setItem(channel);
    }

    @Override
    public RssChannel getItem() {
        return channel;
    }

    @Override
    public void setItem(RssChannel item) {
        this.channel = item;
        viewModel = new RssChannelViewModel(context, channel);
    }

    @Override
    public boolean itemEquals(RssChannel item) {
        // Rows match by channel ID, so a new channel object with the same ID replaces the old row
        // instead of adding one.
        return channel.getID().equals(item.getID());
    }

    @Override
    public Drawable getImage() {
        return viewModel.getImage();
    }

    @Override
    public String getFirstLineText() {
        return null;
    }

    @Override
    public String getSecondLineText() {
        return channel.getName();
    }

    @Override
    public String getSubText() {
        return channel.getDescription();
    }

    @Override
    public int getSubTextStyle() {
        return Typeface.BOLD;
    }

    @Override
    public int getMessageCount() {
        return channel.getMessageCount();
    }

    @Override
    public int getUnreadMessageCount() {
        return channel.getUnreadMessageCount();
    }

    @Override
    public int getMessageIconResourceId() {
        // Only unread messages get an icon; a channel whose messages are all read gets 0 and so
        // has no read badge.
        return channel.getUnreadMessageCount() > 0 ? R.drawable.haf_ic_push_badge_unread : 0;
    }

    @Override
    public boolean showMessageBadge() {
        // Both checks must pass: for example, 5 messages with none unread give no badge, and so
        // does a channel with no messages at all.
        return channel.getMessageCount() > 0 && channel.hasUnreadMessages();
    }

    @Override
    public OnlineImageView.DownloadCompleteListener getDownloadCompleteListener() {
        return viewModel.getDownloadCompleteListener();
    }

    @Override
    public String getImageUrl() {
        return viewModel.getImageUrl();
    }

    @Override
    public boolean showDetailsButton() {
        return true;
    }

    @Override
    public boolean showMessageButton() {
        return false;
    }

    @Override
    public boolean showAlternativesButton() {
        return false;
    }

    @Override
    public boolean showDeleteButton() {
        return true;
    }

    @Override
    public boolean showEditButton() {
        return false;
    }

    @Override
    public String getMessageContentDescription() {
        // Passes true where the push and reminder mappers pass false, together with the null first
        // line this row uses.
        return AccessibilityText.getPushDescription(context, true, getUnreadMessageCount(),
                getMessageCount(),
                getFirstLineText(), getSecondLineText(), getSubText());
    }

    @Override
    public CharSequence getOptionDescription() {
        return null;
    }

    @Override
    public int getOptionDescriptionVisibility() {
        return View.GONE;
    }

    @Override
    public CharSequence getFlagDescription() {
        return null;
    }

    @Override
    public int getFlagDescriptionVisibility() {
        return View.GONE;
    }
}
