/*
 * Callback that hands the outcome of a permission check to its caller as a
 * PermissionCheckResultMap.
 */
package de.talnolor.app.permission;

public interface PermissionCheckCallback {

	void onCheckResult(PermissionCheckResultMap result);

}
