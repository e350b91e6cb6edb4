/*
 * Runs a pick-and-crop flow for a round icon from the camera or gallery and reports the outcome to
 * a PhotoCallback. Both launchers are registered when the object is created, so it must be built
 * before the owning activity result caller starts. The camera path first checks or requests the
 * camera permission. Both paths then open the cropper with a square oval crop, and the crop result
 * is decoded into a bitmap and made oval.
 */
package de.talnolor.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.os.Build
import android.provider.MediaStore

import androidx.activity.result.ActivityResultCaller
import androidx.core.content.ContextCompat

import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView

import de.talnolor.android.resultcontracts.MultiplePermissionsContract
import de.talnolor.common.R
import de.talnolor.ui.TalnolorImageCropperActivity

class ImageCropper(
    private val context: Context,
    activityResultCaller: ActivityResultCaller,
    callback: PhotoCallback
) {
    private val cropLauncher =
        activityResultCaller.registerForActivityResult(TalnolorImageCropperActivity.CropImageContract()) {
            when {
                // Success decodes the cropped URI; on API 28 and above uriContent must be
                // non-null, and the decoded bitmap is copied to a mutable RGBA_F16 bitmap.
                it?.isSuccessful == true -> {
                    val bitmap = run {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            val source =
                                ImageDecoder.createSource(context.contentResolver, it.uriContent!!)
                            ImageDecoder.decodeBitmap(source).copy(Bitmap.Config.RGBA_F16, true)
                        } else {
                            @Suppress("DEPRECATION")
                            MediaStore.Images.Media.getBitmap(context.contentResolver, it.uriContent)
                        }
                    }
                    // A null bitmap is passed on as null rather than reported through
                    // onPhotoError.
                    callback.onPhotoTaken(bitmap?.let { itd -> CropImage.toOvalBitmap(itd) })
                }
                // Any other result, including a null one, maps to UNKNOWN.
                it is CropImage.CancelledResult -> callback.onPhotoError(PhotoCallback.ErrorCode.CANCELED_BY_USER)
                else -> callback.onPhotoError(PhotoCallback.ErrorCode.UNKNOWN)
            }
        }

    private val permissionLauncher =
        activityResultCaller.registerForActivityResult(MultiplePermissionsContract()) {
            // A missing map entry counts as granted; only an explicit false reports
            // CAMERA_PERMISSION_MISSING.
            if (it[Manifest.permission.CAMERA] != false) {
                launchCropper(gallery = false, camera = true)
            } else {
                callback.onPhotoError(PhotoCallback.ErrorCode.CAMERA_PERMISSION_MISSING)
            }
        }

    fun checkCameraPermissionTakePhotoAndCrop() {
        // The permission request is skipped when the camera permission is already granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            launchCropper(gallery = false, camera = true)
        } else {
            permissionLauncher.launch(arrayOf(Manifest.permission.CAMERA))
        }
    }

    fun chooseGalleryPhotoAndCrop() {
        launchCropper(gallery = true, camera = false)
    }

    private fun launchCropper(gallery: Boolean, camera: Boolean) {
        // Uses a fixed 1:1 ratio with an oval shape. Width and height both use the icon-size
        // dimension, and RESIZE_INSIDE keeps the output within that square.
        val options = CropImageOptions(
            imageSourceIncludeGallery = gallery,
            imageSourceIncludeCamera = camera,
            cropShape = CropImageView.CropShape.OVAL,
            cornerShape = CropImageView.CropCornerShape.OVAL,
            fixAspectRatio = true,
            aspectRatioX = 1,
            aspectRatioY = 1,
            activityMenuTextColor = context.getColor(R.color.haf_actionbar_text),
            outputRequestWidth = context.resources.getDimensionPixelSize(R.dimen.haf_imagecropper_icon_size),
            outputRequestHeight = context.resources.getDimensionPixelSize(R.dimen.haf_imagecropper_icon_size),
            outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE,
            activityBackgroundColor = context.getColor(R.color.haf_background),
            toolbarColor = context.getColor(R.color.haf_actionbar_background),
            toolbarBackButtonColor = context.getColor(R.color.haf_actionbar_text),
        )
        // No image URI is given, so the source comes from the gallery and camera flags.
        val options1 = CropImageContractOptions(null, options)
        cropLauncher.launch(options1)
    }
}
