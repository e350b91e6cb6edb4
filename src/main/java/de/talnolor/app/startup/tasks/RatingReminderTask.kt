package de.talnolor.app.startup.tasks

import android.annotation.SuppressLint
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import de.talnolor.data.DateTimeValue
import de.talnolor.storage.StorageFacade
import de.talnolor.utils.openPlayStoreForApp
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Runs in the SMART_REVIEW phase and shows the rating dialog at most once per process.
 */
class RatingReminderTask : StartupTask(StartupPhase.SMART_REVIEW) {

    companion object {
        @JvmField
        var shouldShowRating: Boolean  = true
    }

    override suspend fun run(activity: AppCompatActivity) {
        // The flag is cleared before the due check, so later runs in the same process neither show
        // the dialog nor count a start.
        if (!shouldShowRating) return
        shouldShowRating = false

        if (!checkRatingDue()) {
            return
        }

        showRatingDialog(activity)
    }

    /**
     * Stores the fields that decide whether the rating dialog is shown again.
     *
     * The following is stored:
     *   - 'enabled' Boolean to indicate whether the dialog may be shown at all from now on
     *   - 'showNext' DateTimeValue to indicate the earliest time the dialog may be shown again
     *
     * @param enabled Whether this dialog may be shown again at all
     * @param showNext If not null, this is the earliest point in time where the dialog should be shown again.
     */
    fun storeRating(enabled: Boolean, showNext: DateTimeValue?) {
        val ratingStore = StorageFacade.openStore("rating")
        ratingStore.put("enabled", "" + enabled)
        if (showNext == null) {
            // Removing showNext keeps an old reminder date from triggering the dialog again.
            ratingStore.remove("showNext")
        } else {
            ratingStore.put("showNext", showNext.formatDateTime())
        }
    }

    /**
     * Checks whether the rating reminder should be shown right now.
     *
     * This method is called during each app start and counts the number of starts.
     *
     * @return True if the dialog should be shown, false otherwise
     */
    fun checkRatingDue(): Boolean {
        val ratingStore = StorageFacade.openStore("rating")
        val defaultEnabled = AppConfig.getInstance().showsRatingReminder()
        val enabled =
            if (ratingStore.contains("enabled"))
                // A stored value overrides the AppConfig default. storeRating writes it as "true"
                // or "false".
                ratingStore["enabled"].toBoolean()
            else defaultEnabled

        if (!enabled) return false

        // Only starts with the reminder enabled are counted. A missing count reads as 0, so the
        // first start stores 1.
        val numberOfStarts = (ratingStore["numberofstarts"]?.toInt() ?: 0) + 1
        ratingStore.put("numberofstarts", "" + numberOfStarts)

        val showNext = ratingStore["showNext"]?.let { DateTimeValue.parse(it) }

        // Equality, not >=, so the start count triggers only once. With ratingReminderStarts 5,
        // only the 5th counted start does. After that, only a showNext time already in the past
        // triggers.
        return numberOfStarts == AppConfig.getInstance().ratingReminderStarts ||
                (showNext != null && showNext.toEpochMillis() < DateTimeValue().toEpochMillis())

    }

    /**
     * Shows the rating dialog and suspends until it is dismissed.
     *
     * @param activity The activity to overlap the dialog over
     */
    @SuppressLint("StringFormatInvalid")
    suspend fun showRatingDialog(activity: AppCompatActivity) {
        withContext(Dispatchers.Main) {
            // Every button also dismisses the dialog, so the dismiss listener resumes exactly once
            // per dialog.
            suspendCancellableCoroutine<Unit> { continuation ->
                val dialog =  AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.haf_rate_app_title,
                        activity.getString(R.string.haf_app_name)))
                    .setMessage(activity.getString(R.string.haf_rate_app_message,
                        activity.getString(R.string.haf_app_name)))
                    .setNegativeButton(R.string.haf_rate_app_no) { _, _ ->
                        storeRating(false, null)
                    }
                    .setNeutralButton(R.string.haf_rate_app_remind) { _, _ ->
                        storeRating(true, DateTimeValue().plusDays2(AppConfig.getInstance().ratingReminderDaysLater))
                    }
                    .setPositiveButton(R.string.haf_rate_app_yes) { _, _ ->
                        activity.openPlayStoreForApp(activity.packageName, true)
                        // Opening the store counts as rated, so no further reminders follow.
                        storeRating(false, null)
                    }
                    .setOnDismissListener { continuation.resume(Unit) }
                    .show()
                // Cancelling the coroutine closes the dialog, and the resume from its dismiss
                // listener then has no effect.
                continuation.invokeOnCancellation { dialog.dismiss() }
            }


        }
    }

}
