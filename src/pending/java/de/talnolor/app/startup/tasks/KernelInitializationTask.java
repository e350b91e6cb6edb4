/*
 * Parallel task that brings up the offline kernel when offline search or stations-only offline use
 * is configured. It checks permission for external plan files, installs and verifies data updates
 * and initializes the kernel, collecting user-facing errors as messages. The outcome is reported
 * as at most one sub-task: a permission recheck, an update-manager prompt, a shutdown or restart
 * carrying the messages, or a plain dialog task, all of which join the coordinator's serial queue.
 */
package de.talnolor.app.startup.tasks;

import android.app.Activity;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.app.permission.ExternalStoragePermissionChecker;
import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.data.kernel.TalnolorKernel;

import java.util.ArrayList;
import java.util.List;

public class KernelInitializationTask extends StartupTask {

	/**
	 * The coordinator passes its historyUpdated flag, which is also true after a version change.
	 */
	private boolean firstStart;

	public KernelInitializationTask(StartupTaskExecutedCallback callback, boolean firstStart) {
		super(StartupPriority.NORMAL, callback);

		this.firstStart = firstStart;
	}

	@Override
	public void run() {
		// Neither offline mode is configured, so there is no kernel to set up.
		if (!TalnolorConfig.getInstance().useOfflineKernel() && !TalnolorConfig.getInstance().offlineUseStationsOnly()) {
			notifyTaskComplete();
			return;
		}

		AppCompatActivity activity = getActivity();
		if (activity == null) {
			notifyTaskComplete();
			return;
		}

		// init kernel
		if (firstStart) {
			TalnolorKernel.handleFirstAppStart(activity);
		}

		checkDataAndInit(activity);
	}

	private void checkDataAndInit(Activity activity) {
		boolean needInit = true;
		boolean needRestart = false;
		boolean needShutdown = false;

		// Without storage permission the kernel is not touched; the recheck task runs serially and
		// reports a fresh instance of this task once permission is granted.
		if (!hasExternalPermission(activity)) {
			notifyTaskComplete(new KernelPermissionRecheckTask(null, firstStart));
			return;
		}

		List<DialogShowingTask.Message> messages = new ArrayList<>();

		// scans directory for update file and installs it
		final int dataUpdate = TalnolorKernel.checkForDataUpdate();
		// Result 1 adds an error message and skips kernel init; 2 only flags a restart; any other
		// value continues normally.
		if (dataUpdate == 1) {
			String text = "File error (1)";
			messages.add(new DialogShowingTask.Message(activity.getResources().getString(R.string.haf_error_caption), text));
			needInit = false;
		} else if (dataUpdate == 2) {
			needRestart = true;
		}

		// get status
		if (needInit) {
			if (!TalnolorKernel.init(activity)) {

				messages.add(new DialogShowingTask.Message(
						activity.getResources().getString(de.talnolor.common.R.string.haf_hint),
						activity.getResources().getString(R.string.haf_core_plan_missing)));

				// Stop app if kernel could not be initialized
				if (TalnolorConfig.getInstance().getSearchMethod() == MainConfig.SearchMethod.OFFLINE && !TalnolorKernel.isPlanDataUpdatable()) {
					// Reached only when offline search is configured and the plan data cannot be
					// updated.
					needShutdown = true;
				}
			}
		}

		// verify and update data if necessary
		int dataVerify = TalnolorKernel.verifyDataUpdate();
		// Verification runs even when init was skipped. Result 3 short-circuits: collected
		// messages and flags are dropped and only the update-manager prompt is reported.
		if (dataVerify == 1) {
			String text = "File error (2)";
			messages.add(new DialogShowingTask.Message(activity.getResources().getString(R.string.haf_error_caption), text));
		} else if (dataVerify == 2) {
			needRestart = true;
		} else if(dataVerify == 3) {
			notifyTaskComplete(new UpdateManagerTask(null,
					activity.getResources().getString(de.talnolor.common.R.string.haf_hint),
					activity.getResources().getString(de.talnolor.common.R.string.haf_deprecated_update_askmanager)
			));
			return;
		}

		// Shutdown outranks restart, which outranks a plain dialog. Example: update result 2 flags
		// a restart, then init fails with offline search and non-updatable data, so the
		// plan-missing message goes to the shared ShutdownTask instead.
		if (needShutdown) {
			for (DialogShowingTask.Message message : messages)
				ShutdownTask.INSTANCE.addMessage(message);
			notifyTaskComplete(ShutdownTask.INSTANCE);
		} else if (needRestart) {
			for (DialogShowingTask.Message message : messages)
				RestartTask.INSTANCE.addMessage(message);
			notifyTaskComplete(RestartTask.INSTANCE);
		} else if (!messages.isEmpty()) {
			// Its null callback is replaced by the serial callback when the coordinator enqueues
			// it.
			DialogShowingTask dialogShowingTask = new DialogShowingTask(StartupPriority.NORMAL, null);
			for (DialogShowingTask.Message message : messages)
				dialogShowingTask.addMessage(message);
			notifyTaskComplete(dialogShowingTask);
		} else {
			notifyTaskComplete();
		}
	}

	/**
	 * Returns true without any check when the kernel reports no external plan directory.
	 */
	private boolean hasExternalPermission(Activity activity) {
		// exit early if no access to external files is needed
		if (TalnolorKernel.getExternalPlanDir() == null) {
			return true;
		}

		ExternalStoragePermissionChecker permissionChecker = new ExternalStoragePermissionChecker(activity);
		return permissionChecker.areAllPermissionsGranted();
	}
}
