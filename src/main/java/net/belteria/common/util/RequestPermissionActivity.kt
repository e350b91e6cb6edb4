/*
 * Requests runtime permissions passed as a comma-separated Permissions extra, resumes a waiting
 * coroutine with whether all were granted, then finishes. The caller sets the continuation before
 * launching the activity; it lives in a companion field, so a second setContinuation replaces the
 * first.
 */
package net.belteria.common.util

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import kotlin.coroutines.Continuation

class RequestPermissionActivity : Activity() {

    companion object {
        private var continuation: Continuation<Boolean>? = null

        fun setContinuation(d: Continuation<Boolean>) {
            continuation = d
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing Permissions extra throws before any request is made.
        val perms = intent.getStringExtra("Permissions") ?: throw IllegalArgumentException("No Permissions to request given!")
        ActivityCompat.requestPermissions(
            this,
            perms.split(",").toTypedArray(),
            0
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Resumes with true only if every permission was granted. An empty result array
        // yields false.
        continuation?.resumeWith(Result.success(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }))
        // Clearing the field keeps a later result from resuming the same continuation twice, which
        // would throw.
        continuation = null;
        finish()
    }
}
