/*
 * Parallel startup task at NORMAL priority that resets the network map storage when its flag is
 * set, then reports completion without sub-tasks; the coordinator passes its historyUpdated flag.
 */
package de.talnolor.app.startup.tasks;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.maps.manager.NetworkMapManager;

public class ClearMapStorageTask extends StartupTask {

	// Whether or not to reset the map storage on startup.
	private boolean clearStorage;

	public ClearMapStorageTask(@NonNull StartupTaskExecutedCallback callback, boolean clearStorage) {
		super(StartupPriority.NORMAL, callback);

		this.clearStorage = clearStorage;
	}

	@Override
	public void run() {
		AppCompatActivity activity = getActivity();
		// A collected activity skips the reset silently; completion is still reported below so the
		// coordinator's parallel count can reach zero.
		if (activity != null && clearStorage) {
			NetworkMapManager.reset(activity);
		}

		// done.
		notifyTaskComplete();
	}
}
