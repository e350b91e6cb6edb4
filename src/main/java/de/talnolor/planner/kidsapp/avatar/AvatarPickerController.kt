package de.talnolor.planner.kidsapp.avatar

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentManager
import de.talnolor.android.R
import de.talnolor.app.ViewNavigation
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.TalnolorBottomSheetMenu
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.ImageCropper
import de.talnolor.utils.PhotoCallback
import de.talnolor.utils.UiUtils

/**
 * This class handles the user interactions for choosing an avatar.
 */
class AvatarPickerController(
    context: Context,
    activityResultLauncher: ActivityResultLauncher<Array<String>>,
    private val viewNavigation: ViewNavigation,
    private val avatarViewModel: AvatarViewModel,
    activityResultCaller: ActivityResultCaller
) {
    private val avatarStore = AvatarStore.obtain(context)

    /**
     * Receives the image taken by the [ImageCropper].
     */
    private val photoCallback = object : PhotoCallback {
        override fun onPhotoTaken(bitmap: Bitmap?) {
            if (bitmap != null) {
                // Only marks the avatar as pending. It is persisted in confirmSelection.
                avatarViewModel.setPendingAvatar(
                    AvatarPicture(
                        GraphicUtils.toDrawable(
                            bitmap,
                            context
                        )
                    )
                )
            }
        }

        override fun onPhotoError(errorCode: PhotoCallback.ErrorCode) {
            when (errorCode) {
                PhotoCallback.ErrorCode.CAMERA_PERMISSION_MISSING -> {
                    // The permission result reaches onPermissionResult, which retries taking the
                    // photo.
                    activityResultLauncher.launch(arrayOf(Manifest.permission.CAMERA))
                }
                else -> {
                    UiUtils.showToast(context, R.string.haf_takemethere_photo_error, Toast.LENGTH_LONG)
                }
            }
        }
    }

    /**
     * Used to load an image and crop it to the desired size.
     */
    private val imageCropper = ImageCropper(context, activityResultCaller, photoCallback)

    fun onPermissionResult(result: Map<String, Boolean?>) {
        // Only an explicit grant retries. Denial or a missing entry does nothing.
        if (result[Manifest.permission.CAMERA] == true) {
            takePhoto()
        }
    }

    /**
     * Opens the avatar selection screen and takes over the selected avatar.
     */
    fun pickAvatar(screen: TalnolorViewFragment) {
        val requestKey = "REQUEST_PICK_AVATAR"

        // Registered before navigating so the result of the selection screen is not missed.
        FragmentResultManager.registerListener(requestKey, screen) { _, result ->
            val position = result.getInt("RESULT_SELECTED_POSITION", -1)
            // Negative positions, including the -1 default for a missing key, keep the current
            // pending avatar. The index assumes the selection grid lists avatarStore's avatars in
            // the same order.
            if (position >= 0) {
                avatarViewModel.setPendingAvatar(avatarStore.getAvatars()[position])
            }
        }
        viewNavigation.navigateTo(
            AvatarSelectionFragment.newInstance(requestKey),
            null,
            7
        )
    }

    /**
     * Starts the camera to take a picture that is used as avatar.
     */
    fun takePhoto() {
        imageCropper.checkCameraPermissionTakePhotoAndCrop()
    }

    /**
     * Opens the gallery to select a picture that is used as avatar.
     */
    fun pickFromGallery() {
        imageCropper.chooseGalleryPhotoAndCrop()
    }

    /**
     * Persists the selected image and navigates back.
     */
    fun confirmSelection() {
        // Saved before leaving, so the pending avatar is persisted while this screen is still
        // current.
        avatarViewModel.saveAvatar()
        viewNavigation.popBack()
    }

    /**
     * Shows a menu to choose an avatar, take a photo or pick one from the gallery.
     */
    fun showEditMenu(fragmentManager: FragmentManager, screen: TalnolorViewFragment) {
        TalnolorBottomSheetMenu(R.menu.haf_kidsapp_edit_avatar_image_menu) {
            when (it.itemId) {
                R.id.kidsapp_action_choose_avatar -> {
                    pickAvatar(screen)
                }
                R.id.kidsapp_action_camera -> {
                    takePhoto()
                }
                R.id.kidsapp_action_gallery -> {
                    pickFromGallery()
                }
            }
            // Every item counts as handled, including unknown ids.
            true
        }.show(fragmentManager, "editAvatarIconMenu")
    }

    private companion object
}
