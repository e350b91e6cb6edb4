/*
 * Decides whether to record a review trigger event. It compares the newest app version code in the
 * feedback prompt log with the running app's version code, so events are kept only while the
 * prompt has not been logged for this version. A config flag skips this check. After the dialog is
 * shown, every trigger event row is deleted. Opening the database does nothing.
 */
package de.talnolor.reviews;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.utils.AppUtils;

import java.util.Locale;

public class StandardSmartReviewStorageManager extends SmartReviewStorageManager {

    /**
     * Events are only stored if the feedback prompt has not yet been shown
     * for the current app version.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean shouldStoreEvent(ContentValues values, SQLiteDatabase db) {
        // When this flag is set, the version lookup is skipped and every event is stored.
        if (TalnolorConfig.getInstance().getBool("SMARTREVIEW_DISABLE_UPDATE_CHECK", false)) {
            return true;
        }

        boolean shouldStoreEvent = true;
        try {
            String sqlString = String.format(Locale.US, "SELECT max(%1$s) AS lastPromptVersion FROM %2$s",
                    "appversion", "FeedbackPromptLog");
            // The aggregate query reads the highest logged prompt version. For example, with
            // logged versions 41 and 42 and a current version of 42, the event is dropped; with a
            // current version of 43, it is stored.
            try (Cursor c = db.rawQuery(sqlString, null)) {
                if (c.moveToFirst()) {
                    int lastVersionCode = c.getInt(c.getColumnIndexOrThrow("lastPromptVersion"));
                    shouldStoreEvent = lastVersionCode != AppUtils.getVersionCode();
                }
            }
        } catch (IllegalArgumentException ex) {
            if (AppUtils.isDebug()) {
                Log.e("StandardSmaReStoManager", "Error checking shouldStoreEvent()!", ex);
            }
        }

        return shouldStoreEvent;
    }

    @Override
    public void cleanDatabaseOnDialogShown(SQLiteDatabase db) {
        // Removes every stored trigger event without any condition.
        db.execSQL("DELETE FROM triggerevents");
    }

    @Override
    public void cleanDatabaseOnOpen(SQLiteDatabase db) {
        //No op in standard implementation
    }
}
