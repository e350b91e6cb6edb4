package de.talnolor.emergencycontact

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.FragmentManager
import de.talnolor.android.R
import de.talnolor.app.menu.TalnolorBottomSheetMenu
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.ImageCropper
import de.talnolor.utils.PhotoCallback
import de.talnolor.utils.UiUtils

/**
 * Handles editing of an image that is going to be saved on a contact. It can either choose an image from gallery or take a photo.
 *
 * There is a callback when an image has been cropped or chosen.
 */
class ContactImageEditor(activityResultCaller: ActivityResultCaller, context: Context, onImageCallback: ImageCallback) {

    /**
     * Declared before imageCropper because property initializers run in order and the cropper is
     * built with this callback.
     */
    private val photoCallback: PhotoCallback = ContactPhotoCallback(onImageCallback, context)
    private val imageCropper = ImageCropper(context, activityResultCaller, photoCallback)

    fun showMenu(fragmentManager: FragmentManager) {
        TalnolorBottomSheetMenu(R.menu.haf_emergency_contacts_edit_contact_image_menu, this::onMenuItemClick)
                .show(fragmentManager, "editContactIconMenu")
    }

    private fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.emergency_contact_action_camera -> takePhotoFromCamera()
            R.id.emergency_contact_action_gallery -> chooseFromGallery()
        }
        // Every item counts as handled, including ones neither branch matches.
        return true
    }

    fun takePhotoFromCamera() {
        imageCropper.checkCameraPermissionTakePhotoAndCrop()
    }

    fun chooseFromGallery() {
        imageCropper.chooseGalleryPhotoAndCrop()
    }

    /**
     * A nested, not inner, class, so it keeps no reference to the editor.
     */
    private class ContactPhotoCallback(private val onImageCallback: ImageCallback, private val context: Context) : PhotoCallback {

        override fun onPhotoError(errorCode: PhotoCallback.ErrorCode) {
            // Every error code shows the same toast.
            UiUtils.showToast(context, R.string.haf_takemethere_photo_error, Toast.LENGTH_LONG)
        }

        override fun onPhotoTaken(bitmap: Bitmap?) {
            // A null bitmap is dropped without calling onImageCallback.
            if (bitmap != null) {
                onImageCallback.onImageSelected(GraphicUtils.toDrawable(bitmap, context))
            }
        }
    }

    /**
     * Callback interface for photo callbacks.
     */
    fun interface ImageCallback {

        /**
         * Called when a photo has been selected.
         *
         * @param image the drawable representing the photo
         */
        fun onImageSelected(image: Drawable)
    }
}
