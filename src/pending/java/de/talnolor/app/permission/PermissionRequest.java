package de.talnolor.app.permission;

import android.content.pm.PackageManager;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Requests the permissions managed by a {@link PermissionChecker}, optionally
 * showing a rationale first, and reports the result to a {@link PermissionCheckCallback}.
 *
 * @see PermissionChecker
 */
public class PermissionRequest implements ActivityPermissionResultListener, RationaleCompleteListener {

    private PermissionChecker permissionChecker;
    private PermissionCheckCallback resultCallback;
    private PermissionRationalePresenter rationalePresenter;
    private PermissionRequestHandler requestHandler;


    public PermissionRequest(@NonNull PermissionRequestHandler requestHandler,
                             @NonNull PermissionChecker permissionChecker,
                             @Nullable PermissionRationalePresenter rationalePresenter,
                             @Nullable PermissionCheckCallback resultCallback) {
        this.requestHandler = requestHandler;
        this.permissionChecker = permissionChecker;
        this.rationalePresenter = rationalePresenter;
        this.resultCallback = resultCallback;
    }

    /**
     * Triggers a permission request.
     *
     * If all managed permissions have been granted already, the permission
     * request is resolved immediately. Otherwise, or onshowRationaleComplete,
     * requestPermissionsCompat on the {@link PermissionRequestHandler} will be called.
     */
    public void requestPermissionIfNecessary() {
        // When everything is already granted, this resolves synchronously; on the rationale path
        // it continues later in onshowRationaleComplete.
        PermissionCheckResultMap oldResults = permissionChecker.checkManagedPermissions();

        // no need to check, if all permissions are given - continue gracefully
        if (oldResults.areAllPermissionsGranted()) {
            notifyResult(oldResults);
            return;
        } else if (rationalePresenter != null && rationalePresenter.shouldShowRequestPermissionRationale(oldResults)) {
            rationalePresenter.showRequestPermissionRationale(oldResults, this);
        } else {
            requestPermissions();
        }
    }

    public void requestPermissionIfNecessary(PermissionCheckCallback resultCallback) {
        // Replaces the stored callback for this and all later results, including those from the
        // pre-M fallback.
        this.resultCallback = resultCallback;
        requestPermissionIfNecessary();
    }

    /**
     * Forwards result map to the stored {@link PermissionCheckCallback}.
     *
     * @param results the result map to forward
     */
    private void notifyResult(PermissionCheckResultMap results) {
        if (resultCallback != null) {
            resultCallback.onPermissionCheckResult(results);
        }
    }

    /**
     * Notifies callback by supplying a new result map with given value for all
     * permissions in the permissions array
     *
     * @param value result for all permissions
     * @see PermissionChecker
     */
    private void notifyResultsForAll(boolean value) {
        // A denial sends an empty map rather than false per permission, so isPermissionGranted and
        // areAllPermissionsGranted both read false.
        PermissionCheckResultMap results;
        if (value) {
            String[] permissions = permissionChecker.getManagedPermissions();
            results = new PermissionCheckResultMap(permissions.length);
            for (String permission: permissions) {
                results.put(permission, true);
            }
        } else {
            results = new PermissionCheckResultMap(0);
        }
        notifyResult(results);
    }

    /**
     * Called when an initially shown rationale dialog completes.
     * The permission request will proceed.
     *
     * @param confirm if true, the permission request will proceed
     */
    @Override
    public void onshowRationaleComplete(boolean confirm) {
        if (confirm) requestPermissions();
        else notifyResultsForAll(false);
    }

    /**
     * Initiates the permission request.
     *
     * For each permission,
     *  1. If the permission has already been given, it will not be requested.
     *  2. On Android versions < 6, the old version fallback of the {@link PermissionChecker} is used.
     */
    private void requestPermissions() {
        // Runtime requests exist only from M on; older versions use the checker's fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestMissingPermissions();
        } else {
            fallbackToOldVersionRequest();
        }
    }

    /**
     * Sends native permission request
     */
    private void requestMissingPermissions() {
        List<String> permissionsToRequest = new ArrayList<>();
        // Checked again rather than reusing the first results, so only permissions still missing
        // at this point are requested.
        PermissionCheckResultMap oldResults = permissionChecker.checkManagedPermissions();
        for (String permission : permissionChecker.getManagedPermissions()) {
            if (!oldResults.isPermissionGranted(permission)) {
                permissionsToRequest.add(permission);
            }
        }
        if (!permissionsToRequest.isEmpty()) {
            // Registered before requesting so the result cannot arrive unheard; it is removed
            // again in onPermissionCheckResult.
            requestHandler.addPermissionCheckListener(this);
            String[] permissions = permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
            requestHandler.requestPermissionsCompat(permissions, getRequestCode());
        } else {
            // Nothing is missing, so all are reported granted without a system dialog.
            notifyResultsForAll(true);
        }
    }

    /**
     * Performs an alternative permission request for Android versions < 6.
     * If fallback request is not available, resolve immediately.
     */
    private void fallbackToOldVersionRequest() {
        if (permissionChecker.hasOldVersionFallback()) {
            // The fallback receives the callback directly, so its results do not pass through
            // notifyResult.
            permissionChecker.showOldVersionFallbackRequest(resultCallback);
        } else {
            // Without a fallback, pre-M install-time grants apply, so all are reported granted.
            notifyResultsForAll(true);
        }
    }

    @Override
    public void onPermissionCheckResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other codes belong to other requests and are ignored while this one stays registered.
        // Requests with identical managed permissions share a code and would both accept the same
        // result.
        if (requestCode == getRequestCode()) {

            requestHandler.removePermissionCheckListener(this);

            PermissionCheckResultMap resultMap = toResultMap(permissions, grantResults);
            notifyResult(resultMap);
        }
    }

    /**
     * Creates a new result map from the array data of
     * #onPermissionCheckResult
     *
     * @param permissions array of permissions that have been checked
     * @param grantResults array of result values for the supplied permissions
     * @return a result map for the supplied permissions and result values.
     */
    private PermissionCheckResultMap toResultMap(String[] permissions, int[] grantResults) {
        // Holds only the permissions actually requested, not ones granted earlier; an empty result
        // from the system yields an empty map, which reads as denied.
        PermissionCheckResultMap resultMap = new PermissionCheckResultMap(permissions.length);
        for (int i = 0; i < permissions.length; ++i) {
            resultMap.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        return resultMap;
    }

    /**
     * Calculates a request code for the managed permissions.
     *
     * This method returns the lowest 8 bits of the hash code of all managed permissions.
     */
    private int getRequestCode() {
        // The same permission array always yields the same code, and masking keeps it within
        // 0–255.
        return Arrays.hashCode(permissionChecker.getManagedPermissions()) & 0xFF;
    }
}
