/*
 * Reports whether the camera permission is granted, in the single-entry form that
 * PermissionChecker callers expect.
 */
package de.talnolor.app.permission;

import android.Manifest;
import android.content.Context;

import de.talnolor.utils.AppUtils;

public class CameraPermissionChecker implements PermissionChecker {

	public final Context context;
	/**
	 * getManagedPermissions hands out this same array instance, not a copy.
	 */
	public final String[] permissions = {Manifest.permission.CAMERA};

	public CameraPermissionChecker(Context context) {
		this.context = context;
	}

	public final boolean hasCameraPermission() {
		return AppUtils.hasPermission(context, Manifest.permission.CAMERA);
	}

	@Override
	public boolean areAllPermissionsGranted() {
		return hasCameraPermission();
	}

	@Override
	public PermissionCheckResultMap checkManagedPermissions() {
		PermissionCheckResultMap result = new PermissionCheckResultMap(permissions.length);
		// Each call queries the system afresh, so the map reflects the grant state at that moment.
		result.put(Manifest.permission.CAMERA, hasCameraPermission());
		return result;
	}

	@Override
	public String[] getManagedPermissions() {
		return permissions;
	}
}
