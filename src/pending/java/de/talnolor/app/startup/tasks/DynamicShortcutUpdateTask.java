/*
 * Parallel LOW-priority task that refreshes dynamic app shortcuts on the UI thread.
 */
package de.talnolor.app.startup.tasks;

import android.app.Activity;
import androidx.annotation.Nullable;

import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.shortcuts.DynamicShortcutManager;

public class DynamicShortcutUpdateTask extends StartupTask {

	public DynamicShortcutUpdateTask(@Nullable StartupTaskExecutedCallback callback) {
		super(StartupPriority.LOW, callback);
	}

	@Override
	public void run() {
		// Completion is reported before the work, so startup can finish while the shortcut update
		// is still pending; a collected activity skips the update.
		notifyTaskComplete();

		Activity activity = getActivity();
		if(activity == null)
		{
			return;
		}


		DynamicShortcutManager shortcutManager = new DynamicShortcutManager(activity);
		activity.runOnUiThread(shortcutManager::updateShortcutsIfNeeded);
	}
}
