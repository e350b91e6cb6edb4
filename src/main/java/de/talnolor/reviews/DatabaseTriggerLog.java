package de.talnolor.reviews;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.talnolor.app.AppConfig;
import de.talnolor.utils.AppUtils;

import java.util.Locale;

/**
 * {@link TriggerLog} implementation that writes events to the database.
 */
public class DatabaseTriggerLog extends TriggerLog {

    /**
     * Nothing is done here.
     *
     * @param db The database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Returns true if the current app version wasn't prompted yet, unless the AppConfig key SMARTREVIEW_DISABLE_UPDATE_CHECK is set
     *
     * @param event Contains the trigger event content values.
     * @param db    The database.
     * @return Returns true if the current app version wasn't prompted yet
     */
    @SuppressLint("NewApi")
    @Override
    public boolean shouldLogTrigger(ContentValues event, SQLiteDatabase db) {
        // if update check is disabled, always log,
        // otherwise, only log if version didn't prompt before
        if (AppConfig.getInstance2().getBoolean("SMARTREVIEW_DISABLE_UPDATE_CHECK", false))
            return true;

        // Mirrors the version rule of the eligibility query: once the current version code has
        // been prompted, further events are not stored. A missing column falls through to logging.
        try (Cursor c = db.rawQuery(String.format(Locale.US, "SELECT max(%1$s) AS lastPromptVersion FROM %2$s",
                "appversion", "FeedbackPromptLog"), null)) {
            if (c.moveToFirst()) {
                int lastPromptedVersion = c.getInt(c.getColumnIndexOrThrow("lastPromptVersion"));
                if (lastPromptedVersion == AppUtils.getVersionCode())
                    return false;
            }
        } catch (IllegalArgumentException e) {
            AppUtils.isDebug();
        }

        return true;
    }

    /**
     * Deletes all trigger events from the database.
     *
     * @param db The database.
     */
    @Override
    public void clearTriggerEvents(SQLiteDatabase db) {
        // Removes every event type and version. logPromptShown calls this before writing the
        // prompt row.
        db.execSQL("DELETE FROM triggerevents");
    }
}
