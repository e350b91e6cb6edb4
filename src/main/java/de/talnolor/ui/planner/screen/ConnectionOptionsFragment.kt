/*
 * Shows and edits the options of a connection request for one view-model scope. The option list
 * comes from a group passed in the arguments, or else from a raw resource. Every edit goes through
 * ConnectionRequestParamsViewModel. Clicks on via, anti-via, duration and line filter open
 * sub-screens. Location and profile results come back through FragmentResultManager listeners
 * registered in onAttach and are written back with setParams. On the top-level screen, when config
 * allows, a profile section is inflated from a ViewStub. Its active-profile LiveData feeds
 * applyProfile, and activeProfile remembers the last profile applied so a repeated emission of the
 * same profile is ignored.
 */
package de.talnolor.ui.planner.screen

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.json.TalnolorJson
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.RequestHandlerState
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.locationsearch.LocationSearchConfiguration
import de.talnolor.locationsearch.attachLocationSearchWithResult
import de.talnolor.proxy.location.LocationRequestHandler
import de.talnolor.storage.profile.ProfileRepository2
import de.talnolor.storage.profile.RequestProfile
import de.talnolor.storage.profile.RequestProfileHelper
import de.talnolor.tracking.Webbug
import de.talnolor.ui.adapter.AbstractOptionViewBuilder
import de.talnolor.framework.viewNavigation
import de.talnolor.ui.planner.adapter.PlannerOptionsAdapter
import de.talnolor.ui.screen.DurationPickerDialog
import de.talnolor.ui.screen.LineFilterFragment
import de.talnolor.ui.screen.LocationSearchScreen
import de.talnolor.ui.screen.NewRequestProfileFragment
import de.talnolor.ui.screen.OptionsScreenFragment
import de.talnolor.ui.screen.ProfileListFragment
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.viewmodel.ConnectionOptionsViewModel
import de.talnolor.ui.viewmodel.ConnectionRequestParamsViewModel
import de.talnolor.ui.viewmodel.ProfileViewModel
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.UiUtils
import de.talnolor.utils.getLocation
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.options.RequestOptionsUtils
import java.lang.ref.WeakReference

/**
 * Options screen whose request type is ConnectionRequest; the base OptionsScreenFragment drives
 * the adapter, reset and result sending through the overrides below.
 */
class ConnectionOptionsFragment : OptionsScreenFragment<ConnectionRequest>() {
    
    companion object {
        /**
         * Creates a ConnectionOptionsFragment with the provided arguments.
         *
         * @param scope The scope the request data of this fragment is synchronized with.
         * @param uiGroup The option group to show, or null for the default connection options.
         * @param requestKey optional fragmentResultManager [requestKey]
         */
        fun newInstance(
            scope: ConnectionRequestParamsViewModel.Scope,
            uiGroup: OptionUiGroup? = null,
            requestKey: String? = null
        ) = ConnectionOptionsFragment().apply {
            // Scope is stored with its kotlinx serializer and the group with Gson; a null uiGroup
            // is stored as a payload with null data, which reads back as null and so selects the
            // default group.
            arguments = Bundle().apply {
                putParcelable(
                    "de.talnolor.arguments.VM_SCOPE",
                    JsonParcel(JsonParcel.Payload.FromSerializableX(scope, ConnectionRequestParamsViewModel.Scope.serializer()))
                )
                putParcelable(
                    "de.talnolor.arguments.UI_GROUP",
                    JsonParcel(JsonParcel.Payload.FromGsonable(uiGroup, RequestOptionsUtils.parser.gson))
                )
                putString("de.talnolor.fragmentarguments.RQ_CODE", requestKey)
            }
        }
    }

    /**
     * Decodes whichever payload variant was stored; the FromBundle variant is parsed from JSON
     * with Gson. The result is null when there are no arguments, no parcel or null data, and null
     * marks the top-level screen.
     */
    private val argUiGroup by lazy {
        arguments?.run {
            val gson = RequestOptionsUtils.parser.gson
            getParcelable<JsonParcel>("de.talnolor.arguments.UI_GROUP")?.run {
                when (val payload = content) {
                    is JsonParcel.Payload.FromGsonable -> payload.data as OptionUiGroup?
                    is JsonParcel.Payload.FromSerializableX<*> -> payload.data as OptionUiGroup?
                    is JsonParcel.Payload.FromBundle -> gson.fromJson(payload.json, OptionUiGroup::class.java)
                }
            }
        }
    }

    
    /**
     * Lazy, so the context passed to getUiDefinitions is whatever the fragment has at the first
     * access of optionGroup.
     */
    private val defaultUiGroup by lazy {
        argUiGroup ?: RequestOptionsUtils.getUiDefinitions(
            context,
            R.raw.haf_gui_connection_options
        )
    }

