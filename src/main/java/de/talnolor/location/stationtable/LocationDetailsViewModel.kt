/*
 * Backs a station board screen that can show departures, arrivals or an info tab for one location.
 * loadJourneys stores a StationTableFacade per direction, and setActiveTab picks which facade's
 * journeys flow into the derived live data. Those derived values feed the product filter, the
 * option description header and the shared presenter. Journeys only arrive after a tab has been
 * set and a facade loaded for that direction. The countdown and grouping modes come from the
 * arguments bundle when present, otherwise from shared preferences.
 */
package de.talnolor.location.stationtable

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import de.talnolor.app.AppConfig
import de.talnolor.app.MainConfig
import de.talnolor.utils.isTabletLayout
import de.talnolor.app.dataflow.ViewModelExtensions
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.StopList
import de.talnolor.data.request.BaseRequest
import de.talnolor.data.request.location.updateWithLocDetails
import de.talnolor.data.request.stationtable.StationTableRequest
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.location.LocationTab
import de.talnolor.positioning.GeoPositioning
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.ui.viewmodel.LocationViewModel
import de.talnolor.utils.entries
import de.talnolor.utils.SimpleCurrentPositionResolver
import de.talnolor.utils.StationTableOptionDescriptionProvider
import de.talnolor.utils.StringUtils
import de.talnolor.utils.livedata.SharedPreferenceLiveData
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.viewmodel.BundledAndroidViewModel
import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LocationDetailsViewModel(application: Application, bundle: Bundle) : BundledAndroidViewModel(application, bundle) {

    private val isLoading = MutableLiveData(false)
    /**
     * A bundle argument overrides the stored preference; without it the value follows the
     * "countdownMode" preference, defaulting to the app config.
     */
    private val countdownMode =
        if (bundle.containsKey("ARG_COUNTDOWN_ENABLED")) MutableLiveData(bundle.getBoolean("ARG_COUNTDOWN_ENABLED", false)) else SharedPreferenceLiveData.getBooleanLiveData(
            application.getSharedPreferences("stboardmodus", Context.MODE_PRIVATE), "countdownMode",
            MainConfig.getInstance().isCountdownOnByDefault
        )!!
    private val groupMode =
        if (bundle.containsKey("ARG_GROUPED_ENABLED")) MutableLiveData(bundle.getBoolean("ARG_GROUPED_ENABLED", false)) else SharedPreferenceLiveData.getBooleanLiveData(
            application.getSharedPreferences("stboardmodus", Context.MODE_PRIVATE), "groupMode",
            MainConfig.getInstance().isGroupedDeparturesByDefault
        )!!
    val offlineOnly = bundle.getBoolean("ARG_OFFLINE_ONLY_REQUEST", false)
    /**
     * Rebuilt from the serialized request in the arguments, so journey, start location and
     * reference stop all derive from it.
     */
    val requestParams: StationTableRequest = BaseRequest.parseTyped(
        StationTableRequest::class.java,
        bundle.getString("ARG_REQUEST_PARAMS")
    )
    private val departuresData = MutableLiveData<StationTableFacade>()
    private val arrivalsData = MutableLiveData<StationTableFacade>()
    private val activeTabValue = MutableLiveData<LocationTab>()
    val activeTabLiveData: LiveData<LocationTab> = activeTabValue
    /**
     * Stays empty until a tab is set and that direction's facade exists; any tab other than
     * DEPARTURE or ARRIVAL yields a null StopList.
     */
    private val journeysLiveData = activeTabLiveData.switchMap { tab: LocationTab? ->
        when (tab) {
            LocationTab.DEPARTURE -> departuresData.switchMap { it.stationTableLive }
            LocationTab.ARRIVAL -> arrivalsData.switchMap { it.stationTableLive }
            else -> MutableLiveData<StopList?>(null)
        }
    }
    /**
     * For tabs other than DEPARTURE or ARRIVAL the lambda returns null, so the result stops
     * following either facade.
     */
    private val selectedDataLiveData = activeTabLiveData.switchMap { tab: LocationTab? ->
        when (tab) {
            LocationTab.DEPARTURE -> departuresData
            LocationTab.ARRIVAL -> arrivalsData
            else -> null
        }
    }
    val journey = requestParams.journey
    /**
     * Replaced by refreshLocationData when fresher location details are found.
     */
    var startLocation: Location = requestParams.startLocation
        private set
    private val refreshingFlag = MutableLiveData(false)
    val refreshingLiveData: LiveData<Boolean> = refreshingFlag

    /**
     * One presenter instance is shared by the position lookup, the display options and the
     * location refresh, which each mutate it.
     */
    private val presenter = StationTableLocationViewModel(getApplication(), startLocation)
    /**
     * With filter data "FIXED" the maximum is Int.MAX_VALUE. Otherwise it is the bitwise OR of
     * every journey's product class: classes 1 and 4 give 5. A null list gives 0.
     */
    val maxStopCountLiveData =
        if ("FIXED" == productFilterData) MutableLiveData(Int.MAX_VALUE) else journeysLiveData.map { journeys ->
            var result = 0
            journeys?.entries()?.forEach { result = result or it.journey.product.productClass }
            result
        }
    private val stopCountValue = MutableLiveData<Int>()
    val stopCountLiveData: LiveData<Int> = stopCountValue
    /**
     * Only the "BAR" filter type can enable the filter, and then only when the product mask is
     * positive and at least one journey is present.
     */
    val filterEnabledLiveData =
        if ("BAR" == productFilterType) maxStopCountLiveData.multiMapLiveData(journeysLiveData) { maxCount, journeys ->
            maxCount != null && journeys != null && maxCount > 0 && journeys.size() > 0
        } else MutableLiveData(false)
    val loadingLiveData: LiveData<Boolean> = isLoading
    val countdownLiveData: LiveData<Boolean> = countdownMode
    val groupLiveData: LiveData<Boolean> = groupMode

    /**
     * Runs once observed: the last known position is pushed into the presenter when present and
     * emitted, or null is emitted when no position is known.
     */
    val currentPositionLiveData = liveData<GeoPoint?> {
        val resolver = SimpleCurrentPositionResolver(getApplication())
        resolver.getLastPosition { geoPositioning: GeoPositioning? ->
            viewModelScope.launch {
                val point = geoPositioning?.point
                if (point != null) presenter.setGeoPoint(point)
                emit(point)
            }
        }
    }

    /**
     * Recomputed whenever the journeys or the refreshing flag change, and it always yields the
     * same presenter. For a location of type 99 with journeys, the first journey's stop location
     * becomes the selected location. The filter is disabled on the INFO tab.
     */
    val displayOptionsLiveData: LiveData<LocationViewModel> = journeysLiveData.multiMapLiveData(refreshingLiveData) { journeys: StopList?, loading: Boolean? ->
        presenter.updateAdapters(journeys, null, "StationBoardHeaderInfo")
        val locationType = presenter.location2.type
        if (locationType == 99 && journeys != null && journeys.size() > 0) {
            presenter.selectLocation(journeys.get(0).stop.location)
        }
        presenter.setFilterEnabled(activeTabValue.value != LocationTab.INFO)
        presenter
    }

    /**
     * False while the presenter's location is still of type 99, before a concrete stop has been
     * selected.
     */
    val visibleFlagLiveData = displayOptionsLiveData.map { it.location2.type != 99 }

    /**
     * Null when no facade is selected or the facade has no request parameters, and the description
     * helpers receive that null.
     */
    private val optionProviderLiveData =
        selectedDataLiveData.map { it?.requestParams?.let { requestParams -> StationTableOptionDescriptionProvider(application, requestParams) } }
    val optionDescriptionLiveData = optionProviderLiveData.map { OptionDescriptionView.getDescriptionText(it, application.resources) }
    val optionHeaderVisibleLiveData = optionProviderLiveData.map { OptionDescriptionView.getDescriptionVisibility(it) == View.VISIBLE }

    companion object {
        /**
         * Read once from the main config when the companion is initialised, then shared by every
         * instance.
         */
        private val productFilterType = MainConfig.getInstance().getString("STATION_TABLE_PRODUCT_FILTER_TYPE")
        private val productFilterData = MainConfig.getInstance().getString("STATION_TABLE_PRODUCT_FILTER_DATA")

        @JvmStatic
        fun obtain(activity: ComponentActivity, screen: TalnolorViewFragment): LocationDetailsViewModel {
            val arguments = screen.requireArguments()
            // The scope name is stored in the screen's arguments so the screen keeps using the same scope
            val scopeName = arguments.getString("ScopedViewModels.scopeName")
                ?: ViewModelExtensions.identityHash(screen).also { arguments.putString("ScopedViewModels.scopeName", it) }
            // The store is keyed by the scope name, and the screen's arguments become the
            // constructor bundle, so every call for the same screen returns the same instance.
            val store = ViewModelExtensions.scopedViewModelStore(activity, screen, scopeName)
            val factory = BundledAndroidViewModelFactory(activity.application, arguments)
            return ViewModelProvider(store, factory).get(LocationDetailsViewModel::class.java)
        }
    }

    fun getListData(departure: Boolean): LiveData<StationTableFacade> = if (departure) departuresData else arrivalsData

    /**
     * Runs immediately on the main thread, with the refreshing flag set during the lookup. If no
     * details come back, the start location and the presenter stay unchanged, but the flag is
     * still cleared.
     */
    fun refreshLocationData() {
        viewModelScope.launch(Dispatchers.Main.immediate) {
            refreshingFlag.value = true
            updateWithLocDetails(startLocation, getApplication()).getOrNull()?.let {
                startLocation = it
                presenter.selectLocation(it)
            }
            refreshingFlag.value = false
        }
    }

    /**
     * The live map beside the station board, offered when STATIONTABLE_LIVEMAP_COMMAND is set and
     * the layout is not a tablet's. It has no value until the user first shows the map or the list.
     */
    private val liveMapAvailable = AppConfig.getInstance().getBoolean("STATIONTABLE_LIVEMAP_COMMAND", false) && !isTabletLayout
    private val liveMapShown = MutableLiveData<Boolean>()
    private val mapActionShown = MutableLiveData(liveMapAvailable)
    private val listActionShown = MutableLiveData(false)
    val liveMapVisible: LiveData<Boolean> = liveMapShown
    val mapActionVisible: LiveData<Boolean> = mapActionShown
    val listActionVisible: LiveData<Boolean> = listActionShown

    /**
     * Does nothing when the live map is unavailable. Otherwise the map action and the list action
     * toggle against each other: visible=true shows the map and the list action and hides the map
     * action.
     */
    fun setMapVisible(visible: Boolean) {
        if (!liveMapAvailable) return
        liveMapShown.value = visible
        mapActionShown.value = !visible
        listActionShown.value = visible
    }

    fun setActiveTab(activeTab: LocationTab) {
        activeTabValue.value = activeTab
    }

    fun setCountdownMode(isCountdownMode: Boolean) {
        countdownMode.value = isCountdownMode
    }

    fun setGroupMode(isGroupMode: Boolean) {
        groupMode.value = isGroupMode
    }

    /**
     * Each call builds a new facade that replaces the previous one for the request's direction.
     * The facade shares the loading flag, the stop count and the product mask, and its journeys
     * reach observers only while that direction's tab is active.
     */
    fun loadJourneys(request: StationTableRequest) {
        val loadingFacade = StationTableFacade(request, getApplication(), viewModelScope, maxStopCountLiveData, stopCountLiveData, isLoading, offlineOnly)
        (if (!request.isDeparture) arrivalsData else departuresData).value = loadingFacade
    }

    fun setStopCount(stopCount: Int) {
        stopCountValue.value = stopCount
    }

    /**
     * Returns null without a reference stop. With both times the result is the arrival text, then
     * ", ", then the departure text. With only one time, only that text is used, and with neither
     * the pass-through text is returned.
     */
    fun buildStopTimeText(context: Context): String? {
        val referenceStop = requestParams.referenceStop ?: return null
        val stopTimeBuilder = StringBuilder()

        val firstArrivalTimeStr = StringUtils.getStopTime(context, referenceStop.arrivalTime, false)
        val firstDepartureTimeStr = StringUtils.getStopTime(context, referenceStop.departureTime, false)

        if (firstArrivalTimeStr.isNotEmpty()) stopTimeBuilder.append(context.getString(de.talnolor.android.R.string.haf_stationtable_journey_arr_time, firstArrivalTimeStr))
        if (firstDepartureTimeStr.isNotEmpty()) {
            if (stopTimeBuilder.isNotEmpty()) stopTimeBuilder.append(", ")
            stopTimeBuilder.append(context.getString(de.talnolor.android.R.string.haf_stationtable_journey_dep_time, firstDepartureTimeStr))
        }
        if (stopTimeBuilder.isEmpty()) stopTimeBuilder.append(context.getString(de.talnolor.android.R.string.haf_stationtable_journey_pass_through))

        return stopTimeBuilder.toString()
    }
}
