/*
 * Serial startup task that either asks the user whether to enable crash reporting or reapplies the
 * stored setting. The coordinator passes its first-start flag as forceDialog, so a fresh install
 * always gets the dialog. The dialog is posted to the UI thread and the task reports completion
 * right away without waiting for an answer; the button handlers later save the choice in Settings
 * and apply it.
 */
package de.talnolor.app.startup.tasks;

import android.app.Activity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.android.R;
import de.talnolor.app.Settings;
import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.crashreporting.CrashlyticsFactory;
import de.talnolor.crashreporting.CrashlyticsInterface;
import de.talnolor.utils.AppUtils;

public class CrashlyticsTask extends StartupTask {

	CrashlyticsInterface crashlytics;
	private final boolean forceDialog;

	public CrashlyticsTask(@Nullable StartupTaskExecutedCallback callback, boolean forceDialog) {
		super(StartupPriority.CRASHLYTICS, callback);
		this.forceDialog = forceDialog;

		// run() treats a null result as nothing to do and completes immediately.
		crashlytics = CrashlyticsFactory.createCrashlyticsInterface();
	}

	@Override
	public void run() {
		AppCompatActivity activity = getActivity();
		if (activity == null) {
			notifyTaskComplete();
			return;
		}

		if(crashlytics == null) {
			notifyTaskComplete();
			return;
		}

		// A forced first-start prompt or a dialog never shown before opens the dialog; otherwise
		// the saved preference is reapplied on every start.
		if(forceDialog || !crashlytics.hasShownCrashlyticsDialog()) {
			showCrashlyticsDialog(activity);
		} else if (crashlytics != null) {
			crashlytics.enableCrashlytics(activity, Settings.getInstance().isCrashlyticsEnabled());
		}

		// done.
		notifyTaskComplete();
	}

	private void showCrashlyticsDialog(@NonNull Activity activity) {
		AppUtils.runOnUiThread(() -> {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(R.string.haf_activate_crashlytics_message);
			builder.setTitle(R.string.haf_activate_crashlytics);
			builder.setNegativeButton(R.string.haf_no, (dialogInterface, i) -> {
				Settings.getInstance().setCrashlyticsEnabled(false);
				crashlytics.enableCrashlytics(activity, false);
			});
			builder.setPositiveButton(R.string.haf_yes, (dialogInterface, i) -> {
				Settings.getInstance().setCrashlyticsEnabled(true);
				crashlytics.enableCrashlytics(activity, true);
			});
			// Not cancelable, so the dialog closes only through one of the two buttons, each of
			// which records a choice.
			builder.setCancelable(false);
			builder.show();
		});
	}
}
