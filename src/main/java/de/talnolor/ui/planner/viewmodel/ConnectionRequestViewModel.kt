package de.talnolor.ui.planner.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.DateTimeValue
import de.talnolor.data.Location
import de.talnolor.data.history.asSmart
import de.talnolor.data.request.RequestState
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.connection.ConnectionRequestHolder
import de.talnolor.proxy.datetime.DateTimeProvider
import de.talnolor.proxy.departure.DepartureToggle
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.ConnectionOptionDescriptionProvider
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.Text

/**
 * View model providing any information the UI needs to know for displaying the connection request screen
 */
class ConnectionRequestViewModel @JvmOverloads constructor(
    context: Context, private val requestParamsHolder: RequestState<ConnectionRequest> = ConnectionRequestHolder
) : DateTimeProvider, DepartureToggle {

    /**
     * Context this viewModel was instantiated in
     */
    private val appContext = context

    /**
     * The request as the holder has it now.
     */
    @get:JvmName("currentRequest")
    private val request: ConnectionRequest
        get() = requestParamsHolder.value
    /**
     * Flag to indicate if some loading operation is currently in progress.
     */
    private val loading = MutableLiveData(false)

    /**
     * The current position, paired with the drag and drop tag id. The position is null without location permission.
     */
    private val currentPosition = MutableLiveData<Pair<Int, Any?>>()

    /**
     * Gets the current position, paired with the drag and drop tag id.
     */
    fun getCurrentPosition(): LiveData<Pair<Int, Any?>> {
        return currentPosition
    }

    /**
     * Gets the flag indicating if some loading operation is currently in progress
     */
    fun getLoading(): LiveData<Boolean> {
        return loading
    }

    fun getLocationPermissionChecker(): LocationPermissionChecker {
        return locationPermissionChecker.value
    }

    /**
     * Built on first access. updateCurrentPosition, run from init, reads it, so the checker
     * already exists once construction ends.
     */
    private val locationPermissionChecker: Lazy<LocationPermissionChecker> = lazy {
        LocationPermissionChecker(appContext)
    }

    /**
     * Flag to indicate if the "now"-button shall be visible.
     */
    private val nowButtonVisible = MutableLiveData<Boolean>()
    private val swipeToDelete = MutableLiveData<Boolean>()

    /**
     * Gets the flag to indicate if the "now"-button shall be visible
     */
    fun getNowButtonVisible(): LiveData<Boolean> {
        return nowButtonVisible
    }

    /**
     * Gets the flag to indicate if the swipe to delete is allowed
     */
    fun getSwipeToDelete(): LiveData<Boolean> {
        return swipeToDelete
    }

    /**
     * Flag to indicate if the Options should display extended information
     */
    private val extendedOptions = MutableLiveData<Boolean>()

    /**
     * Flag to indicate if they have some options set
     */
    private val hasOptions = MutableLiveData<Boolean>()

    /**
     * The text for the button, based on either they have some or no options
     */
    private val optionsText = MutableLiveData<Text>()

    /**
     * The short description string for the options
     */
    private val optionsDescription = MutableLiveData<CharSequence>()

    /**
     * Gets the short description string for the options
     */
    fun getOptionsDescription2(): LiveData<CharSequence> {
        return optionsDescription
    }

    fun getExtendedOptions(): LiveData<Boolean> {
        return extendedOptions
    }

    fun getHasOptions(): LiveData<Boolean> {
        return hasOptions
    }

    fun getOptionsText(): LiveData<Text> {
        return optionsText
    }

    fun getRequest(): ConnectionRequest {
        return requestParamsHolder.copyValue()
    }

    fun getProgressVisible(): LiveData<Boolean> {
        return progressVisible
    }

    /**
     * Flag to indicate a progress operation to be visible within the UI.
     */
    private val progressVisible = MutableLiveData<Boolean>()

    /**
     * The text for the "from" [android.widget.Button]. Contains e.g. the name of the start location.
     */
    private val fromText = MutableLiveData<Text>()

    /**
     * Gets the text for the "from" [android.widget.Button]. Contains e.g. the name of the start location.
     */
    fun getFromText(): LiveData<Text> {
        return fromText
    }

    /**
     * The text for the "to" [android.widget.Button]. Contains e.g. the name of the target location.
     */
    private val toText = MutableLiveData<Text>()

    /**
     * Gets the text for the "to" [android.widget.Button]. Contains e.g. the name of the target location.
     */
    fun getToText(): LiveData<Text> {
        return toText
    }

    /**
     * The descriptive text with information for any potential via locations.
     */
    private val viaText = MutableLiveData<Text>()

    /**
     * Gets the descriptive text with information for any potential via locations.
     */
    fun getViaText(): LiveData<Text> {
        return viaText
    }

    /**
     * Derived from viaText, so it turns true whenever a non-null via text is posted. viaText must
     * be declared above this line, because initializers run in source order.
     */
    private val hasViaText = getViaText().map(TextPresenceMapper.Instance)

    /**
     * Gets the flag to indicate if a via text is present.
     */
    fun getHasViaText(): LiveData<Boolean> {
        return hasViaText
    }

    /**
     * Flag to indicate if the swap button should be visible.
     */
    private val swapEnabled = MutableLiveData<Boolean>()

    /**
     * Gets the flag to indicate if the swap button should be visible.
     */
    fun getSwapEnabled(): LiveData<Boolean> {
        return swapEnabled
    }

    /**
     * Flag to indicate if the start and target location can be edited.
     */
    private val editable = MutableLiveData(true)

    /**
     * Gets the flag to indicate if the start and target location can be edited.
     */
    fun getEditable(): LiveData<Boolean> {
        return editable
    }

    /**
     * Flag to indicate if the start location can be edited.
     */
    private val fromEnabled = MutableLiveData(false)

    /**
     * Gets the flag to indicate if the start location can be edited.
     */
    fun getFromEnabled(): LiveData<Boolean> {
        return fromEnabled
    }

    /**
     * The location of the start button, paired with the drag and drop tag id.
     */
    private val fromLocation = MutableLiveData<Pair<Int, Any?>>()

    /**
     * Gets the location of the start button, paired with the drag and drop tag id.
     */
    fun getFromLocation(): LiveData<Pair<Int, Any?>> {
        return fromLocation
    }

    /**
     * Text for start location to display in button
     */
    private val fromTitle = MutableLiveData<CharSequence>()

    /**
     * Gets the text for start location to display in button
     */
    fun getFromTitle(): LiveData<CharSequence> {
        return fromTitle
    }

    /**
     * Flag to indicate if via locations are prohibited. This impacts e.g. locations searched for the start location.
     */
    private var excludeVias = false
    private val noVias = MutableLiveData<Boolean>()

    /**
     * Gets the flag to indicate if via locations are prohibited. This impacts e.g. locations searched for the start location.
     */
    fun getNoVias(): LiveData<Boolean> {
        return noVias
    }

    /**
     * Flag to indicate if the target location can be edited.
     */
    private val viaEnabled = MutableLiveData<Boolean>()

    /**
     * Gets the flag to indicate if the target location can be edited.
     */
    fun getViaEnabled(): LiveData<Boolean> {
        return viaEnabled
    }

    /**
     * The location of the target button, paired with the drag and drop tag id.
     */
    private val toLocation = MutableLiveData<Pair<Int, Any?>>()

    /**
     * Gets the location of the target button, paired with the drag and drop tag id.
     */
    fun getToLocation(): LiveData<Pair<Int, Any?>> {
        return toLocation
    }

    /**
     * Text for target location to display in button
     */
    private val toTitle = MutableLiveData<CharSequence>()

    /**
     * Gets the text for target location to display in button
     */
    fun getToTitle(): LiveData<CharSequence> {
        return toTitle
    }

    /**
     * Flag to indicate a date was set.
     */
    private val dateSet = MutableLiveData<Boolean>()

    /**
     * Gets the flag to indicate a date was set.
     */
    val isDateSet: MutableLiveData<Boolean>
        get() {
            return dateSet
        }

    override fun setDeparture(departure: Boolean) {
        // Only the request is changed here; none of the posted titles or options are refreshed.
        requestParamsHolder.updateState(SetFlagModifier(departure))
    }

    override fun isDeparture(): Boolean {
        return request.isDeparture()
    }

    override fun getDate(): DateTimeValue? {
        return request.getDate()
    }

    override fun setDate(date: DateTimeValue?) {
        requestParamsHolder.updateState(SetDateModifier(date))
        // The now button depends on whether a date is set, so it is refreshed after every date
        // change.
        updateNowButton()
    }

    /**
     * Updates the values if the source/target is either set editable or not.
     *
     * @param editable `true` if the locations are editable, `false` otherwise.
     */
    internal fun updateSwapState(editable: Boolean) {
        // postValue lets this run off the main thread. If several posts happen before the main
        // thread runs, observers get only the last value.
        this.editable.postValue(editable)
        swapEnabled.postValue(editable)
        // The from and via flags are always the inverse of the editable flag.
        fromEnabled.postValue(!editable)
        this.viaEnabled.postValue(!editable)
    }

    /**
     * Updates the [excludeVias] flag.
     *
     * @param excludeVias `true` if excluded, `false` otherwise.
     */
    fun setExcludeVias(excludeVias: Boolean) {
        this.excludeVias = excludeVias
    }

    /**
     * Updates the progress visibility.
     *
     * @param visible `true` if visible, `false` otherwise.
     */
    fun setProgressVisible(visible: Boolean) {
        // This sets the value directly rather than posting it, so callers must be on the main
        // thread.
        progressVisible.value = visible
    }

    internal fun reset() {
        // Only the titles and options are refreshed afterwards; via text, no-vias state and the
        // now button keep their last posted values.
        requestParamsHolder.updateState(ResetViasModifier.Instance)
        updateFromTitle()
        updateToTitle()
        updateOptions()
    }

    /**
     * This init block comes after every LiveData declaration, because refreshAll posts to all of
     * them. If it were moved above them, it would reach uninitialized fields.
     */
    init {
        // refresh all elements once in init
        refreshAll()
    }

    fun refreshAll() {
        updateFromTitle()
        updateToTitle()
        updateViaText()
        updateCurrentPosition()
        updateNoVias()
        updateNowButton()
        updateOptions()
    }

    internal fun updateCurrentPosition() {
        val locationPermissionChecker = locationPermissionChecker.value
        // Without all location permissions the position is null, but the pair is still posted with
        // the drag-and-drop tag.
        val posValue: Location? = if (locationPermissionChecker.areAllPermissionsGranted()) LocationUtils.createCurrentPosition(appContext) else null
        currentPosition.postValue(Pair(R.id.tag_drag_and_drop, posValue))
    }

    internal fun setLoading(loading: Boolean) {
        this.loading.postValue(loading)
    }

    internal fun updateNowButton() {
        val bNowButtonVisible = AppConfig.getInstance2().getBoolean("REQUEST_NOW_BUTTON_SHOW", true)
        // Shown only when the setting (default true) is on and the request has a date. With no
        // date the button stays hidden.
        nowButtonVisible.postValue(bNowButtonVisible && request.getDate() != null)
    }

    private fun updateOptions() {
        val provider = ConnectionOptionDescriptionProvider(appContext, request)
        provider.setExcludeVias(excludeVias)
        val description: CharSequence = OptionDescriptionView.getDescriptionText(provider, appContext.resources)
        optionsDescription.postValue(description)
        val bNowButtonVisible = AppConfig.getInstance2().isRequestShowOptionDescription()
        // extendedOptions is posted only when this setting is on; otherwise it keeps whatever
        // value it already has.
        if (bNowButtonVisible) {
            extendedOptions.postValue(provider.optionsDescription.isNotEmpty())
        }

        // The description posted above is built before this switch. hasOptions below reads
        // optionsDescription after it.
        provider.setAlwaysShowProducts(false)

        // Does the request have values ?
        val hasOptionsValue: Boolean = provider.optionsDescription.isNotEmpty()

        hasOptions.postValue(hasOptionsValue)
        if (hasOptionsValue) {
            optionsText.postValue(Text.FromResource(R.string.haf_descr_options_extended_search_options_checked))
        } else {
            optionsText.postValue(Text.FromResource(R.string.haf_descr_options_extended_search_options))
        }
        // Swipe to delete needs both options to be present and the setting, which defaults to
        // false.
        val view = AppConfig.getInstance2().getBoolean("REQUEST_OPTION_SWIPE_TO_DELETE", false)
        swipeToDelete.postValue(hasOptionsValue && view)
    }

    private fun updateFromTitle() {
        // A journey name takes precedence over the start location's title. fromLocation still
        // carries the start location either way.
        val title = request.getJourneyName() ?: request.getStartLocation()?.asSmart()?.title
        fromTitle.postValue(title)
        fromLocation.postValue(Pair(R.id.tag_drag_and_drop, request.getStartLocation()))
        // A null title shows the start hint instead of the formatted text.
        if (title != null) {
            fromText.postValue(Text.FromResource(R.string.haf_descr_connectionrequestscreen_trip_from, title))
        } else {
            fromText.postValue(Text.FromResource(R.string.haf_hint_start))
        }
    }

    internal fun updateNoVias() {
        // noVias is true exactly when the request has no journey.
        noVias.postValue(request.getJourney() == null)
    }

    private fun updateToTitle() {
        val title = request.getTargetLocation()?.asSmart()?.title
        toTitle.postValue(title)
        toLocation.postValue(Pair(R.id.tag_drag_and_drop, request.getTargetLocation()))
        if (title != null) {
            toText.postValue(Text.FromResource(R.string.haf_descr_connectionrequestscreen_trip_to, title))
        } else {
            toText.postValue(Text.FromResource(R.string.haf_hint_target))
        }
    }

    private fun updateViaText() {
        // An empty via list turns into null, which posts a null text and makes hasViaText false.
        val viaLocations = request.getViaLocations().filterNotNull().takeIf { it.isNotEmpty() }
        val text: Text.FromResource? = viaLocations?.let {
            // One via shows its title, falling back to its name. Several vias show only a count,
            // e.g. 3 vias give the count 3.
            if (1 == viaLocations.size) {
                val title = viaLocations[0].asSmart().title
                Text.FromResource(R.string.haf_via_overview_description_single, title ?: viaLocations[0].name)
            } else {
                Text.FromResource(R.string.haf_via_overview_description_multiple, viaLocations.size)
            }
        }
        viaText.postValue(text)
    }

    /**
     * Viewmodel modifier that updates the ConnectionRequest departure flag
     */
    private class SetFlagModifier(private val flag: Boolean): Function1<ConnectionRequest, Unit> {
        override fun invoke(p1: ConnectionRequest) {
            p1.setDeparture(flag)
        }
    }

    /**
     * Viewmodel modifier that updates the ConnectionRequest date
     */
    private class SetDateModifier(private val date: DateTimeValue?) :
        Function1<ConnectionRequest, Unit> {
        override fun invoke(p1: ConnectionRequest) {
            p1.setDate(date)
        }
    }

    /**
     * Viewmodel modifier that reverses the ConnectionRequest
     */
    private class ResetViasModifier : Function1<ConnectionRequest, Unit> {
        override fun invoke(p1: ConnectionRequest) {
            p1.reverse()
        }

        companion object {
            /**
             * The modifier holds no state, so one shared instance serves every reset.
             */
            val Instance = ResetViasModifier()
        }
    }

    private class TextPresenceMapper: Function1<Text?, Boolean> {
        override fun invoke(p1: Text?): Boolean {
            return p1 != null
        }

        companion object {
            /**
             * Stateless, so the single instance is shared by every mapping.
             */
            val Instance = TextPresenceMapper()
        }
    }
}
