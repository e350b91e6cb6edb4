/*
 * Shows a popup of icon sources and turns the chosen source into an IconWrapper delivered to the
 * registered IconCallback. Icon and initials choices open screens through viewNavigation and come
 * back through result listeners under derived request keys. Camera and gallery choices go through
 * ImageCropper and come back through photoCallback. setCallback should run before a choice is
 * made, since results that arrive while no callback is set are dropped.
 */
package de.talnolor.utils

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResultCaller
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.LifecycleOwner

import de.talnolor.app.ViewNavigation
import de.talnolor.common.R
import de.talnolor.data.history.SmartLocationResourceProvider
import de.talnolor.tracking.Webbug
import de.talnolor.ui.IconSelector
import de.talnolor.ui.IconSelector.IconCallback
import de.talnolor.ui.IconSelector.IconWrapper
import de.talnolor.ui.takemethere.screen.TakeMeThereIconSelectionScreen
import de.talnolor.ui.takemethere.screen.TakeMeThereInitialsEditScreen

class IconPickerImplementation(
    context: Context,
    private val viewNavigation: ViewNavigation,
    private val lifecycleOwner: LifecycleOwner,
    requestKey: String,
    activityResultCaller: ActivityResultCaller
) : IconSelector {

    /**
     * Suffixes keep the two screen results apart under one base key: requestKey "pick" gives
     * "pick.icon" here and "pick.initials" below.
     */
    private val iconRequestKey: String = "$requestKey.icon"
    private val initialsRequestKey: String = "$requestKey.initials"

    private var callback: IconCallback? = null

    /**
     * Must stay declared before imageCropper: property initializers run in order, so swapping them
     * would hand ImageCropper a null callback.
     */
    val photoCallback: PhotoCallback = object : PhotoCallback {
        override fun onPhotoTaken(cropped: Bitmap?) {
            // A null cropped bitmap counts as failure; with no callback set the result is
            // discarded.
            callback?.let {
                if (cropped != null) {
                    val icon = IconWrapper(bitmap = cropped)
                    it.onIconReady(icon)
                } else {
                    it.onIconFailed()
                }
            }
        }

        override fun onPhotoError(errorCode: PhotoCallback.ErrorCode) {
            // The toast is shown even when no callback is set.
            callback?.onIconFailed()
            UiUtils.showToast(context, R.string.haf_takemethere_photo_error, Toast.LENGTH_LONG)
        }
    }

    /**
     * Built during construction so ImageCropper registers its launchers while the activity result
     * caller can still accept registrations.
     */
    private val imageCropper = ImageCropper(context, activityResultCaller, photoCallback)

    override fun selectIcon(context: Context, anchorView: View?, currentIcon: IconWrapper?, name: String?, trackingKey: String?) {
        // anchorView must be non-null; the !! throws otherwise.
        val menu = PopupMenu(context, anchorView!!)
        menu.menuInflater.inflate(R.menu.haf_takemethere_icon_edit, menu.menu)
        val menuItemClickListener = PopupMenu.OnMenuItemClickListener { item ->
            callback?.onIconLoaded()
            when (item.itemId) {
                R.id.menu_takemethere_icon -> {
                    val screen = TakeMeThereIconSelectionScreen.newInstance(currentIcon?.iconKey, iconRequestKey)
                    viewNavigation.navigate(screen, 7)
                    trackingKey?.let {
                        Webbug.trackEvent(it, Webbug.Param("type", "icon"))
                    }
                    true
                }
                R.id.menu_takemethere_camera -> {
                    imageCropper.checkCameraPermissionTakePhotoAndCrop()
                    trackingKey?.let {
                        Webbug.trackEvent(it, Webbug.Param("type", "camera"))
                    }
                    true
                }
                R.id.menu_takemethere_gallery -> {
                    imageCropper.chooseGalleryPhotoAndCrop()
                    trackingKey?.let {
                        Webbug.trackEvent(it, Webbug.Param("type", "album"))
                    }
                    true
                }
                R.id.menu_takemethere_initials -> {
                    // Prefers existing initials, then ones made from name; with neither, the edit
                    // screen gets null.
                    val initials = currentIcon?.initials ?: name?.let { SmartLocationResourceProvider.makeInitials(it) }
                    val screen = TakeMeThereInitialsEditScreen.createInstance(initials, initialsRequestKey)
                    viewNavigation.navigate(screen, 7)
                    trackingKey?.let {
                        Webbug.trackEvent(it, Webbug.Param("type", "initials"))
                    }
                    true
                }
                else -> false
            }
        }
        menu.setOnMenuItemClickListener(menuItemClickListener)

        // With a single menu item the popup is skipped and that item is handled as if it were
        // clicked.
        if (menu.menu.size() == 1) {
            menuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
        } else {
            menu.show()
        }
    }

    override fun setCallback(callback: IconCallback?) {
        this.callback = callback
        // The listeners capture the callback parameter rather than the field and report a null
        // result as a failure; each call registers them again.
        TakeMeThereIconSelectionScreen.registerResultListener(iconRequestKey, lifecycleOwner) { key ->
            if (key != null) {
                callback?.onIconReady(IconWrapper(iconKey = key))
            } else {
                callback?.onIconFailed()
            }
        }
        TakeMeThereInitialsEditScreen.registerResultListener(initialsRequestKey, lifecycleOwner) { initials ->
            if (initials != null) {
                callback?.onIconReady(IconWrapper(initials = initials))
            } else {
                callback?.onIconFailed()
            }
        }
    }
}
