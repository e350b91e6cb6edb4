/*
 * Runs one permission request for a PermissionChecker. It checks current grants and may consult a
 * PermissionRationale. It then launches the activity-result launcher with only the missing
 * permissions, or reports every managed permission to the callback as granted.
 * requestPermissionIfNecessaryJVM wraps the suspending path in the owner's lifecycle scope, for
 * callers that cannot suspend.
 */
package de.talnolor.app.permission

import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

class PermissionRequest(
    private val activityResultLauncher: ActivityResultLauncher<Array<String>>,
    private val permissionChecker: PermissionChecker,
    private val rationale: PermissionRationale?,
    private val callback: PermissionCheckCallback?
) {
    /**
     * Marks every managed permission true without checking it. Within this class it runs only when
     * nothing is missing or no request is made.
     */
    fun reportAllGranted() {
        callback?.onCheckResult(PermissionCheckResultMap(permissionChecker
            .managedPermissions
            .associateWith { true }))
    }

    @MainThread
    fun requestMissingPermissions() {
        val checkResults = permissionChecker.checkManagedPermissions()

        permissionChecker.managedPermissions
            .filterNot { managedPermission -> checkResults.isGranted(managedPermission) }
            .toTypedArray()
            .also { missingPermissions ->
                if (missingPermissions.isNotEmpty()) {
                    // If fine location is missing but coarse is granted, only the fine permission
                    // is requested.
                    activityResultLauncher.launch(missingPermissions)
                } else {
                    reportAllGranted()
                }
            }
    }

    @MainThread
    suspend fun requestPermissionIfNecessary(): Boolean {
        val checkResults = permissionChecker.checkManagedPermissions()

        // A null rationale counts as "ask", because null != false is true.
        val shouldAsk = rationale?.shouldAsk(checkResults) != false

        return if (shouldAsk) {
            requestMissingPermissions()
            true
        } else {
            false
        }
    }

    fun requestPermissionIfNecessaryJVM(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            // False means nothing was requested, for example when everything is granted or the
            // rationale's answer was false, and the callback still gets all-true.
            if (!requestPermissionIfNecessary()) {
                reportAllGranted()
            }
        }
    }

}
