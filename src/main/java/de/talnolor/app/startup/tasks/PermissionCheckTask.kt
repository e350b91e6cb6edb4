/*
 * Blocks the permission startup phase until the runtime permission flow ends. preRun registers a
 * launcher for multiple permissions, and run builds the permission request on the main thread. The
 * task then suspends on the semaphore until its one permit is released, either by the launcher
 * result, by the request callback, or directly when no request is started.
 */
package de.talnolor.app.startup.tasks

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.app.permission.ActivityPermissionRationale
import de.talnolor.app.permission.AppStartPermissions
import de.talnolor.app.permission.PermissionCheckCallback
import de.talnolor.app.permission.PermissionRequest
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext

class PermissionCheckTask : StartupTask(StartupPhase.PERMISSION_CHECK) {
    // Starts with its only permit taken; released once the permission flow has finished
    private val mutex = Semaphore(permits = 1, acquiredPermits = 1)
    /**
     * Set in preRun, so run must not be called before preRun on the same instance.
     */
    private lateinit var activityResultLauncher: ActivityResultLauncher<Array<String>>

    override suspend fun preRun(activity: AppCompatActivity) {
        super.preRun(activity)
        activityResultLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            mutex.release()
        }
    }

    override suspend fun run(activity: AppCompatActivity) {
        super.run(activity)
        withContext(Dispatchers.Main.immediate) {
            val permissionRequest = PermissionRequest(
                activityResultLauncher,
                AppStartPermissions(activity),
                ActivityPermissionRationale(activity),
                PermissionCheckCallback {
                    mutex.release()
                }
            )
            // When this returns false, the permit is freed here, so the acquire below returns at
            // once instead of waiting for a result.
            if (!permissionRequest.requestPermissionIfNecessary()) {
                mutex.release()
            }
        }
        // Waits until the permission flow has released the permit
        mutex.acquire()
    }
}
