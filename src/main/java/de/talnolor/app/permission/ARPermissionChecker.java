/*
 * Combines the camera and location permission checks behind one PermissionChecker by delegating to
 * a checker for each. It offers no fallback for old versions.
 */
package de.talnolor.app.permission;

import android.content.Context;

public class ARPermissionChecker implements PermissionChecker {

    private CameraPermissionChecker cameraChecker;
    private LocationPermissionChecker locationChecker;

    public ARPermissionChecker(Context context) {
        cameraChecker = new CameraPermissionChecker(context);
        locationChecker = new LocationPermissionChecker(context);
    }

    @Override
    public boolean areAllPermissionsGranted() {
        return checkManagedPermissions().allGranted();
    }

    @Override
    public String[] getManagedPermissions() {
        String[] cameraPermissions = cameraChecker.getManagedPermissions();
        String[] locationPermissions = locationChecker.getManagedPermissions();

        // Camera permissions come first, then location ones. One camera entry and two location
        // entries give a three-element array ordered camera, location, location.
        String[] permissions = new String[
                cameraPermissions.length +
                        locationPermissions.length];
        System.arraycopy(cameraPermissions, 0, permissions, 0, cameraPermissions.length);
        System.arraycopy(locationPermissions, 0, permissions, cameraPermissions.length, locationPermissions.length);

        return permissions;
    }

    @Override
    public PermissionCheckResultMap checkManagedPermissions() {
        PermissionCheckResultMap results = cameraChecker.checkManagedPermissions();
        PermissionCheckResultMap locationChecks = locationChecker.checkManagedPermissions();

        // Location results are merged into the map the camera checker returned, so an entry for
        // the same permission would take the location value.
        results.putAll(locationChecks);

        return results;
    }

    public boolean hasOldVersionFallback() {
        return false;
    }

    public void showOldVersionFallbackRequest(PermissionCheckCallback listener) {
        // no-op
    }
}
