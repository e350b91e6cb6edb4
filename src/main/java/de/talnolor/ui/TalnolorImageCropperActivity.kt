/*
 * Provides a crop screen built on the CanHub cropper activity, plus a result contract that
 * launches it. The contract packs the source uri and crop options into one bundle extra. onCreate
 * reads the options back from that bundle, or falls back to defaults, and onCreateOptionsMenu uses
 * them to remove rotate and flip items, retitle or re-icon the crop item, and tint icons and text.
 * The result returns as a parcelable extra, which becomes a crop result or the library's cancelled
 * result.
 */
package de.talnolor.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.ContextCompat
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.canhub.cropper.R
import com.canhub.cropper.CropImageContractOptions

internal class TalnolorImageCropperActivity() : CropImageActivity() {

    /**
     * This is assigned in onCreate after super.onCreate, and onCreateOptionsMenu reads it, so the
     * menu must not be built before that assignment.
     */
    lateinit var cropImageOptions: CropImageOptions

    @SuppressWarnings("deprecation")
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle, missing options, or a parcelable of another type all produce default
        // options, so the field is always set here.
        cropImageOptions = intent.getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE)?.getParcelable<Parcelable>(CropImage.CROP_IMAGE_EXTRA_OPTIONS) as? CropImageOptions
            ?: CropImageOptions()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // With skipEditing nothing is inflated and the menu stays empty.
        if (cropImageOptions.skipEditing) {
            return true
        }

        menuInflater.inflate(R.menu.crop_image_menu, menu)
        // This stays null unless a custom crop icon loads, and the crop item is only passed to
        // updateMenuItemIconColor in that case.
        var mCrop: Drawable? = null

        // Without rotation both rotate items are removed. With rotation and counter-rotation the
        // left item is made visible; otherwise it keeps its inflated visibility.
        if (!cropImageOptions.allowRotation) {
            menu.removeItem(R.id.ic_rotate_left_24)
            menu.removeItem(R.id.ic_rotate_right_24)
        } else if (cropImageOptions.allowCounterRotation) {
            menu.findItem(R.id.ic_rotate_left_24).isVisible = true
        }

        if (!cropImageOptions.allowFlipping) {
            menu.removeItem(R.id.ic_flip_24)
        }

        if (cropImageOptions.cropMenuCropButtonTitle != null) {
            val cropItem = menu.findItem(R.id.crop_image_menu_crop)
            cropItem.title = cropImageOptions.cropMenuCropButtonTitle
        }

        if (cropImageOptions.cropMenuCropButtonIcon != 0) {
            try {
                // Any exception from the lookup is swallowed, and the inflated icon stays. A
                // failed or null lookup leaves mCrop null, so the crop icon is not tinted below.
                mCrop = ContextCompat.getDrawable(this, cropImageOptions.cropMenuCropButtonIcon)
                menu.findItem(R.id.crop_image_menu_crop).icon = mCrop
            } catch (ignored: Exception) {}
        }

        // A color value of 0 skips all icon tinting.
        if (cropImageOptions.activityMenuIconColor != 0) {
            updateMenuItemIconColor(menu, R.id.ic_rotate_left_24, cropImageOptions.activityMenuIconColor)
            updateMenuItemIconColor(menu, R.id.ic_rotate_right_24, cropImageOptions.activityMenuIconColor)
            updateMenuItemIconColor(menu, R.id.ic_flip_24, cropImageOptions.activityMenuIconColor)
            if (mCrop != null) {
                updateMenuItemIconColor(
                    menu,
                    R.id.crop_image_menu_crop,
                    cropImageOptions.activityMenuIconColor
                )
            }
        }
        // Only the crop item gets the text color, since the list holds that single id.
        cropImageOptions.activityMenuTextColor?.also { iconTint ->
            for (id in listOf(
                R.id.crop_image_menu_crop
            )) {
                updateMenuItemTextColor(menu, id, iconTint.toInt())
            }
        }
        return true
    }

    /**
     * parseResult never returns null despite the nullable output type: it gives either the parsed
     * result or the cancelled result.
     */
    class CropImageContract : ActivityResultContract<CropImageContractOptions, CropImageView.CropResult?>() {
        override fun createIntent(
            context: Context, input: CropImageContractOptions
        ): Intent {
            // The bundle written here is the one onCreate reads back: the uri goes in as the source
            // and the crop options as the options.
            return Intent(context, TalnolorImageCropperActivity::class.java).apply {
                putExtra(
                    CropImage.CROP_IMAGE_EXTRA_BUNDLE,
                    Bundle(2).apply {
                        putParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE, input.uri)
                        putParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS, input.cropImageOptions)
                    }
                )
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): CropImageView.CropResult? {
            // A result extra of another type fails the safe cast and counts as missing. With any
            // other result code, a present result passes through unchanged.
            val result = intent?.getParcelableExtra<Parcelable>(CropImage.CROP_IMAGE_EXTRA_RESULT) as? CropImage.ActivityResult
            // A missing result or a cancelled crop yields the library's cancelled result
            return if (result == null || resultCode == Activity.RESULT_CANCELED) CropImage.CancelledResult else result
        }
    }
}
