package de.talnolor.app.permission;

/**
 * An interface used by the {@link PermissionRequest} class
 * to show an additional rationale for permission requests.
 *
 * @see PermissionRequest
 */
public interface PermissionRationalePresenter {

    /**
     * Checks, if a permission rationale should be shown.
     *
     * @param failedPermissions map of failed permission checks
     * @return true, if rationale should be shown
     */
    boolean shouldShowRequestPermissionRationale(PermissionCheckResultMap failedPermissions);

    /**
     * Displays a permission rationale.
     *
     * @param failedPermissions map of failed permission checks
     * @param listener a listener to confirm completion of rationale
     */
    void showRequestPermissionRationale(PermissionCheckResultMap failedPermissions, RationaleCompleteListener listener);
}
