/*
 * Adapts a reminder's AlertSettings to a subscription row. The departure and arrival stop names
 * are the two texts, with a reminder icon and a summary line built from the time plus the enabled
 * reminder options. Details and edit are offered, and delete only when the config flag is set.
 * Alternatives, messages, flag, options and badge are never shown. Rows match by connection
 * instance or checksum, and their content compares by summary text plus the base expanded and
 * divider state.
 */
package de.talnolor.ui.notification.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import de.talnolor.accessibility.AccessibilityText;
import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.data.Connection;
import de.talnolor.notification.data.AlertSettings;
import de.talnolor.ui.adapter.TreeRecyclerAdapter.TreeNode;

import java.util.Objects;

public class ReminderItem extends PushSubscriptionItem<AlertSettings> {

    public final Context context;

    public ReminderItem(Context context, AlertSettings settings) {
        super(settings);
        this.context = context;
    }

    @Nullable
    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.haf_ic_reminder);
    }

    @Override
    public String getDepartureText() {
        return getValue().getDepartureStopName();
    }

    @Override
    public String getTitle() {
        return getValue().getArrivalStopName();
    }

    /**
     * Appends the options in a fixed order, each after a comma and space. For example, board
     * minutes 5, change minutes 0 and check-out enabled give the time, then the board label, then
     * the check-out label. Zero or negative minutes add nothing.
     */
    @Override
    public String getDescription3() {
        String time = getValue().describeTime(context);
        final Resources resources = context.getResources();
        if (getValue().getBoardMinutes() > 0) {
            time += ", " + resources.getString(R.string.haf_push_reminder_board);
        }
        if (getValue().getChangeMinutes() > 0) {
            time += ", " + resources.getString(R.string.haf_push_reminder_change);
        }
        if (getValue().getLeaveMinutes() > 0) {
            time += ", " + resources.getString(R.string.haf_push_reminder_leave);
        }
        if (getValue().isCheckOutEnabled()) {
            time += ", " + resources.getString(R.string.haf_push_reminder_check_out);
        }
        return time;
    }

    @Override
    public boolean isAlternativesVisible() {
        return false;
    }

    @Override
    public boolean isDeleteVisible() {
        // Off unless the config key is set to true.
        return AppConfig.getInstance().getBoolean("PUSH_SUBSCRIPTIONS_SHOW_DELETE_BUTTON", false);
    }

    @Override
    public int getStyleType() {
        return 0;
    }

    @Override
    public boolean isDetailsVisible() {
        return true;
    }

    @Override
    public boolean isEditVisible() {
        return true;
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
        return false;
    }

    @Override
    public int getBadgeBackground() {
        return 0;
    }

    @Override
    public String getContentDescription() {
        // Passes false where RssItem2 passes true, and 0 for both counts.
        return AccessibilityText.getPushDescription(context,
                false,
                getChangeCount(),
                getEntryCount(),
                getDepartureText(),
                getTitle(),
                getDescription3()
        );
    }

    /**
     * Reminders carry no entry or change counts, so both stay 0 in the accessibility text.
     */
    public int getEntryCount() {
        return 0;
    }

    public int getChangeCount() {
        return 0;
    }

    @Override
    public boolean isSameItem(@NonNull TreeNode node) {
        // A changed summary text, such as a newly enabled option, makes the rows compare as
        // different items.
        return node instanceof ReminderItem
                && Objects.equals(this.getDescription3(),
                ((ReminderItem) node).getDescription3())
                && super.isSameItem(node);
    }

    @Override
    public boolean notifyNodeChanged(@NonNull TreeNode node) {
        if (node instanceof ReminderItem) {
            Connection newConnection = ((ReminderItem) node).getValue().getConnection();
            // Matches on the same Connection instance or on checksums equal by Objects.equals, so
            // two null checksums also match. GroupItem relies on this to keep a reminder expanded
            // across rebuilds.
            return this.getValue().getConnection() == newConnection
                    || Objects.equals(this.getValue().getConnection().getChecksum(),
                    newConnection.getChecksum());
        } else {
            return false;
        }
    }
}
