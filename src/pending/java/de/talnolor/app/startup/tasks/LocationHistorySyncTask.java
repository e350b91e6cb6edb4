/*
 * Serial task that resyncs the full location history at most once per configured update id. It
 * needs a live activity implementing TalnolorContext, a pending sync and an online device; it then
 * starts a FullHistoryUpdater on the UI thread behind a non-cancelable progress dialog and returns
 * without completing. Completion comes from onHistoryUpdateFinished, which dismisses the dialog
 * and stores the configured id so later starts skip the sync.
 */
package de.talnolor.app.startup.tasks;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.updater.FullHistoryUpdater;
import de.talnolor.utils.AppUtils;

/**
 * Synchronizes the location history after an app update. Queued by
 * {@link de.talnolor.app.startup.tasks.HistoryUpdateTask}.
 */
public class LocationHistorySyncTask extends StartupTask implements FullHistoryUpdater.HistoryUpdateFinishedListener {

	/**
	 * Storage map and key holding the last synced update id as a decimal string.
	 */
	public static final String RMSMAP_HISTORY_SYNC_NAME = "historysync";
	public static final String RMSMAP_HISTORY_SYNC_UPDATE_ID = "updateid";

	private MapStorage historyStorage;
	FullHistoryUpdater updater;
	AlertDialog dialog;

	public LocationHistorySyncTask(@Nullable StartupTaskExecutedCallback callback) {
		super(StartupPriority.LOCATION_HISTORY_SYNC, callback);
	}

	@Override
	public void run() {
		// Requires a live activity that implements TalnolorContext, which provides the view
		// navigation.
		AppCompatActivity activity = getActivity();

		// Conditions to do the job :)
		if (activity == null || !(activity instanceof TalnolorContext) || !needsSync()) {
			// nothing to do...
			notifyTaskComplete();
			return;
		}

		// An offline device completes without storing the id, so the sync is tried again on a
		// later start.
		if (AppUtils.isDeviceOnline(activity)) {
			updater = new FullHistoryUpdater(activity, LocationHistorySyncTask.this, ((TalnolorContext) activity).getTalnolorViewNavigation());
			startUpdater();
		} else {
			// mark task as complete, device offline:
			notifyTaskComplete();
		}

	}

	/**
	 * @return true, if the locationHistory should be updated.
	 */
	private boolean needsSync() {
		if (TalnolorConfig.getInstance().synchronizeHistoryAfterUpdate()) {
			historyStorage = StorageFactory.getMap(RMSMAP_HISTORY_SYNC_NAME);
			// A missing key or null value counts as id 0, so any configured id above 0 triggers a
			// sync.
			Integer serverUpdateId = 0;
			if (historyStorage.containsKey(RMSMAP_HISTORY_SYNC_UPDATE_ID)) {
				String historyStorageString = historyStorage.get(RMSMAP_HISTORY_SYNC_UPDATE_ID);
				if (historyStorageString != null) {
					serverUpdateId = Integer.parseInt(historyStorageString);
				}
			}
			// Example: stored 3 and configured 5 gives 3 < 5, so a sync runs; afterwards 5 is
			// stored and 5 < 5 is false.
			return (serverUpdateId < TalnolorConfig.getInstance().synchronizeHistoryAfterUpdateId());
		}
		return false;
	}

	/**
	 * Starts the history sync on the ui-thread while displaying a progress dialog.
	 */
	private void startUpdater() {
		AppUtils.runOnUiThread(() -> {
			AppCompatActivity activity = getActivity();
			if (activity != null) {
				dialog = new AlertDialog.Builder(activity)
						.setTitle(R.string.haf_update_data_title)
						.setMessage("")
						.setCancelable(false)
						.create();
				updater.startUpdate();
				dialog.show();
			} else {
				notifyTaskComplete();
			}
		});
	}

	@Override
	public void onHistoryUpdateFinished() {
		// Dismissal and completion wait for the UI thread, while the id below is written right
		// away on the calling thread.
		AppUtils.runOnUiThread(() -> {
			if (dialog != null) {
				dialog.dismiss();
			}
			notifyTaskComplete();
		});

		// update updateId
		historyStorage.put(RMSMAP_HISTORY_SYNC_UPDATE_ID, String.valueOf(TalnolorConfig.getInstance().synchronizeHistoryAfterUpdateId()));
	}
}
