/*
 * Holds an editable copy of a location candidate for an edit screen and decides when that copy may
 * be stored as a favorite in the location history. Each setter replaces the value of one
 * MutableLiveData, so every mapped LiveData (alias, name, completeness, icons) follows from a
 * single state. The `candidate` field keeps the unedited reference. Duplicate checks, change
 * detection and unmarking compare against it, and only saveFavorite and cancelFavorite replace it,
 * each then firing a refresh event. Arguments travel in a Bundle written by createArgs and read
 * back by the factory.
 */
package de.talnolor.ui.screen

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.history.SmartLocationCandidateImpl
import de.talnolor.data.history.getSmartLocationCandidate
import de.talnolor.data.history.putSmartLocationCandidate
import de.talnolor.ui.IconSelector.IconWrapper
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.Text
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.setEvent

open class FavoriteLocationViewModel(
    original: SmartLocationCandidate,
    val quickAccess: Boolean = false
) : ViewModel() {

    /**
     * createArgs and both readers share the two private keys. A null bundle or a missing location
     * yields SmartLocationCandidate.empty, and a missing flag yields false.
     */
    companion object Args {
        fun createArgs(originalLocation: SmartLocationCandidate, quickAccess: Boolean): Bundle {
            return Bundle().apply {
                putSmartLocationCandidate(LOCATION_KEY, originalLocation)
                putBoolean(QUICK_ACCESS_KEY, quickAccess)
            }
        }

        fun getOriginalCandidate(arguments: Bundle?): SmartLocationCandidate {
            if (arguments != null) {
                return arguments.getSmartLocationCandidate(LOCATION_KEY) ?: SmartLocationCandidate.empty
            }
            return SmartLocationCandidate.empty
        }

        fun getQuickAccessArg(arguments: Bundle?) =
            arguments != null && arguments.getBoolean(QUICK_ACCESS_KEY)

        private const val LOCATION_KEY = "FavoriteLocationViewModel.originalLocation"

        private const val QUICK_ACCESS_KEY = "FavoriteLocationViewModel.quickAccess"
    }

    class ViewModelFactory(
        private val originalCandidate: SmartLocationCandidate,
        private val quickAccess: Boolean
    ) : ViewModelProvider.Factory {

        constructor(bundle: Bundle) : this(
            FavoriteLocationViewModel.getOriginalCandidate(bundle),
            FavoriteLocationViewModel.getQuickAccessArg(bundle)
        )

        /**
         * Looks up a public constructor taking (SmartLocationCandidate, primitive boolean) by
         * reflection. Any requested class, subclasses included, must declare exactly that
         * signature, or getConstructor throws.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return modelClass.getConstructor(SmartLocationCandidate::class.java, Boolean::class.java)
                .newInstance(originalCandidate, quickAccess)
        }

    }

    /**
     * The last loaded or saved state. Edits touch only candidateState until saveFavorite succeeds.
     */
    private var candidate: SmartLocationCandidate = original

    /**
     * Setters assign a new value here instead of changing the current one, so observers of every
     * mapped LiveData are notified.
     */
    private val candidateState = MutableLiveData<SmartLocationCandidateImpl>(SmartLocationCandidateImpl(candidate))

    val candidates: LiveData<out SmartLocationCandidate> = candidateState

    val alias: LiveData<String?> = candidateState.map(AliasMapper)

    val quickAccessLive = candidateState.map(QuickAccessMapper)

    val locationName: LiveData<String?> = candidateState.map(LocationNameMapper)

    /**
     * Defaults to 0 when unset, which makes locationAllowed false and makes setPreferredStation
     * ignore every index.
     */
    val maxPreferredStations =
        MainConfig.getInstance().getInt("LOCATION_MAX_PREFERRED_STATIONS", 0)

    /**
     * Starts from the history state of the original location and changes only in saveFavorite and
     * cancelFavorite.
     */
    var favorite: Boolean = History.isFavorite(candidate.location)
        private set

    val takeMeThereImportContact =
        quickAccess && MainConfig.getInstance().getBoolean("TAKEMETHERE_IMPORT_CONTACT_ENABLED", false)

    val complete: LiveData<Boolean> = candidateState.map(CompleteMapper)

    val canUseFavorites = MainConfig.getInstance().run {
        isTakeMeThereEnabled && isFavoriteLocationDialog
    }

    /**
     * False when no preferred stations are allowed, when there is no location, or when the
     * location's type is 1.
     */
    val locationAllowed: LiveData<Boolean> = candidates.map { smartLocation: SmartLocationCandidate ->
        maxPreferredStations > 0 && smartLocation.location != null && smartLocation.location?.type != 1
    }

    private val messages = MutableLiveData<Event<Text>>()

    val messageEvents: LiveData<Event<Text>> = messages

    /**
     * Compares the edited value with the reference using their own equality.
     */
    val hasChanges: Boolean
        get() = candidateState.value != candidate

    val isFavorite: Boolean
        get() = favorite

    val isNotFavorite: Boolean
        get() = !favorite

    /**
     * In quick-access mode, editing is only possible once the location is already a favorite.
     */
    val canEditFavorite: Boolean
        get() = favorite || !quickAccess

    private val refreshEvents = MutableLiveData<Event<Unit>>()

    val refreshEventsLive: LiveData<Event<Unit>> = refreshEvents

    /**
     * Must stay below the property declarations, because setQuickAccessEnabled reads
     * candidateState, which would not yet be initialized above this block.
     */
    init {
        if (quickAccess) {
            if (candidates.value?.isQuickAccess != true) {
                setQuickAccessEnabled(true)
            }
        }
    }

    /**
     * A location equal to the original one never counts as a duplicate, so saving an existing
     * favorite again passes.
     */
    fun isDuplicateFavorite(location: SmartLocation): Boolean {
        return location.location != candidate.location && History.isFavorite(location)
    }

    /**
     * Example with a limit of 5: a count of 4 passes, a count of 6 fails, and a count of 5 fails
     * unless the original was already a quick-access favorite filling one of those slots.
     * Non-quick-access locations never hit the limit.
     */
    fun isQuickAccessLimitExceeded(location: SmartLocation, maxFavoritesCount: Int): Boolean {
        return if (location.isQuickAccess) {
            val count = History.getQuickAccessLocationHistory().items.size
            count >= maxFavoritesCount && (count > maxFavoritesCount || !(candidate.isQuickAccess && favorite))
        } else {
            false
        }
    }

    /**
     * Skips the assignment when the alias is unchanged, so observers receive no identical value.
     */
    fun setAlias(alias: String?) {
        if (candidateState.value?.alias != alias) {
            candidateState.value = candidateState.value?.copy(alias = alias)
        }
    }


    /**
     * All three fields are null when there is no current value.
     */
    fun getImageState(): IconWrapper {
        return candidates.value.let {
            IconWrapper(it?.bitmap, it?.iconKey, it?.initials)
        }
    }

    fun setImage(value: IconWrapper) {
        candidateState.value = candidateState.value?.copy(
            iconKey = value.iconKey,
            bitmap = value.bitmap,
            initials = value.initials
        )
    }

    /**
     * Every new main location discards the preferred stations. A null location clears the main
     * location.
     */
    fun setMainLocation(location: Location?) {
        candidateState.value = candidateState.value?.copy(
            location = location?.mainMastOrThis,
            preferredStations = emptyList()
        )
    }

    /**
     * Indexes at or beyond the limit are ignored. An index past the end appends instead: with
     * stations [A], a limit of 4 and index 3, the station becomes the second entry.
     */
    fun setPreferredStation(index: Int, location: Location) {
        if (index >= maxPreferredStations) {
            return
        }
        // Works on a copied list and stores it through copy. Nothing happens when the value or its
        // list is null.
        candidateState.value?.preferredStations?.toMutableList()?.run {
            if (index < size) {
                this[index] = location
            } else {
                add(location)
            }
            candidateState.value =
                candidateState.value?.copy(preferredStations = this)
        }
    }

    /**
     * Enabling reuses the original candidate's timestamp when it has one, otherwise the current
     * time. Disabling sets the timestamp to null.
     */
    fun setQuickAccessEnabled(enabled: Boolean) {
        candidateState.value = candidateState.value?.copy(
            quickAccessTimestamp = if (enabled) {
                candidate.quickAccessTimestamp ?: DateTimeUtils.getCurrentTimeMillis()
            } else {
                null
            }
        )
    }

    /**
     * Emits a refresh event without changing any state.
     */
    fun notifyRefresh() {
        refreshEvents.setEvent();
    }

    /**
     * The duplicate check comes first, then the quick-access limit; each posts a message and
     * aborts. Only after both pass are the history and the reference updated. A null value does
     * nothing.
     */
    fun saveFavorite() {
        val smartLocation = candidateState.value?.toSmartLocation()
        if (smartLocation != null) {
            // Check if we already have this location in favorites
            if (isDuplicateFavorite(smartLocation)) {
                messages.setEvent(Text.FromResource(R.string.haf_location_favorite_duplicate_location))
                return
            }
            val maxFavoritesCount = MainConfig.getInstance().takeMeThereMaxItemCount
            if (isQuickAccessLimitExceeded(smartLocation, maxFavoritesCount)) {
                messages.setEvent(
                    Text.FromPlurals(
                        R.plurals.haf_location_favorite_count_exceeded,
                        maxFavoritesCount,
                        maxFavoritesCount
                    )
                )
                return
            }
            // When the main location changed, the original location is marked as not favorite
            // before the new one is marked.
            if (smartLocation.location != candidate.location) {
                unmarkFavorite()
            }
            History.getLocationHistory().markAsFavorite(smartLocation, true)
            candidate = smartLocation
            favorite = true
            refreshEvents.setEvent()
        }
    }

    /**
     * Builds a new SmartLocation from the original location alone, so the original's alias, icon
     * and stations are not passed on. Returns null and touches no history entry when there is no
     * location.
     */
    fun unmarkFavorite(): SmartLocationCandidate? {
        return candidate.location?.let {
            SmartLocation(it).apply {
                History.getLocationHistory().markAsFavorite(this, false)
            }
        }
    }

    /**
     * Indexes out of range are ignored. The apply block removes the entry from the copied list,
     * not from the stored value, before copy stores that list.
     */
    fun removePreferredStation(index: Int) {
        candidateState.value?.preferredStations?.toMutableList()?.run {
            if (index < size) {
                candidateState.value = candidateState.value?.apply { this@run.removeAt(index) }?.copy(
                    preferredStations = this
                )
            }
        }
    }

    /**
     * The reference becomes the bare SmartLocation from unmarkFavorite, so hasChanges then
     * compares against it. Without a location, the reference stays unchanged.
     */
    fun cancelFavorite() {
        unmarkFavorite()?.let { candidate = it }
        favorite = false
        refreshEvents.setEvent()
    }

    /**
     * Each call returns a new mapped LiveData that holds the given context.
     */
    fun getIconDrawable(context: Context): LiveData<Drawable?> {
        return candidateState.map(IconDrawableMapper(context))
    }

    fun getImageLabel(context: Context): LiveData<String> {
        return candidateState.map(ImageLabelMapper(context))
    }

    fun getLocationDrawable(context: Context): LiveData<Drawable?> {
        return candidateState.map(LocationDrawableMapper(context))
    }

}
