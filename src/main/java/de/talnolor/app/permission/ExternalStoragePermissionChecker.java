/*
 * Reports whether the app holds the read and write external storage permissions by querying
 * ContextCompat for each one and collecting the booleans in a PermissionCheckResultMap.
 * areAllPermissionsGranted re-runs that query on every call. hasOldVersionFallback reports false,
 * and the matching request method does nothing.
 */
package de.talnolor.app.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;

public class ExternalStoragePermissionChecker implements PermissionChecker {
    public static final String PERMISSION_READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The array is built once per instance and returned as is, so every caller of
     * getManagedPermissions gets the same array.
     */
    private final String[] managedPermissions;
    private Context context;

    public ExternalStoragePermissionChecker(Context context) {
        managedPermissions = new String[] { PERMISSION_READ, PERMISSION_WRITE };
        this.context = context;
    }

    @Override
    public String[] getManagedPermissions() {
        return managedPermissions;
    }

    @Override
    public PermissionCheckResultMap checkManagedPermissions() {
        // The capacity of 2 matches the two managed permissions. Write is stored before read, the
        // reverse of the order in managedPermissions.
        PermissionCheckResultMap resultMap = new PermissionCheckResultMap(2);
        resultMap.put(PERMISSION_WRITE, isPermissionGranted(PERMISSION_WRITE));
        resultMap.put(PERMISSION_READ, isPermissionGranted(PERMISSION_READ));
        return resultMap;
    }

    private boolean isPermissionGranted(String permission) {
        int status = ContextCompat.checkSelfPermission(context, permission);
        return status == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean areAllPermissionsGranted() {
        return checkManagedPermissions().allGranted();
    }

    public boolean hasOldVersionFallback() {
        return false;
    }

    public void showOldVersionFallbackRequest(PermissionCheckCallback resultCallback) {
        // NO-OP
    }
}
