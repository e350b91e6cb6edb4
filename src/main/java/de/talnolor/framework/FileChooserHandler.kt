/*
 * Bridges WebView file chooser requests to activity results. startFileChooser stores the web view,
 * callback and params, then either requests camera permission or launches the chooser directly.
 * The result handlers read those stored fields later. A grant leads on to the chooser, while a
 * denial answers the callback with null and shows a snackbar linking to the app's system
 * permission settings.
 */
package de.talnolor.framework

import android.Manifest
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import android.webkit.WebView
import androidx.activity.result.ActivityResultCaller
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.resultcontracts.MultiplePermissionsContract
import de.talnolor.common.R
import de.talnolor.utils.material.createSnackbar
import de.talnolor.utils.openSystemPermissionSettingsForApp

class FileChooserHandler(activityResultCaller: ActivityResultCaller) {

    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var fileChooserParams: FileChooserParams? = null
    private var webView: WebView? = null

    private val fileChooserLauncher =
        activityResultCaller.registerForActivityResult(FileChooserContract()) { onFileChosen(it) }
    private val permissionLauncher =
        activityResultCaller.registerForActivityResult(MultiplePermissionsContract()) { onPermissionResult(it) }

    private fun onFileChosen(uri: Uri?) {
        // pass the chosen uri to the web view, or null if nothing was chosen
        filePathCallback?.onReceiveValue(if (uri != null) arrayOf(uri) else null)
    }

    private fun onPermissionResult(result: Map<String, Boolean>) {
        // If the camera permission was not denied, launch the file selection dialog.
        if (result[Manifest.permission.CAMERA] != false) {
            // File chooser can now be safely called.
            fileChooserLauncher.launch(fileChooserParams!!)
        } else {
            // On denied permission, pass null to the callback.
            filePathCallback?.onReceiveValue(null)

            // The snackbar needs the stored web view as its anchor; without one, the denial only
            // answers the callback.
            webView?.let {
                it.createSnackbar(
                    R.string.haf_permission_external_storage_images,
                    Snackbar.LENGTH_SHORT
                )
                    ?.setAction(R.string.haf_permission_external_storage_snackbar_action) { v ->
                        v?.context?.let { context -> context.openSystemPermissionSettingsForApp() }
                    }
                    ?.show()
            }
        }
    }

    fun startFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // cache the info and ask for permission if necessary
        this.webView = webView
        this.filePathCallback = filePathCallback
        this.fileChooserParams = fileChooserParams

        // Camera-only image requests ask for permission first. All other requests, including mixed
        // or non-image types, open the chooser at once.
        if (fileChooserParams.shouldUseCamera()) {
            permissionLauncher.launch(arrayOf(Manifest.permission.CAMERA))
        } else {
            fileChooserLauncher.launch(fileChooserParams)
        }

        // Returning true promises WebView that filePathCallback will be invoked later, from
        // onFileChosen or the denial branch.
        return true
    }
}
