/*
 * Adapts a push subscription event source to one subscription list row. setItem stores the source
 * and caches its subscription, and every getter works from these two fields. The numeric kind from
 * getType picks the icon, the line texts, and which buttons and descriptions show; an unrecognised
 * subscription gets kind 0 and falls into the default branches. Message counts and the badge icon
 * come from the source's event counts. Configuration flags are read again on each call, so a
 * changed flag takes effect the next time the row asks.
 */
package de.talnolor.ui.notification.viewmodel.datamapper;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.view.View;

import de.talnolor.accessibility.AccessibilityText;
import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.SimpleConfig;
import de.talnolor.data.BaimAware;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.PushAbo;
import de.talnolor.data.RegionPushAbo;
import de.talnolor.data.push.PushEventSource;
import de.talnolor.ui.notification.screen.PushScreenUtils;
import de.talnolor.ui.notification.viewmodel.SubscriptionEntry;
import de.talnolor.ui.view.OnlineImageView;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.ConnectionOptionDescriptionProvider;
import de.talnolor.utils.PushUtils;

public class PushAboDataMapper implements SubscriptionEntry.DataMapper<PushEventSource> {

    private Context context;
    /**
     * Derived from source in setItem; the two must stay in step, so replace them only through
     * setItem.
     */
    private PushAbo abo;
    private PushEventSource source;

    public PushAboDataMapper(Context context, PushEventSource source) {
        this.context = context;
        // Routed through setItem so abo is filled in before any getter runs.
        setItem(source);
    }

    /** The request of a connection or interval subscription; other kinds have none. */
    private ConnectionRequest getReqParams() {
        return abo instanceof BaimAware ? ((BaimAware) abo).getReqParams() : null;
    }

    /** The subscription's kind: 1 journey, 2 connection, 3 interval, 4 region. */
    private int getType() {
        return abo instanceof JourneyPushAbo ? 1 : abo instanceof ConnectionPushAbo ? 2
                : abo instanceof IntervalPushAbo ? 3 : abo instanceof RegionPushAbo ? 4 : 0;
    }

    @Override
    public PushEventSource getItem() {
        return source;
    }

    @Override
    public void setItem(PushEventSource item) {
        this.source = item;
        this.abo = item.getAbo();
    }

    @Override
    public boolean itemEquals(PushEventSource item) {
        // Rows match by subscription id, so a refreshed source object for the same subscription
        // counts as the same row.
        return abo.getId().equals(item.getAbo().getId());
    }

    @Override
    public Drawable getImage() {

        final Drawable drawable;

        // Only interval subscriptions get the interval icon; journey, connection, region and kind
        // 0 all get the connection icon.
        if (getType() != 3) {
            drawable = ContextCompat.getDrawable(context, R.drawable.haf_ic_connection);
        } else {
            drawable = ContextCompat.getDrawable(context, R.drawable.haf_ic_push_interval);
        }

        return drawable;
    }

    @Override
    public String getFirstLineText() {
        final String startLocationName;
        if (getType() == 4) {
            // type 4 subscriptions show the region instead of a start location
            startLocationName = ((RegionPushAbo) abo).getRegionName();
        } else {
            startLocationName = abo.getStartLocationName();
        }

        return startLocationName;
    }

    @Override
    public String getSecondLineText() {
        final String destLocationName;
        final int subscriptionType = getType();
        if (subscriptionType == 4) {
            // type 4 subscriptions have no destination
            destLocationName = "";
        } else {
            // Journey, connection, interval and kind 0 subscriptions all take the destination
            // name.
            destLocationName = abo.getDestinationLocationName();
        }

        return destLocationName;
    }

    @Override
    public String getSubText() {
        return PushUtils.getAddInfo(context, abo);
    }

    @Override
    public int getSubTextStyle() {
        return Typeface.NORMAL;
    }

    @Override
    public int getMessageCount() {
        return source.getEventCount();
    }

    @Override
    public int getUnreadMessageCount() {
        return source.getNewEventCount();
    }

    @Override
    public int getMessageIconResourceId() {
        // Zero means no icon. Unread wins over read: with 3 events of which 1 is new, the unread
        // badge is used; with 3 events and none new, the read badge is used unless
        // PUSH_SHOW_BADGE_FOR_READ_MESSAGE is false; with 0 events the result stays 0.
        int resId = 0;
        if (source.getNewEventCount() > 0) {
            resId = R.drawable.haf_ic_push_badge_unread;
        } else if (source.getEventCount() > 0) {
            if (SimpleConfig.getInstance().getBool("PUSH_SHOW_BADGE_FOR_READ_MESSAGE", true)) {
                resId = R.drawable.haf_ic_push_badge_read;
            }
        }
        return resId;
    }

    @Override
    public OnlineImageView.DownloadCompleteListener getDownloadCompleteListener() {
        return null;
    }


    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public boolean showDetailsButton() {
        int subscriptionType = getType();
        // Only connection (2) and interval (3) subscriptions offer a details view.
        return subscriptionType == 2 || subscriptionType == 3;
    }

    @Override
    public boolean showMessageButton() {
        return true;
    }

    @Override
    public boolean showAlternativesButton() {
        // The alternatives button needs the connection kind first; only then is the configuration
        // flag consulted, which defaults to true.
        if (getType() != 2) {
            return false;
        }
        return TalnolorConfig.getInstance().getBool("PUSH_SUBSCRIPTIONS_SHOW_ALTERNATIVES_BUTTON", true);
    }

    @Override
    public boolean showDeleteButton() {
        return TalnolorConfig.getInstance().getBool("PUSH_SUBSCRIPTIONS_SHOW_DELETE_BUTTON", false);
    }

    @Override
    public boolean showMessageBadge() {
        return source.getEventCount() > 0;
    }

    @Override
    public boolean showEditButton() {
        // Edit is hidden only when the subscription is a connection and the configuration hides
        // single push settings; every other kind shows it.
        return getType() != 2 || !TalnolorConfig.getInstance().isHideSinglePushSettings();
    }

    @Override
    public String getMessageContentDescription() {
        // The spoken description is built from the same counts and line texts the row shows, so it
        // follows any change to those getters.
        return AccessibilityText.getPushDescription(context, false, getUnreadMessageCount(),
                getMessageCount(),
                getFirstLineText(), getSecondLineText(), getSubText());
    }

    @Override
    public int getOptionDescriptionVisibility() {
        // Only interval subscriptions can show the option description; whether it is visible is
        // decided from a provider built on the subscription's request.
        if (getType() == 3) {
            return OptionDescriptionView.getDescriptionVisibility(
                    new ConnectionOptionDescriptionProvider(context, getReqParams()));
        }
        return View.GONE;
    }

    @Override
    public CharSequence getOptionDescription() {
        // No kind check is made here, so the provider gets whatever getReqParams returns, which is
        // null for kinds without a request.
        return OptionDescriptionView.getDescriptionText(
                new ConnectionOptionDescriptionProvider(context, getReqParams()),
                context.getResources());
    }

    @Override
    public int getFlagDescriptionVisibility() {
        // Visible only for an interval subscription whose monitor flag description is non-empty;
        // the description is computed here and again in getFlagDescription.
        if (getType() == 3 && !PushScreenUtils.getMonitorFlagDescr(context, abo).isEmpty()) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    @Override
    public CharSequence getFlagDescription() {
        return PushScreenUtils.getMonitorFlagDescr(context, abo);
    }
}
