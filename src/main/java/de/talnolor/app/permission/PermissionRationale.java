/*
 * Contract for deciding whether to explain permissions and for showing that explanation, with the
 * outcome sent to a RationaleCallback.
 */
package de.talnolor.app.permission;

public interface PermissionRationale {

	boolean needsRationale(PermissionCheckResultMap result);

	void showRationale(PermissionCheckResultMap result, RationaleCallback callback);
}
