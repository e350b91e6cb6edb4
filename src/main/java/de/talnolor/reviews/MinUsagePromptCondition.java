package de.talnolor.reviews;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.talnolor.app.AppConfig;
import de.talnolor.utils.AppUtils;

import java.util.Locale;

/**
 * Determines eligibility on the basis of a minimum amount of app starts on different days.
 * <p>
 * The minimum amount of app starts and days can be configured with the AppConfig properties:
 * <pre>
 * SMARTREVIEW_MIN_APPSTARTS=10
 * SMARTREVIEW_MIN_DAYS=3
 * </pre>
 */
public class MinUsagePromptCondition extends PromptCondition {

    /**
     * Read once per instance; later config changes do not affect an existing condition.
     */
    final public int minAppStarts = AppConfig.getInstance2().getInt("SMARTREVIEW_MIN_APPSTARTS", 10);
    final public int minDays = AppConfig.getInstance2().getInt("SMARTREVIEW_MIN_DAYS", 3);

    /**
     * Determines eligibility on the basis of a minimum amount of app starts on different days
     *
     * @param db            SQLiteDatabase instance to read trigger events from.
     * @param reviewManager Ignored.
     * @return True if minimum app starts / days threshold has been met
     */
    @SuppressLint("NewApi")
    @Override
    public boolean shouldPrompt(SQLiteDatabase db, SmartReviewManager reviewManager) {
        // Any query or cursor error yields false, so a failure never leads to a prompt. The cursor
        // is closed either way.
        try (Cursor c = db.rawQuery(buildQuery(), null)) {
            return evaluateCursor(c);
        } catch (Exception e) {
            AppUtils.isDebug();
            return false;
        }
    }

    /**
     * Expects one row per event type with eventcount and days columns, as built by buildQuery.
     * Type 1 supplies starts and days; types 2 and 3 only need one occurrence. With defaults, 12
     * starts over 3 days plus one each of types 2 and 3 gives true; over 2 days gives false.
     */
    public final boolean evaluateCursor(Cursor c) {
        int appstarts = 0;
        int days = 0;

        boolean screenMatches = false;
        boolean buttonMatches = false;

        if (c.moveToFirst()) {
            do {
                switch (c.getInt(c.getColumnIndex("eventtype"))) {
                    case 2:
                        if (c.getInt(c.getColumnIndex("eventcount")) > 0)
                            screenMatches = true;
                        break;
                    case 3:
                        if (c.getInt(c.getColumnIndex("eventcount")) > 0)
                            buttonMatches = true;
                        break;
                    case 1:
                        appstarts = c.getInt(c.getColumnIndex("eventcount"));
                        days = c.getInt(c.getColumnIndex("days"));
                        break;
                }
            } while (c.moveToNext());
        }

        // An empty cursor leaves both counts at 0, so this fails unless the minimum is 0 or less.
        if (appstarts < minAppStarts)
            return false;
        if (days < minDays)
            return false;

        // Events of both type 2 and type 3 are required
        if (!screenMatches || !buttonMatches)
            return false;

        return true;
    }

    public final String buildQuery() {
        // Without version-match-check
        if (AppConfig.getInstance2().getBoolean("SMARTREVIEW_DISABLE_UPDATE_CHECK", false)) {
            // Days are distinct UTC calendar dates of the millisecond timestamp.
            return String.format(Locale.US, "SELECT %1$s, count(*) AS %2$s, count(DISTINCT date(%3$s.%4$s / 1000, 'unixepoch')) AS %5$s FROM %3$s GROUP BY %1$s",
                    "eventtype", "eventcount", "triggerevents", "timestamp", "days");
        } else { // Only events of the current version, if it is newer than the last prompted version
            // Cross join with a one-row subquery holding the highest prompted version. Events
            // count only for the current version code, and only while that is newer than the last
            // prompted one or nothing was prompted yet.
            return String.format(Locale.US, "SELECT %1$s, count(*) AS %2$s, count(DISTINCT date(%3$s.%4$s / 1000, 'unixepoch')) AS %5$s FROM %3$s, %6$s WHERE (lastPrompt.lastVersion is NULL OR %7$s > lastPrompt.lastVersion) AND %7$s == %8$s GROUP BY %1$s",
                    "eventtype", "eventcount", "triggerevents", "timestamp", "days",
                    String.format(Locale.US, "(SELECT max(%1$s.%2$s) AS lastVersion FROM %1$s) lastPrompt", "FeedbackPromptLog", "appversion"),
                    "appversion", AppUtils.getVersionCode());
        }
    }
}