    /**
     * Read once at construction; isProfileChanged compares new emissions against it, and
     * applyProfile and the profile result listener overwrite it.
     */
    private var activeProfile = RequestProfileHelper.getRepository().activeProfile

    /**
     * Built from the group's nameId so screens for different groups use different result keys; a
     * null nameId gives plain "optionVia".
     */
    private val viaRequestKey by lazy {
        "${optionGroup.nameId ?: ""}optionVia"
    }

    private val profileRequestKey by lazy {
        "${optionGroup.nameId ?: ""}optionProfile"
    }

    /**
     * requireArguments throws when the fragment has no arguments, but a missing parcel, null data
     * or null JSON all fall back to CurrentGlobalRequest.
     */
    private val scopeFromArgs by lazy {
        val args = requireArguments()
        val serializer = ConnectionRequestParamsViewModel.Scope.serializer()
        args.getParcelable<JsonParcel>("de.talnolor.arguments.VM_SCOPE")?.run {
            when (val payload = content) {
                is JsonParcel.Payload.FromGsonable -> payload.data as ConnectionRequestParamsViewModel.Scope?
                is JsonParcel.Payload.FromSerializableX<*> -> payload.data as ConnectionRequestParamsViewModel.Scope?
                is JsonParcel.Payload.FromBundle -> payload.json?.let {
                    // The FromBundle variant is decoded with the app's kotlinx Json instance and
                    // the same Scope serializer used in newInstance.
                    TalnolorJson.getJson().decodeFromString(serializer, it)
                }
            }
        } ?: ConnectionRequestParamsViewModel.Scope.CurrentGlobalRequest
    }

    /**
     * Scope for the [requestParamsViewModel] of this [ConnectionOptionsFragment].
     *
     * Will be supplied via fragment [arguments].
     * */
    val scope: ConnectionRequestParamsViewModel.Scope
        get() = scopeFromArgs

    /**
     * The view model is looked up lazily for the scope, so the scope argument is decoded only when
     * the view model is first needed.
     */
    private val requestParamsViewModel by ConnectionRequestParamsViewModel.lazyViewModel(this) { scope }

    override val optionGroup: OptionUiGroup
        get() = defaultUiGroup

    override val viewModel: ConnectionRequestParamsViewModel
        get() = requestParamsViewModel

    /**
     * True only when no group argument was given; openOptions always passes a group, so nested
     * sub-screens return false.
     */
    override fun hasBackAction(): Boolean {
        return argUiGroup == null
    }

    /**
     * Requires both the profile feature for this screen and selection support in the repository.
     */
    override val isOptionsEnabled: Boolean
        get() = canShowProfiles() && RequestProfileHelper.getRepository().isSelectionSupported

    fun getRequestParams(): ConnectionRequest {
        // Falls back to a request with null start, target and date when the view model holds no
        // value yet.
        return requestParamsViewModel.params.value ?: ConnectionRequest(null, null, null)
    }

