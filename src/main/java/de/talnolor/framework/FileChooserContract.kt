package de.talnolor.framework

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.WebChromeClient.FileChooserParams
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.FileProvider
import de.talnolor.common.R
import de.talnolor.utils.createImageFile
import de.talnolor.utils.getFileProviderAuthority
import java.io.File

class FileChooserContract : ActivityResultContract<FileChooserParams, Uri?>() {

    /**
     * Set only when capture is enabled; parseResult falls back to this file when the result
     * carries no data uri.
     */
    private var cacheFile: File? = null

    override fun createIntent(context: Context, input: FileChooserParams): Intent {

        val intent = Intent(Intent.ACTION_CHOOSER).apply {
            // set the dialog title
            val title = input.title ?: context.getString(R.string.haf_choose_file)
            putExtra(Intent.EXTRA_TITLE, title)

            // add camera intent for image capture if supported
            if (input.isCaptureEnabled) {
                val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                // create a temporary file for the camera image
                val image = context.createImageFile("wvCache")
                val authority = context.getFileProviderAuthority()

                // uri where the captured image will be stored
                val imageUri = FileProvider.getUriForFile(context, authority, image)
                // The camera app writes the photo to this content uri, so the image file must
                // exist before the chooser is shown.
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                cacheFile = image

                // Offers camera capture as an extra entry next to the file picker in the chooser.
                putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(captureIntent))
            }

            // if exactly one non-empty type is accepted, use it, otherwise accept all types
            val acceptType = if (input.acceptTypes.size == 1) {
                input.acceptTypes.first().takeIf { it.isNotEmpty() } ?: "*/*"
            } else {
                "*/*"
            }

            // file picker that will be shown next to camera capture if available
            val filePickerIntent = Intent(Intent.ACTION_GET_CONTENT)
                .apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    // Normalizing lowercases the type and drops parameters, e.g. "Image/PNG"
                    // becomes "image/png".
                    type = Intent.normalizeMimeType(acceptType)
                }

            putExtra(Intent.EXTRA_INTENT, filePickerIntent)
        }

        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        // only a successful result delivers an uri
        return if (resultCode == Activity.RESULT_OK) {
            // uri will be null when it was the camera capture
            intent?.data ?: cacheFile?.let { Uri.fromFile(it) }
        } else {
            null
        }
    }
}
