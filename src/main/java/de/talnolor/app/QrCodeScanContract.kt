/*
 * Launches the in-app QR scanner in simple mode through an action limited to this package, and
 * turns its reply into the scanned text. The companion pairs the contract with a camera permission
 * request via wrapInCameraPermission, so callers launch it with permission names and get back the
 * code plus a Boolean.
 */
package de.talnolor.app

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract

import de.talnolor.android.QrCodeScanner
import de.talnolor.utils.wrapInCameraPermission

class QrCodeScanContract : ActivityResultContract<Void?, String?>() {
    override fun createIntent(context: Context, input: Void?) =
        Intent("de.talnolor.actions.QRCODE")
            .setPackage(context.packageName)
            .putExtra("de.talnolor.extras.QR_SCANNER_MODE", QrCodeScanner.Mode.SIMPLE)

    /**
     * Any result other than RESULT_OK, or a missing intent, yields null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?) =
        if (resultCode == Activity.RESULT_OK && intent != null) {
            intent.getStringExtra("de.talnolor.extras.QR_CODE")
        } else {
            null
        }

    companion object {
        /**
         * A wrapper around [QrCodeScanContract] that first checks for [Manifest.permission.CAMERA] before launching
         */
        fun registerCameraPermission(
            activity: ActivityResultCaller,
            callback: (String?, Boolean) -> Unit,
        ): ActivityResultLauncher<Array<String>> = wrapInCameraPermission(activity, QrCodeScanContract(), callback)
    }
}
