package de.talnolor.reviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.reviews.db.ReviewDbHelper;
import de.talnolor.reviews.view.SmartReviewView;
import de.talnolor.utils.AppUtils;

/**
 * This class is part of the Smart Review functionality, which shows an in-app review dialog to the user when they
 * become eligible for a review.
 * <p>
 * The following AppConfig properties are read:
 * <pre>
 * # Enables Smart Review functionality
 * SMARTREVIEW_ENABLED=true
 * # The minimum number of app starts required before a review prompt will be shown.
 * SMARTREVIEW_MIN_APPSTARTS=10
 * # The minimum number of days the user must have used the app before a review prompt will be shown.
 * SMARTREVIEW_MIN_DAYS=3
 * # The feedback recipient(s) for the feedback mail.
 * SMARTREVIEW_FEEDBACK_MAIL=
 * # If true, prompt eligibility won't be limited to the versionCode of the app installed when it was last prompted.
 * SMARTREVIEW_DISABLE_UPDATE_CHECK=false
 * # If true, the check for a valid feedback mail recipients won't be evaluated
 * SMARTREVIEW_DISABLE_FEEDBACK_MAIL_CHECK=false
 * </pre>
 * </p>
 *
 * @see #logTriggerEvent
 * @see #shouldPromptFeedback
 */
public class SmartReviewManager {

    /**
     * Represents a way of sending feedback. How the feedback gets sent is subject to the implementing class.
     */
    public interface FeedbackSender {

        /**
         * Opens the feedback-possiblity in the manner implemented by the class.
         *
         * @param context The context passed to allow fallback resource access
         */
        void sendFeedback(Context context);
    }

    /**
     * Provides a listener interface for custom behavior on dialog dismissal.
     */
    public interface DismissListener {
        void onDismissed();
    }

    /**
     * Holds only the application context (see getInstance), so the static reference does not keep
     * an activity alive.
     */
    @SuppressLint("StaticFieldLeak")
    public static SmartReviewManager instance;

    public final Context context;
    public SQLiteDatabase database;
    public final PromptCondition promptCondition;
    public final TriggerLog triggerLog;

    public SmartReviewManager(Context context) {
        this.context = context;
        this.promptCondition = SmartReviewFactory.createPromptCondition();
        this.triggerLog = SmartReviewFactory.createTriggerLog();

        // Opened once at construction. The write paths below still check isReadOnly before
        // inserting.
        database = new ReviewDbHelper(context, triggerLog).getWritableDatabase();
    }

    /**
     * Gets the global instance of SmartReviewManager.
     *
     * @param context The {@link Context} of the calling component. Its {@link Context#getApplicationContext()} is
     *                stored.
     * @return The global instance
     */
    public static synchronized SmartReviewManager getInstance(Context context) {
        // Created lazily under the class lock. Only the first caller's application context is ever
        // used.
        if (instance == null)
            instance = new SmartReviewManager(context.getApplicationContext());
        return instance;
    }

    /**
     * Opens the store page for this app's own package name.
     */
    public static void openPlayStore(Activity activity) {
        AppUtils.openPlayStoreForApp(activity, activity.getPackageName(), true);
    }

    /**
     * Sends a feedback mail using the default e-mail app. The e-mail address of the recipient must be provided via
     * the config parameter "SMARTREVIEW_FEEDBACK_MAIL".
     *
     * @param context The context passed to allow fallback resource access
     */
    public static void sendFeedbackMail(Context context) {
        // A new sender per call. It throws when no feedback recipient is configured.
        FeedbackSender feedbackSender = new FeedbackMailSender(context);
        feedbackSender.sendFeedback(context);
    }

    /**
     * Shows an in-app dialog asking the user for feedback.
     * @param context Context under which the dialog will be shown
     * @param dismissListener Custom listener implementation for dismiss events. Can be null.
     */
    @SuppressLint("InflateParams")
    public static void showFeedbackDialog(Context context, DismissListener dismissListener) {
        // Inflated without a parent because the dialog supplies the container; the lint warning
        // for that is suppressed.
        final SmartReviewView dialogView = (SmartReviewView) LayoutInflater.from(context).inflate(R.layout.haf_view_smart_review_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dismissListener != null)
                            dismissListener.onDismissed();
                    }
                })
                .create();
        // Dismissing here also runs the dismiss listener above.
        dialogView.setStateChangedListener(new SmartReviewView.StateChangedListener() {
            @Override
            public void onStateChanged(int state) {
                // state 8 closes the dialog
                if (state == 8)
                    dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Logs a trigger event to the database.
     * <p>
     * This method should be invoked for every trigger event defined by the calling app. Whether the event
     * is written to the database is decided by the configured {@link TriggerLog} implementation.
     *
     * @param eventType A unique identifier describing the trigger event.
     */
    public void logTriggerEvent(final int eventType) {
        // Each row stores type, wall-clock time in milliseconds and current version code. The
        // prompt query groups by type and counts distinct UTC days from the timestamp.
        ContentValues values = new ContentValues();
        values.put("eventtype", eventType);
        values.put("timestamp", System.currentTimeMillis());
        values.put("appversion", AppUtils.getVersionCode());

        // On a read-only database the event is dropped without error.
        if (!database.isReadOnly()) {
            if (triggerLog.shouldLogTrigger(values, database)) {
                database.insert("triggerevents", null, values);
            }
        }
    }

    /**
     * Logs the display of the Smart Review prompt.
     * <p>
     * This method must be invoked each time the Smart Review prompt is shown to the user. The configured
     * {@link TriggerLog} clears its trigger events and the current app version is recorded.
     */
    public void logPromptShown() {
        // Order matters: events are cleared before the prompt row is written, so counting restarts
        // after every prompt. The stored version code is what the eligibility query and
        // DatabaseTriggerLog compare against.
        if (database.isReadOnly())
            return;

        triggerLog.clearTriggerEvents(database);

        ContentValues values = new ContentValues();
        values.put("appversion", AppUtils.getVersionCode());
        values.put("timestamp", System.currentTimeMillis());
        database.insert("FeedbackPromptLog", null, values);
    }

    /**
     * Determines if the user is eligible to be prompted for app rating feedback.
     * The {@link PromptCondition} implementation configured for Smart Review is used to evaluate eligibility.
     * If PlayStore is not installed on the device the user will not be prompted regardless.
     *
     * @return True if the conditions of the PromptCondition implementation are met
     */
    public boolean shouldPromptFeedback() {
        // Short-circuits, so the database is not queried when the Play Store is missing.
        return AppUtils.isPlayStoreAvailable(context) && database != null && promptCondition.shouldPrompt(database, this);
    }

}
