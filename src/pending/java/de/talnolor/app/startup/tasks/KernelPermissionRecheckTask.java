/*
 * Serial LOW-priority task that waits until storage permission for plan files is granted or
 * declined. On grant it reports a new KernelInitializationTask as sub-task, so kernel setup reruns
 * serially. Otherwise a non-cancelable dialog offers the system settings or a refusal; a refusal
 * queues ShutdownTask only under offline search.
 */
package de.talnolor.app.startup.tasks;

import android.app.Activity;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.app.permission.ExternalStoragePermissionChecker;
import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.utils.AppUtils;

public class KernelPermissionRecheckTask extends StartupTask {

	/**
	 * Handed on to the KernelInitializationTask created after permission is granted.
	 */
	private boolean firstStart;

	public KernelPermissionRecheckTask(@Nullable StartupTaskExecutedCallback callback, boolean firstStart) {
		super(StartupPriority.LOW, callback);
		this.firstStart = firstStart;
	}

	@Override
	public void run() {
		recheckPermissions();
	}

	private void showPermissionDialog() {
		AppUtils.runOnUiThread(() -> {
			Activity activity = getActivity();
			if (activity == null) {
				notifyTaskComplete();
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setPositiveButton(R.string.haf_ok, (d, which) -> openPermissionSettings(activity));
			builder.setNegativeButton(R.string.haf_no, (d, which) -> shutdownIfOffline());
			builder.setCancelable(false);
			builder.setMessage(R.string.haf_plandata_file_permission_required);
			builder.setTitle(de.talnolor.common.R.string.haf_hint);
			builder.show();
		});
	}

	/**
	 * If permission arrived meanwhile, the settings are skipped; otherwise they are opened and the
	 * dialog is shown again at once, so the task keeps waiting instead of completing.
	 */
	final void openPermissionSettings(Activity activity) {
		if (new ExternalStoragePermissionChecker(activity).areAllPermissionsGranted()) {
			recheckPermissions();
			return;
		}
		AppUtils.openSystemPermissionSettingsForApp(activity);
		showPermissionDialog();
	}

	final void recheckPermissions() {
		AppCompatActivity activity = getActivity();

		if (activity == null) {
			notifyTaskComplete();
			return;
		}

		ExternalStoragePermissionChecker permissionChecker =
				new ExternalStoragePermissionChecker(activity);
		boolean permissionsGranted = permissionChecker.areAllPermissionsGranted();
		if (permissionsGranted) {
			notifyTaskComplete(new KernelInitializationTask(null, firstStart));
		} else {
			showPermissionDialog();
		}
	}

	final void shutdownIfOffline() {
		// Declining always completes the task; under offline search it also queues the shared
		// shutdown task.
		if (TalnolorConfig.getInstance().getSearchMethod() == MainConfig.SearchMethod.OFFLINE) {
			notifyTaskComplete(ShutdownTask.INSTANCE);
		} else {
			notifyTaskComplete();
		}
	}
}
