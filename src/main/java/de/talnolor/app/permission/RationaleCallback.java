/*
 * Receives the boolean outcome of a rationale once it has finished.
 */
package de.talnolor.app.permission;

public interface RationaleCallback {

	void onRationaleResult(boolean needsRequest);

}
