/*
 * Registers and removes listeners for permission results, and issues permission requests tagged
 * with a request code.
 */
package de.talnolor.app.permission;

import androidx.annotation.NonNull;

public interface PermissionRequestHandler {

    void addPermissionCheckListener(ActivityPermissionResultListener listener);

    void removePermissionCheckListener(ActivityPermissionResultListener listener);

    void requestPermissionsCompat(@NonNull String[] permissions, int requestCode);
}
