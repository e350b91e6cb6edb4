/*
 * Adapts a reminder's alert settings to one subscription list row. The two lines show the
 * departure and arrival stop names, and the subtext shows the time description followed by the
 * labels of the active reminders. setItem only swaps the alert, and rows are matched by their
 * connection. The details button always shows, while delete and edit follow configuration flags.
 */
package de.talnolor.ui.notification.viewmodel.datamapper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.view.View;

import de.talnolor.accessibility.AccessibilityText;
import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.notification.data.AlertSettings;
import de.talnolor.ui.notification.viewmodel.SubscriptionEntry;
import de.talnolor.ui.view.OnlineImageView;

/**
 * Maps a reminder (AlertSettings) onto a subscription list row. Reminders have no messages, so the counts,
 * message icon, badge and message button are always off.
 */
public class ReminderDataMapper implements SubscriptionEntry.DataMapper<AlertSettings> {

    private Context context;
    private AlertSettings alert;

    public ReminderDataMapper(Context context, AlertSettings alert) {
        this.context = context;
        this.alert = alert;
    }

    @Override
    public AlertSettings getItem() {
        return alert;
    }

    @Override
    public void setItem(AlertSettings item) {
        this.alert = item;
    }

    @Override
    public boolean itemEquals(AlertSettings item) {
        // If both alerts hold the same connection instance they match at once; otherwise their
        // checksums are compared, so a reloaded copy of the same connection still matches.
        if (alert.getConnection() == item.getConnection()) {
            return true;
        }

        return alert.getConnection().getChecksum().equals(item.getConnection().getChecksum());
    }

    @Override
    public Drawable getImage() {
        return ContextCompat.getDrawable(context, R.drawable.haf_ic_reminder);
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

    @Override
    public String getFirstLineText() {
        return alert.getDepartureStopName();
    }

    @Override
    public String getSecondLineText() {
        return alert.getArrivalStopName();
    }

    /**
     * Methode gibt die Abfahrtszeit retour und haengt fuer jede aktive
     * Erinnerung deren Beschreibung an
     *
     * @return alert text
     */
    @Override
    public String getSubText() {
        // A reminder is active when it is enabled in the alert's settings. Labels follow the departure in the fixed order board, change,
        // leave, check-out, each after ", ". With board and check-out active the text is
        // "<departure>, <board label>, <check-out label>".
        String subtext = alert.describeTime(context);
        Resources resources = context.getResources();
        if (alert.boardEnabled) {
            subtext += ", " + resources.getString(de.talnolor.common.R.string.haf_push_reminder_board);
        }
        if (alert.changeEnabled) {
            subtext += ", " + resources.getString(de.talnolor.common.R.string.haf_push_reminder_change);
        }
        if (alert.leaveEnabled) {
            subtext += ", " + resources.getString(de.talnolor.common.R.string.haf_push_reminder_leave);
        }
        if (alert.isCheckOutEnabled()) {
            subtext += ", " + resources.getString(de.talnolor.common.R.string.haf_push_reminder_check_out);
        }
        return  subtext;
    }

    @Override
    public int getSubTextStyle() {
        return Typeface.NORMAL;
    }

    @Override
    public int getMessageCount() {
        return 0;
    }

    @Override
    public int getUnreadMessageCount() {
        return 0;
    }

    @Override
    public int getMessageIconResourceId() {
        return 0;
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
        // Uses the same key and default (false) as the push subscription rows, so one flag
        // controls delete for both.
        return TalnolorConfig.getInstance().getBool("PUSH_SUBSCRIPTIONS_SHOW_DELETE_BUTTON", false);
    }

    @Override
    public boolean showMessageBadge() {
        return false;
    }

    @Override
    public boolean showEditButton() {
        // Editing reminders is on unless REMINDERS_EDIT_ALLOWED is set to false.
        return TalnolorConfig.getInstance().getBool("REMINDERS_EDIT_ALLOWED", true);
    }

    @Override
    public String getMessageContentDescription() {
        // Both counts are always 0 here, so the description passes zeros; the subtext it reads out
        // includes the active reminder labels.
        return AccessibilityText.getPushDescription(context, false, getUnreadMessageCount(),
                getMessageCount(),
                getFirstLineText(), getSecondLineText(), getSubText());
    }
}
