/*
 * Contract for objects that own a set of permissions and report their grant state, either as one
 * flag or per permission.
 */
package de.talnolor.app.permission;

public interface PermissionChecker {

	boolean areAllPermissionsGranted();

	PermissionCheckResultMap checkManagedPermissions();

	String[] getManagedPermissions();
}
