/*
 * Single-method callback that runs an action for an integer request code.
 */
package de.talnolor.main;

public interface IDelayedRun {
	void execute(int requestCode);
}
