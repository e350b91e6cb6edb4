/*
 * Reports whether the contacts read permission is granted, either as a flag or as a one-entry
 * result map built from that flag.
 */
package de.talnolor.app.permission;

import android.Manifest;
import android.content.Context;

import de.talnolor.utils.AppUtils;

public class ContactsPermissionChecker implements PermissionChecker {

	public final Context context;
	public final String[] permissions = {Manifest.permission.READ_CONTACTS};

	public ContactsPermissionChecker(Context context) {
		this.context = context;
	}

	public final boolean hasContactsPermission() {
		return AppUtils.hasPermission(context, Manifest.permission.READ_CONTACTS);
	}

	@Override
	public boolean areAllPermissionsGranted() {
		return hasContactsPermission();
	}

	/**
	 * Wraps a given flag as the result for READ_CONTACTS; for example createResult(false) gives a
	 * map where isGranted and allGranted both return false.
	 */
	public final PermissionCheckResultMap createResult(boolean result) {
		PermissionCheckResultMap checkResult = new PermissionCheckResultMap(permissions.length);
		checkResult.put(Manifest.permission.READ_CONTACTS, result);
		return checkResult;
	}

	@Override
	public PermissionCheckResultMap checkManagedPermissions() {
		// The grant state is read once per call and then wrapped, so the map matches the system at
		// that moment.
		boolean hasContactsPermission = hasContactsPermission();
		return createResult(hasContactsPermission);
	}

	@Override
	public String[] getManagedPermissions() {
		// This is the field itself, so callers share one array instance.
		return permissions;
	}

}
