/*
 * Decides once per process whether to ask the user for a rating, based on a start counter and an
 * optional next-show date in the "rating" map storage. A stored enabled flag overrides the config
 * default, and the dialog's buttons write that flag back: OK stops further reminders and Cancel
 * keeps them. The task completes at once when nothing is shown, and otherwise on dialog dismissal.
 */
package de.talnolor.app.startup.tasks;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.data.MyCalendar;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.utils.AppUtils;

public class RatingReminderTask extends StartupTask {

    /**
     * Static, so it lasts for the process: later runs in the same process skip the check and never
     * count another start.
     */
    private static boolean firstRun = true;

    public RatingReminderTask(@Nullable StartupTaskExecutedCallback callback) {
        super(StartupPriority.SMART_REVIEW, callback);
    }

    @Override
    public void run() {
        if (!firstRun) {
            notifyTaskComplete();
            return;
        }
        firstRun = false;

        if (getActivity() != null && shouldShowReminder()) {
            showRatingDialog();
        } else {
            notifyTaskComplete();
        }
    }

    private boolean shouldShowReminder() {
        MapStorage ratingStorage = StorageFactory.getMap("rating");
        boolean remindersEnabled = TalnolorConfig.getInstance().shouldShowRatingReminder();
        // Once a button has been pressed, the stored flag takes precedence over config.
        if (ratingStorage.containsKey("enabled")) {
            remindersEnabled = Boolean.parseBoolean(ratingStorage.get("enabled"));
        }

        if (!remindersEnabled) {
            return false;
        }

        // Starts are counted only while reminders are enabled, since the method returns before
        // this point when they are off.
        String numstr = ratingStorage.get("numberofstarts");
        int numberofstarts = 0;

        if (numstr != null) {
            numberofstarts = Integer.parseInt(numstr);
        }

        // The counter is incremented and saved on every checked start, including the one that
        // shows the dialog.
        numberofstarts++;
        ratingStorage.put("numberofstarts", "" + numberofstarts);

        MyCalendar nextShow = null;
        if (ratingStorage.containsKey("showNext")) {
            nextShow = MyCalendar.convISO8601DateTimeStringToMyCalendar(ratingStorage.get("showNext"));
        }

        // Shows only when the count equals the configured value, e.g. with 5 on the fifth start
        // and not after, or whenever a stored next-show time has already passed.
        return (numberofstarts == TalnolorConfig.getInstance().getStartsToShowRatingReminder())
                || (nextShow != null && (nextShow.getTimeInMillis() < new MyCalendar().getTimeInMillis()));
    }

    /**
     * bNextTime becomes the stored enabled flag, and a null calendar clears any next-show date.
     */
    final void saveReminderState(boolean bNextTime, MyCalendar calendar) {
        MapStorage ratingStorage = StorageFactory.getMap("rating");
        ratingStorage.put("enabled", "" + bNextTime);

        // Nächste Datum speichern
        if (calendar == null) {
            ratingStorage.remove("showNext");
        } else {
            ratingStorage.put("showNext", calendar.getISO8601DateTime());
        }
    }

    private void showRatingDialog() {
        AppUtils.runOnUiThread(() -> {
            AppCompatActivity activity = getActivity();
            if (activity == null) {
                notifyTaskComplete();
                return;
            }
            // Any dismissal, by button or otherwise, completes the task; the buttons only update
            // the stored state.
            new AlertDialog.Builder(activity)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> saveReminderState(false, null))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> saveReminderState(true, null))
                    .setOnDismissListener(dialog -> notifyTaskComplete())
                    .show();
        });
    }
}
