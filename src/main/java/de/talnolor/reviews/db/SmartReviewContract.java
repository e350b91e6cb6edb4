/*
 * Defines the constants that the smart-review code and its SQLite schema share. These are three
 * trigger event type codes, limited at compile time through an IntDef annotation, and the table
 * and column names for the trigger-event table and the feedback-prompt-log table.
 */
package de.talnolor.reviews.db;

import android.provider.BaseColumns;
import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class SmartReviewContract {

    @Type
    public static final int APP_START = 1;

    @Type
    public static final int CONNECTION_SEARCH = 2;

    @Type
    public static final int CONNECTION_DETAILS = 3;

    /**
     * With source retention the annotation is only checked by lint and is absent at runtime, so
     * any new type code must also be added to this IntDef list.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({APP_START, CONNECTION_SEARCH, CONNECTION_DETAILS})
    public @interface Type {

    }

    /**
     * BaseColumns supplies _ID, which the database helper uses as this table's primary key.
     */
    public static abstract class TriggerEvent implements BaseColumns {

        public static final String TABLE_NAME = "triggerevents";
        public static final String COLUMN_NAME_TIMESTAMP = "timestamp";
        public static final String COLUMN_NAME_EVENTTYPE = "eventtype";
        public static final String COLUMN_NAME_APPVERSION = "appversion";

    }

    public static abstract class FeedbackPromptLog {

        public static final String TABLE_NAME = "FeedbackPromptLog";
        public static final String COLUMN_NAME_TIMESTAMP = "timestamp";
        public static final String COLUMN_NAME_APPVERSION = "appversion";

    }
}
