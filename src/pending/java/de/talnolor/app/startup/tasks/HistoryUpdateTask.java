/*
 * Serial task that migrates stored favorites when its flag is set, then always reports a
 * LocationHistorySyncTask as sub-task; that sub-task's null callback is replaced by the serial
 * callback when the coordinator enqueues it.
 */
package de.talnolor.app.startup.tasks;

import androidx.annotation.Nullable;

import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.data.history.LocationHistoryRepository;

public class HistoryUpdateTask extends StartupTask {

	private boolean needsMigration;

	public HistoryUpdateTask(@Nullable StartupTaskExecutedCallback callback, boolean needsMigration) {
		super(StartupPriority.HISTORY_MIGRATION, callback);

		// app version changed since the last start
		this.needsMigration = needsMigration;
	}

	@Override
	public void run() {
		// The coordinator passes historyUpdated here, which is true on first start and on every
		// version change.
		if (needsMigration) {
			LocationHistoryRepository.migrateFavorites();
		}

		// queue the location history sync
		notifyTaskComplete(new LocationHistorySyncTask(null));
	}
}