    private inner class ScopeClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val fragment = LineFilterFragment.newInstance(scope)
            viewNavigation.navigateTo(fragment, 7)
        }
    }

    /**
     * With no current profile, only a non-null new profile counts as a change (null to null gives
     * false); otherwise RequestProfileHelper.isSameProfile decides.
     */
    fun isProfileChanged(newProfile: RequestProfile?): Boolean {
        val currentProfile = activeProfile
        return if (currentProfile == null) {
            newProfile != null
        } else {
            return !RequestProfileHelper.isSameProfile(currentProfile, newProfile)
        }
    }

    fun canShowProfiles(): Boolean {
        return hasBackAction() && AppConfig.getInstance2().isConnOptionsProfiles
    }

    fun getProfileLoading(): LiveData<Boolean>? {
        return if (isOptionsEnabled) {
            RequestProfileHelper.getRepository().selectionSupportedData
        } else null
    }

    /**
     * Called on every active-profile emission; it returns early when the profile equals the one
     * last applied, so manual edits made since then are kept.
     */
    fun applyProfile(profile: RequestProfile?) {
        if (!isProfileChanged(profile)) { // nothing changed?
            return
        }
        val oldRequest = getRequestParams()
        val newRequest = if (profile != null) {
            // The profile copies its stored parameters onto the current request; the !! throws if
            // copyParams returns null.
            profile.copyParams(oldRequest)!!
        } else {
            // With no profile, only start, target, date and the departure flag survive; every
            // other option is dropped.
            ConnectionRequest(oldRequest.startLocation, oldRequest.targetLocation, oldRequest.date, oldRequest.isDeparture())
        }
        requestParamsViewModel.setParams(newRequest)
        // Updated after setParams so the next emission of the same profile is skipped.
        activeProfile = profile
    }

    fun openOptions(uiGroup: OptionUiGroup) {
        val fragment = ConnectionOptionsFragment.newInstance(scope, uiGroup)
        viewNavigation.navigateTo(fragment, 7)
    }

    private var profileButton: ComplexButton? = null

    inner class ProfileSelectClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            viewNavigation.navigateTo(ProfileListFragment.newInstance(profileRequestKey), 7)
        }
    }

    /**
     * isSave chooses the action: true opens the editor for the new profile, false writes its
     * params into the active profile, saves it, reselects it and shows a toast.
     */
    private class ReplaceProfileDialogListener(
        saveListener: SaveProfileClickListener,
        private val isSave: Boolean,
        private val profile: RequestProfile,
        private val activeProfile: RequestProfile,
        private val profileRepository: ProfileRepository2
    ) : DialogInterface.OnClickListener {

        /**
         * Held weakly so the dialog does not keep the listener, and with it the fragment, alive.
         */
        private val saveListenerRef = WeakReference(saveListener)

        override fun onClick(dialog: DialogInterface, which: Int) {
            // If the listener has been collected, the click does nothing.
            val saveListener = saveListenerRef.get() ?: return
            if (isSave) {
                saveListener.openProfileEditor(profile)
            } else {
                activeProfile.setParams(profile.params)
                profileRepository.saveProfile(activeProfile, true)
                profileRepository.setSelectedProfile(activeProfile)
                saveListener.showSavedMessage()
            }
        }
    }

    inner class SaveProfileClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Snapshot of the current request, which is saved as a new profile or merged into the
            // active one.
            val profile = RequestProfile(getRequestParams())
            if (RequestProfileHelper.getRepository().hasActiveProfile()) {
                confirmReplace(profile)
            } else {
                openProfileEditor(profile)
            }
        }

        private fun confirmReplace(profile: RequestProfile) {
            val profileRepository = RequestProfileHelper.getRepository()
            // Returns silently if the repository has no active profile at this point, even though
            // hasActiveProfile was true.
            val activeProfile = profileRepository.activeProfile ?: return

            val profileName = if (activeProfile.name.isNullOrEmpty()) {
                requireContext().getString(R.string.haf_option_active_profile_noname)
            } else {
                activeProfile.name
            }

            val message = requireContext().getString(R.string.haf_profiles_replace_message, profileName)

            // Positive replaces the active profile's parameters; negative keeps it and opens the
            // editor for a new profile instead.
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.haf_profiles_replace_title)
                .setMessage(message)
                .setPositiveButton(R.string.haf_profiles_replace_positive,
                    ReplaceProfileDialogListener(this, false, profile, activeProfile, profileRepository))
                .setNegativeButton(R.string.haf_profiles_replace_negative,
                    ReplaceProfileDialogListener(this, true, profile, activeProfile, profileRepository))
                .show()
        }

        fun openProfileEditor(profile: RequestProfile) {
            // The options view model gets the application context rather than the activity.
            val viewModel = ProfileViewModel(profile, ConnectionOptionsViewModel(requireContext().applicationContext), getRequestParams())
            val fragment = NewRequestProfileFragment()
            fragment.setViewModel(viewModel)
            viewNavigation.navigateTo(fragment, 7)
        }

        fun showSavedMessage() {
            UiUtils.showToast(context, R.string.haf_profiles_saved_message)
        }
    }

    /**
     * Does nothing unless profiles may be shown, so the stub stays uninflated on sub-screens.
     */
    fun inflateProfileViews(stub: ViewStub) {
        if (!canShowProfiles()) {
            return
        }
        val inflated = stub.inflate() as ViewGroup
        profileButton = inflated.findViewById(R.id.button_profile_select)
        // The observers and the select listener are set up only when the select button exists; the
        // save button is wired separately below.
        if (profileButton != null) {
            // Each emission first applies the profile to the request (no-op when unchanged) and
            // then refreshes the button summary.
            RequestProfileHelper.getRepository().activeProfileLiveData.observe(viewLifecycleOwner, {
                applyProfile(it)
                updateProfileSummary(it)
            })
            RequestProfileHelper.getRepository().eventsLiveData.observeEvent(viewLifecycleOwner, listener = this::showError)
            profileButton?.setOnClickListener(ProfileSelectClickListener())
        }
        val saveButton = inflated.findViewById<ComplexButton>(R.id.button_profile_save)
        saveButton?.setOnClickListener(SaveProfileClickListener())
    }

    /**
     * Null events are ignored; others are formatted and shown as a toast.
     */
    private fun showError(error: ErrorInfo?) {
        error?.also { errorInfo ->
            UiUtils.showToast(requireContext(), ErrorMessageFormatter.formatErrorForOutput(requireContext(), errorInfo))
        }
    }

    /**
     * A null profile passes a null summary; an unnamed profile shows the placeholder string.
     */
    private fun updateProfileSummary(profile: RequestProfile?) {
        profileButton?.setSummaryText(when {
            profile == null -> null
            profile.name.isNullOrEmpty() -> getString(R.string.haf_option_active_profile_noname)
            else -> profile.name
        })
    }

    /**
     * Compacts the request's entries; used by sendResultAndReset before the base class sends the
     * result.
     */
    object RequestParamsResetter : (ConnectionRequest) -> Unit {
        override fun invoke(requestParams: ConnectionRequest) {
            requestParams.compactEntries()
        }
    }

    /**
     * Copies through the ConnectionRequest copy constructor; RequestHandlerState uses it to derive
     * a new value from the current request.
     */
    object RequestParamsCopier : (ConnectionRequest) -> ConnectionRequest {
        override fun invoke(it: ConnectionRequest): ConnectionRequest {
            return ConnectionRequest(it)
        }
    }

    /**
     * Via and anti-via share one listener class, distinguished by the flag; sub-screen requests
     * open a nested options screen for that group.
     */
    override fun createAdapter(context: Context): PlannerOptionsAdapter {
        return PlannerOptionsAdapter(context, requestParamsViewModel, this, optionGroup).apply {
            setSubScreenListener(object : AbstractOptionViewBuilder.SubScreenListener {
                override fun onSubScreenRequested(group: OptionUiGroup) = openOptions(group)
            })
            viaClickListener = ViaClickListener(false)
            durationClickListener = ViaDurationClickListener()
            antiViaClickListener = ViaClickListener(true)
            lineFilterClickListener = ScopeClickListener()
        }
    }

    /**
     * The refresh indicator mirrors the repository's loading state; getProfileLoading returns null
     * when options are disabled, so no observer is added then.
     */
    override fun setupSwipeRefresh(swipeRefreshLayout: SwipeRefreshLayout) {
        super.setupSwipeRefresh(swipeRefreshLayout)
        // A null value counts as not refreshing.
        getProfileLoading()?.observe(viewLifecycleOwner) { isLoading ->
            swipeRefreshLayout.isRefreshing = isLoading == true
        }
    }

    /**
     * Both listeners use the keys derived from the group, matching the keys passed to the location
     * search and the profile list.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        
        FragmentResultManager.registerListener(viaRequestKey, this) { requestKey, result ->

            if (result.getBoolean("LocationSearch.Canceled")) {
                return@registerListener
            }

            // A missing id defaults to 300, which is the first via slot.
            val resultId = result.getInt("LocationSearch.ResultId", 300)
            val location = result.getLocation("LocationSearch.ResultLocation")

            // The handler writes the location into the slot chosen by resultId on a copy made
            // through RequestParamsCopier; createNewValue is then pushed to the view model.
            val requestParams = RequestHandlerState(getRequestParams(), RequestParamsCopier)
            LocationRequestHandler(context, requestParams).onLocationResult(location, resultId)
            requestParamsViewModel.setParams(requestParams.createNewValue())
        }

        FragmentResultManager.registerListener(profileRequestKey, this) { requestKey, result ->
            val id = result.getString("de.talnolor.fragmentresults.profiles.ID")
            // Cleared so that the next emission counts as changed even if the same profile is
            // selected again, since null current and non-null new always differs.
            activeProfile = null
            RequestProfileHelper.getRepository().selectProfileById(id)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When enabled, every params change is submitted at once; the observer is tied to the
        // fragment lifecycle, not the view.
        if (AppConfig.getInstance2().isOptionsUpdateImmediately) {
            requestParamsViewModel.params.observe(this) {
                requestParamsViewModel.submit()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The stub is optional; layouts without it get no profile section.
        view.findViewById<ViewStub>(R.id.stub_profiles)?.also {
            inflateProfileViews(it)
        }
        return view
    }

    override fun resetAdapter() {
        // Clears the selected profile before the base reset when profiles are shown.
        if (hasBackAction() && canShowProfiles()) {
            RequestProfileHelper.getRepository().setSelectedProfile(null)
        }
        super.resetAdapter()
    }

    /**
     * Refreshing clears the profile selection when options are enabled and does nothing otherwise.
     */
    override fun onRefreshRequested() {
        if (isOptionsEnabled) {
            RequestProfileHelper.getRepository().clearSelection()
        }
    }

    override fun sendResultAndReset() {
        // Compacts the request before the base class sends and resets it.
        requestParamsViewModel.modify(RequestParamsResetter)
        super.sendResultAndReset()
    }

    private inner class ViaClickListener(private val isVia: Boolean) : PlannerOptionsAdapter.IndexClickListener {
        override fun onClick(index: Int) {
            // Only plain vias are tracked, with type via1 for index 0.
            if(!isVia) Webbug.trackEvent("tripplanner-via-pressed", Webbug.Param("type", "via${index + 1}"))
            // result ids start at 400 for anti-vias and at 300 for vias
            val resultId = (if (isVia) 400 else 300) + index
            val hint = requireContext().getString(R.string.haf_hint_via_input)
            val config = LocationSearchConfiguration().apply {
                setShowSuggestions(false)
                setHint(hint)
                // Default sources are disabled when the configured via type equals "STATION",
                // which is also the default.
                disableDefaultSources(
                        AppConfig.getInstance2().getStringOrDefault(
                                "CONNECTION_OPTIONS_VIAS_TYPE",
                                "STATION"
                        ) == "STATION"
                )
                // Pre-fills the title with the location already in that slot; true reads the
                // anti-via list, false the via list.
                getRequestParams().let {
                    if (isVia) {
                        it.getAntiViaLocation(index)
                    } else {
                        it.getViaLocation(index)
                    }
                }?.let {
                    setTitle(it.name)
                }
            }

            val screen = LocationSearchScreen()
            // The result returns under viaRequestKey with this resultId and is handled by the
            // listener registered in onAttach.
            screen.attachLocationSearchWithResult(config, viaRequestKey, resultId)
            screen.title = hint
            viewNavigation.navigateTo(screen, 7)
        }
    }

    private inner class ViaDurationClickListener : PlannerOptionsAdapter.IndexClickListener {

        override fun onClick(index: Int) {
            val base = requireContext().getString(R.string.haf_via_duration_title)
            // The slot number is added only when defaultLevel exceeds 1; index 0 gives the base
            // text followed by 1.
            val title = if (AppConfig.getInstance2().defaultLevel > 1) {
                "$base ${index + 1}"
            } else {
                base
            }

            val locationState = getRequestParams()

            // The configured maximum in minutes, 5999 when unset.
            var maxValue = AppConfig.getInstance2().getInt("VIA_DURATION_MAX", 5999)

            val pickerDialog = DurationPickerDialog()
                    .setTitle(title)
                    .setValue(locationState.getViaDuration(index))
                    .setMaxMinutes(maxValue)
                    .setListener {
                        // The request read when the dialog opened is changed in place and then
                        // handed back to setParams.
                        locationState.setViaDuration(index, it)
                        requestParamsViewModel.setParams(locationState)
                    }
                    .create(requireActivity())
            pickerDialog.show()
        }
    }
}
