package de.talnolor.app.startup;

/**
 * Called at most once per coordinator, after both the serial and the parallel tasks are done.
 */
public interface StartupCompleteCallback {
	/**
	 * Will be called from the last executed task after all other tasks are finished.
	 */
	void notifyStartupComplete();
}
