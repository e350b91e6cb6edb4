package de.talnolor.app.startup;

/**
 * Sub-tasks passed here go to the serial queue, whichever lane reported them.
 */
public interface StartupTaskExecutedCallback {
	/**
	 * Called when a startup task has finished.
	 *
	 * @param subTasks sub jobs of the task (may be empty)
	 */
	void notifyExecuted(StartupTask... subTasks);
}
