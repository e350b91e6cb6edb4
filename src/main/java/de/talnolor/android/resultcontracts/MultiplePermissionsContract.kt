package de.talnolor.android.resultcontracts

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

import de.talnolor.utils.PermissionUtils

/**
 * Invokes the permission dialog for all permissions required.
 * This also properly checks if a permission is requires, so a
 * specific check on the android version is not necessary.
 */
class MultiplePermissionsContract : ActivityResultContract<Array<String>, Map<String, Boolean>>() {
    private val permissionContract = ActivityResultContracts.RequestMultiplePermissions()

    override fun createIntent(context: Context, input: Array<String>): Intent {
        // Only permissions that PermissionUtils still reports as required reach the system dialog.
        val filteredPermissions = input.filter { PermissionUtils.requiresPermission(context, it) }
        return permissionContract.createIntent(context, filteredPermissions.toTypedArray())
    }

    /**
     * Filtered the same way as createIntent, so both see the same array. An empty or fully granted
     * array lets the wrapped contract answer without showing a dialog.
     */
    override fun getSynchronousResult(context: Context, input: Array<String>): ActivityResultContract.SynchronousResult<Map<String, Boolean>>? {
        val filteredPermissions = input.filter { PermissionUtils.requiresPermission(context, it) }
        return permissionContract.getSynchronousResult(context, filteredPermissions.toTypedArray())
    }

    /**
     * The map holds only the filtered permissions; permissions dropped as not required are absent
     * from it.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        return permissionContract.parseResult(resultCode, intent)
    }
}
