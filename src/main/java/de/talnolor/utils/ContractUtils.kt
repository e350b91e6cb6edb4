package de.talnolor.utils

import android.Manifest
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Requests the camera permission and launches [contractA] once it has been granted.
 *
 * @param activity The caller on which both activity result contracts are registered
 *
 * @param contractA The ActivityResultContract which is launched after the camera permission was granted
 *
 * @param callback callback function which eventually returns the outcome
 * to the caller providing user's permission's result
 *
 * @return The launcher requesting the camera permission
 */
fun <A> wrapInCameraPermission(
    activity: ActivityResultCaller,
    contractA: ActivityResultContract<*, A>,
    callback: (data: A?, cameraPermissionDenied: Boolean) -> Unit
): ActivityResultLauncher<Array<String>> {
    // Both registrations must happen before the caller reaches STARTED, or
    // registerForActivityResult throws.
    val launcherContract: ActivityResultLauncher<*> = activity.registerForActivityResult(
        contractA
    ) { data -> callback(data, false) }

    return activity.registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val permissionGranted = permissions[Manifest.permission.CAMERA] == true
        if (permissionGranted) {
            // contractA is launched with null input, so it must accept null.
            launcherContract.launch(null)
        } else {
            // On denial contractA never runs and the callback gets null data with the denied flag
            // set.
            callback(null, true)
        }
    }
}
