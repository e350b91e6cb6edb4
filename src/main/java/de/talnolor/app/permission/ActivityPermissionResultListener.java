package de.talnolor.app.permission;

/**
 * Receives the result of a permission request.
 */
public interface ActivityPermissionResultListener {

    /**
     * Arguments as delivered by onRequestPermissionsResult: grantResults[i] belongs to
     * permissions[i].
     */
    void onPermissionCheckResult(int requestCode, String[] permissions, int[] grantResults);
}
