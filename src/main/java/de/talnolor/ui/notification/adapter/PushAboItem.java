/*
 * Adapts a push event source to the row interface of the subscription list. Each getter reads the
 * source's current abo and picks text, icon and button visibility by the abo's concrete type,
 * consulting TalnolorConfig switches where shown. The badge and the content description come from
 * the source's new and total event counts. isSameItem and notifyNodeChanged let the tree adapter
 * match rows across updates by abo id and compare what a matched row shows.
 */
package de.talnolor.ui.notification.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.Objects;

import de.talnolor.accessibility.AccessibilityText;
import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.PushAbo;
import de.talnolor.data.RegionPushAbo;
import de.talnolor.data.push.PushEventSource;
import de.talnolor.ui.adapter.TreeRecyclerAdapter.TreeNode;
import de.talnolor.ui.notification.screen.PushSettingsViews;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.ConnectionOptionDescriptionProvider;
import de.talnolor.utils.PushUtils;

/**
 * Row for a push subscription (single connection, commuter interval, region or journey) with its
 * received messages. Commuter alarms show their monitor flags and request options; a badge shows
 * unread messages, or read ones unless PUSH_SHOW_BADGE_FOR_READ_MESSAGE is false.
 */
public class PushAboItem extends PushSubscriptionItem<PushEventSource> {

    /**
     * Used to load drawables, build the texts and reach resources for every getter.
     */
    public final Context context;

    public PushAboItem(Context context, PushEventSource source) {
        super(source);
        this.context = context;
    }

    /**
     * Read afresh on each call, so every getter reflects whatever abo the source holds now.
     */
    private PushAbo getAbo() {
        return getValue().getAbo();
    }

    @Nullable
    @Override
    public Drawable getIcon() {
        // Interval subscriptions get the interval icon; every other kind, region included, gets
        // the connection icon.
        return ContextCompat.getDrawable(context, getAbo() instanceof IntervalPushAbo ? R.drawable.haf_ic_push_interval : R.drawable.haf_ic_connection);
    }

    @Override
    public String getDepartureText() {
        // A region has no destination.
        return getAbo() instanceof RegionPushAbo ? "" : getAbo().getDestinationLocationName();
    }

    @Override
    public String getTitle() {
        // A region subscription shows the region instead of a start location.
        if (getAbo() instanceof RegionPushAbo) {
            return ((RegionPushAbo) getAbo()).getRegionName();
        }
        // Every kind other than region uses its start location name.
        return getAbo().getStartLocationName();
    }

    @Override
    public String getDescription3() {
        return PushUtils.getAddInfo(context, getAbo());
    }

    @Override
    public boolean isAlternativesVisible() {
        // Only single connection alarms can show the alternatives button, and only while the
        // config switch is on (true when unset).
        return getAbo() instanceof ConnectionPushAbo
                && TalnolorConfig.getInstance().getBool("PUSH_SUBSCRIPTIONS_SHOW_ALTERNATIVES_BUTTON", true);
    }

    @Override
    public boolean isDeleteVisible() {
        // Hidden unless the config switch is explicitly set to true.
        return TalnolorConfig.getInstance().getBool("PUSH_SUBSCRIPTIONS_SHOW_DELETE_BUTTON", false);
    }

    @Override
    public int getStyleType() {
        return 0;
    }

    @Override
    public boolean isDetailsVisible() {
        // Regions and any other kind get no details button.
        return getAbo() instanceof ConnectionPushAbo || getAbo() instanceof IntervalPushAbo;
    }

    @Override
    public boolean isEditVisible() {
        // A single connection alarm loses the edit button only when single push settings are
        // hidden.
        return !(getAbo() instanceof ConnectionPushAbo) || !TalnolorConfig.getInstance().isHideSinglePushSettings();
    }

    @Override
    public boolean isMessagesVisible() {
        return true;
    }

    @Override
    public int getFlagVisibility() {
        // Example: an interval abo with empty flag text stays GONE. For any other kind the &&
        // stops early, so getFlagText is not even called.
        return getAbo() instanceof IntervalPushAbo && getFlagText().length() > 0 ? View.VISIBLE : View.GONE;
    }

    @NonNull
    @Override
    public CharSequence getFlagText() {
        return PushSettingsViews.getMonitorFlagsText(context, getAbo());
    }

    @Override
    public int getOptionsVisibility() {
        if (getAbo() instanceof IntervalPushAbo) {
            // A new description provider is built from the interval's request parameters on every
            // call, and OptionDescriptionView decides from it whether anything is shown.
            return OptionDescriptionView.getDescriptionVisibility(
                    new ConnectionOptionDescriptionProvider(context, ((IntervalPushAbo) getAbo()).getReqParams()));
        }
        return View.GONE;
    }

    @Nullable
    @Override
    public CharSequence getOptionsText() {
        if (getAbo() instanceof IntervalPushAbo) {
            return OptionDescriptionView.getDescriptionText(
                    new ConnectionOptionDescriptionProvider(context, ((IntervalPushAbo) getAbo()).getReqParams()),
                    context.getResources());
        }
        // Null for every kind but interval, matching the GONE visibility above.
        return null;
    }

    @Override
    public boolean isBadgeVisible() {
        // Derived from the badge background, so visibility and drawable never disagree: a
        // background of 0 means no badge.
        return getBadgeBackground() != 0;
    }

    @Override
    public int getBadgeBackground() {
        // New messages take precedence over read ones; no messages give no badge.
        if (getValue().getNewEventCount() > 0) {
            return R.drawable.haf_ic_push_badge_unread;
        }
        // Example: 0 new and 3 total events give the read badge, but with the switch set to false
        // the result falls through to 0 and the badge is hidden.
        if (getValue().getEventCount() > 0 && TalnolorConfig.getInstance().getBool("PUSH_SHOW_BADGE_FOR_READ_MESSAGE", true)) {
            return R.drawable.haf_ic_push_badge_read;
        }
        return 0;
    }

    @Override
    public String getContentDescription() {
        // Built from the same counts and texts the row shows, so it changes whenever they do.
        return AccessibilityText.getPushDescription(context,
                false,
                getValue().getNewEventCount(),
                getValue().getEventCount(),
                getTitle(),
                getDepartureText(),
                getDescription3()
        );
    }

    @Override
    public boolean isSameItem(@NonNull TreeNode node) {
        // Rows stand for the same subscription when the ids match.
        return node instanceof PushAboItem
                && Objects.equals(getAbo().getId(), ((PushAboItem) node).getAbo().getId());
    }

    @Override
    public boolean notifyNodeChanged(@NonNull TreeNode node) {
        // The row's content is its texts and its message counts.
        if (!(node instanceof PushAboItem)) {
            return false;
        }
        PushAboItem other = (PushAboItem) node;
        // Returns true only when both counts and all three texts are equal. Icon, flags and
        // options are not compared.
        return getValue().getNewEventCount() == other.getValue().getNewEventCount()
                && getValue().getEventCount() == other.getValue().getEventCount()
                && Objects.equals(getTitle(), other.getTitle())
                && Objects.equals(getDepartureText(), other.getDepartureText())
                && Objects.equals(getDescription3(), other.getDescription3());
    }
}
