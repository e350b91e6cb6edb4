/*
 * Adapts an RSS channel with its items to a subscription row. It shows the channel name and
 * description, both converted from HTML to plain text, the channel icon and an unread badge. Only
 * the details and delete buttons are offered. Rows match by channel id, and their content compares
 * by badge background plus the base expanded and divider state, so reading the last unread entry
 * changes the row.
 */
package de.talnolor.ui.notification.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.accessibility.AccessibilityText;
import de.talnolor.android.R;
import de.talnolor.data.rss.RssChannelWithItems;
import de.talnolor.ui.adapter.TreeRecyclerAdapter.TreeNode;
import de.talnolor.utils.TalnolorTextUtils;

import java.util.Objects;

public class RssItem2 extends PushSubscriptionItem<RssChannelWithItems> {

    public final Context context;
    /**
     * The same object as the node value; getIcon reads this field while the other methods use
     * getValue.
     */
    public final RssChannelWithItems feed;

    public RssItem2(Context context, RssChannelWithItems feed) {
        super(feed);
        this.context = context;
        this.feed = feed;
    }

    @Nullable
    @Override
    public Drawable getIcon() {
        return feed.getChannel().getIconDrawable(context, R.drawable.haf_menu_rss_inactive);
    }

    @Override
    public String getDepartureText() {
        // Null, so the view holder and the accessibility text receive no departure text for feeds.
        return null;
    }

    @Override
    public String getTitle() {
        return TalnolorTextUtils.fromHtmlNotNull(getValue().getChannel().getName()).toString();
    }

    @Override
    public String getDescription3() {
        String description = getValue().getChannel().getDescription();
        // A missing description stays null instead of being converted.
        return description == null ? null : TalnolorTextUtils.fromHtmlNotNull(description).toString();
    }

    @Override
    public boolean isAlternativesVisible() {
        return false;
    }

    @Override
    public boolean isDeleteVisible() {
        return true;
    }

    @Override
    public int getStyleType() {
        return 1;
    }

    @Override
    public boolean isDetailsVisible() {
        return true;
    }

    @Override
    public boolean isEditVisible() {
        return false;
    }

    @Override
    public boolean isMessagesVisible() {
        return false;
    }

    @Override
    public int getFlagVisibility() {
        return View.GONE;
    }

    @Override
    public CharSequence getFlagText() {
        return null;
    }

    @Override
    public int getOptionsVisibility() {
        return View.GONE;
    }

    @Override
    public CharSequence getOptionsText() {
        return null;
    }

    @Override
    public boolean isBadgeVisible() {
        // With 3 unvisited items the badge is shown with the unread background. With 0 it is
        // hidden and the background is 0.
        return getValue().countUnvisited() > 0;
    }

    @Override
    public int getBadgeBackground() {
        return getValue().countUnvisited() > 0 ? R.drawable.haf_ic_push_badge_unread : 0;
    }

    @Override
    public String getContentDescription() {
        // Passes true where ReminderItem passes false, and the unread and total item counts. A
        // channel with ten items, two of them unvisited, gives 2 and 10.
        return AccessibilityText.getPushDescription(context,
                true,
                getUnreadCount(),
                getEntryCount(),
                getDepartureText(),
                getTitle(),
                getDescription3()
        );
    }

    public int getEntryCount() {
        return this.getValue().getItems().size();
    }

    public int getUnreadCount() {
        return this.getValue().countUnvisited();
    }

    @Override
    public boolean isSameItem(@NonNull TreeNode node) {
        return node instanceof RssItem2
                && Objects.equals(this.getBadgeBackground(),
                ((RssItem2) node).getBadgeBackground())
                && super.isSameItem(node);
    }

    @Override
    public boolean notifyNodeChanged(@NonNull TreeNode node) {
        if (node instanceof RssItem2) {
            String currentId = this.getValue().getChannel().getId();
            String newId = ((RssItem2) node).getValue().getChannel().getId();
            // Matches on channel id alone, so a refreshed feed object for the same channel keeps
            // its expanded state in GroupItem.setItems.
            return currentId.equals(newId);
        } else {
            return false;
        }
    }
}
