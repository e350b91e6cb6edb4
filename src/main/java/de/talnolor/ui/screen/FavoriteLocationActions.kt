package de.talnolor.ui.screen

import android.content.Context
import android.view.View
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.data.contacts.ContactProvider
import de.talnolor.data.history.SmartLocationResourceProvider
import de.talnolor.locationsearch.LocationSearchCallback
import de.talnolor.locationsearch.LocationSearchConfiguration
import de.talnolor.tracking.Webbug
import de.talnolor.ui.IconSelector
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.GraphicUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import de.talnolor.utils.findActivity

/**
 * Implements actions that can be performed on a smart location screen.
 */
open class FavoriteLocationActions @JvmOverloads constructor(
    /* Context */
    val context: Context,
    /* Launcher for user permissions */
    private val permissionLauncher: ActivityResultLauncher<Array<String>>,
    /* The view model for the screen */
    val viewModel: FavoriteLocationViewModel,
    private val locationSearch: LocationSearchCallback,
    private val iconPicker: IconSelector,
    activityResultCaller: ActivityResultCaller,
) {

    /**
     * A function that is called when an action has completed, e.g. when a fragment is to be closed.
     */
    var onCompleted: (() -> Unit)? = null

    /**
     * A function that is called when a location search has returned or the icon selection failed.
     */
    var onCancelled: (() -> Unit)? = null

    /**
     * Registers the location search and icon picker callbacks.
     */
    fun registerCallbacks() {
        /* Register location search callback */
        locationSearch.setResultListener { location, stationId ->
            when (stationId) {
                /* This is the main location */
                -1 -> {
                    // A null location means the search was cancelled; onCancelled runs whether or
                    // not a location came back.
                    if (location != null) {
                        // The chosen location is stored first, so a current-position entry is
                        // usable at once and is replaced later only if resolving succeeds.
                        viewModel.setMainLocation(location)
                        resolveCurrentPosition(location)
                    }
                    onCancelled?.invoke()
                }
                /* This is one of the favorite locations */
                else -> {
                    if (location != null) {
                        // Here stationId is the favorite index that onPreferredStationClicked
                        // passed to askForLocation.
                        viewModel.setPreferredStation(stationId, location)
                    }
                    onCancelled?.invoke()
                }
            }
        }

        /* Register icon picker callback */
        iconPicker.setCallback(object : IconSelector.IconCallback {

            override fun onIconReady(image: IconSelector.IconWrapper) {
                viewModel.setImage(image)
            }

            override fun onIconLoaded() {
                onCompleted?.invoke()
            }

            override fun onIconFailed() {
                onCancelled?.invoke()
            }

        })
    }

    /**
     * These values can be customised.
     */
    @get:StringRes
    open val questionTextResId: Int
        get() = R.string.haf_question_save_or_discard

    @get:StringRes
    open val yesTextResId: Int
        get() = R.string.haf_yes

    @get:StringRes
    open val cancelTextResId: Int
        get() = R.string.haf_no

    open val deleteCancelTextResId: Int
        @StringRes
        get() = R.string.haf_no

    open val deleteConfirmTextResId: Int
        @StringRes
        get() = R.string.haf_yes

    open val deleteMessage : CharSequence
    get()  = context.getString(R.string.haf_location_favorite_confirm_delete)

    /**
     * Hook for permission results.
     */
    fun onPermissionStateChange(result: Map<String, Boolean>) {
        // positionResolver stays null until a current-position location has been chosen, and then
        // this call does nothing.
        positionResolver?.onPermissionStateChange(result)
    }

    /**
     * Called when a contact should be selected.
     */
    fun onContactClicked(anchor: View) {
        Webbug.trackEvent("takemethere-contact-pressed")
        contactPicker.requestContacts(anchor)
    }

    /**
     * Called when an icon should be selected
     */
    fun onIconClicked(anchor: View) {
        iconPicker.selectIcon(context, anchor, viewModel.getImageState(), viewModel.alias.value, "takemethere-icon-changed")
    }

    /**
     * Called when the main location should be modified.
     */
    fun onSearchClicked() {
        // onCompleted runs before the search screen is opened.
        onCompleted?.invoke()
        val config = LocationSearchConfiguration()
        config.storeInHistory = false
        // -1 marks the main location
        locationSearch.askForLocation(config, viewModel.locationName.value, -1)
    }

    /**
     * Called when one of the smaller locations should be modified.
     */
    fun onPreferredStationClicked(index: Int) {
        // Indices at or beyond the view model's maximum are ignored and no search is opened.
        if (index >= viewModel.maxPreferredStations) {
            return
        }

        onCompleted?.invoke()
        val config = LocationSearchConfiguration()
        // Falls back to no initial text when there are no candidates or the index is past the end
        // of the list.
        val initialText = viewModel.candidates.value?.preferredStations?.getOrNull(index)?.name
        config.disableDefaultSources(true)
        config.storeInHistory = false
        locationSearch.askForLocation(config, initialText, index)
    }

    /**
     * Asks the user for confirmation before deleting this smart location.
     */
    fun askAndDeleteSmartLocation() {
        // The coroutine lives in viewModelScope, so if that scope is cancelled while the dialog is
        // open, nothing is deleted.
        viewModel.viewModelScope.launch {
            if (isConfirmed(deleteMessage, deleteConfirmTextResId, deleteCancelTextResId)) {
               viewModel.cancelFavorite()
            }
        }
    }

    /**
     * Asks the user for confirmation when exiting.
     */
    fun askAndCancel() {
        viewModel.viewModelScope.launch {
            // Without unsaved changes the screen is cancelled without asking.
            if (!viewModel.hasChanges) {
                viewModel.notifyRefresh()
                return@launch
            }

            if (isConfirmed(context.getString(questionTextResId), yesTextResId, cancelTextResId)) {
                viewModel.notifyRefresh()
            }
        }
    }

    /* Holds the currently active position resolver */
    private var positionResolver: CurrentPositionResolver? = null

    private val contactPicker = ContactPicker(activityResultCaller) { contactUri ->
        val contact = ContactProvider(context).loadContact(contactUri)
        if (contact != null) {
            viewModel.setAlias(contact.name)
            val p = contact.photo
            // A contact photo is masked to the emoji shape; without a photo the icon shows the
            // initials of the contact name.
            val icon = if (p != null) IconSelector.IconWrapper(GraphicUtils.mask(p, ContextCompat.getDrawable(context, R.drawable.haf_emoji_mask))) else IconSelector.IconWrapper(initials = SmartLocationResourceProvider.makeInitials(contact.name))
            viewModel.setImage(icon)
            // The previous main location is cleared so the contact's address, sent with id -1,
            // becomes the new main location.
            viewModel.setMainLocation(null)
            val address = contact.address
            if (!address.isNullOrEmpty()) {
                // Each run of line breaks becomes one separator, e.g. "Main St 1\r\n12345 Town"
                // gives "Main St 1, 12345 Town".
                val pattern = Regex("""[\n\r]+""")
                val formattedAddress = address.replace(pattern, ", ")
                if(formattedAddress.isNotEmpty()) {
                    sendLocation(Location(formattedAddress))
                }
            }
        }
    }

    /**
     * Displays a dialog asking the user to confirm an action.
     */
    public suspend fun isConfirmed(message: CharSequence, @StringRes positiveButtonText: Int, @StringRes negativeButtonText: Int) = channelFlow {
        // The dialog is built on the main thread, and each button sends its answer into the flow.
        withContext(Dispatchers.Main) {
            AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveButtonText) { _, _ -> trySend(true) }
                .setNegativeButton(negativeButtonText) { _, _ -> trySend(false) }
                .show()
        }
        // This keeps the channel open until an answer arrives. Without it the block would finish
        // at once, and first() would throw on the empty flow. If the dialog is dismissed without
        // pressing a button, nothing is sent and the caller stays suspended until its scope is
        // cancelled.
        awaitClose()
    }.first()

    /**
     * Resolves the passed location if it is actually the current position.
     *
     * @param location The location to resolve
     */
    private fun resolveCurrentPosition(location: Location) {
        /* Only resolve the current position */
        if (location.type != 98) {
            // Locations of any other type are kept exactly as chosen.
            return
        }

        /* Fetch activity */
        val activity = context.findActivity() ?: return

        /* Resolve this location as the current position */
        positionResolver = CurrentPositionResolver(activity, permissionLauncher, null, { resolvedLocation, _ ->
            if (resolvedLocation != null) {
                // A null result leaves the unresolved location in place.
                viewModel.setMainLocation(resolvedLocation)
            }
        }, 0)

        /* Start resolving position */
        positionResolver?.startOnNewThread()
    }

    /**
     * Sends the passed location result to the listener.
     */
    private fun sendLocation(location: Location) {
        // onCompleted runs before the location is handed on.
        onCompleted?.invoke()
        // Id -1 routes the result to the main-location branch of the result listener.
        locationSearch.onLocationPicked(location, -1)
    }

    companion object {
        const val DEFAULT_MAX_ITEMS = 8
    }
}
