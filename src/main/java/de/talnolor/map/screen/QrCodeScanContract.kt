package de.talnolor.map.screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import de.talnolor.android.QrCodeScanner
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.utils.wrapInCameraPermission

/**
 * This [ActivityResultContract] starts the QR code scanner in X_MODE and parses the scanned code
 * into a [Location] via [Location.deserialize].
 */
class QrCodeScanContract : ActivityResultContract<Void?, Location?>() {
    /**
     * The explicit package keeps the action from resolving outside this app; the input is unused.
     */
    override fun createIntent(context: Context, input: Void?): Intent =
        Intent("de.talnolor.actions.QRCODE")
            .setPackage(context.packageName)
            .putExtra("de.talnolor.extras.QR_SCANNER_MODE", QrCodeScanner.Mode.X_MODE)
            .putExtra("de.talnolor.extras.HINT_TEXT", context.getString(R.string.haf_xbook_scan_vehicle_code))
            .putExtra("de.talnolor.extras.ERROR_MESSAGE", context.getString(R.string.haf_xbook_scan_vehicle_code_failed))


    /**
     * Any result code other than RESULT_OK yields null; a missing intent or extra reaches
     * deserialize as null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Location? =
        if (resultCode == Activity.RESULT_OK) {
            Location.deserialize(intent?.getStringExtra("de.talnolor.extras.QR_CODE"))
        } else {
            null
        }

    companion object {
        /**
         * Create a wrapper using [wrapInCameraPermission] with [QrCodeScanContract].
         */
        fun registerQrScanner(
            activity: ActivityResultCaller,
            callback: (result: Location?, permissionDenied: Boolean) -> Unit
        ): ActivityResultLauncher<Array<String>> {
            // The returned launcher takes a String array rather than the contract's Void input;
            // the callback also reports whether camera permission was denied.
            return wrapInCameraPermission(activity, QrCodeScanContract(), callback = callback)
        }
    }
}
