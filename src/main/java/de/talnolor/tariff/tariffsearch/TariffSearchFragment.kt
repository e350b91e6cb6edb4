/*
 * Drives the tariff search screen: the user picks start, target and time, then a background task
 * turns them into tariff request parameters. The chosen values live in a TariffSearchRequest whose
 * LiveData the views observe, while a TariffFilterString from setFilter decides which inputs
 * appear, the date bounds and whether the search starts by itself. setFilter affects the views
 * only if called before onCreateView reads the filter. Location picks come back from a separate
 * search screen through a fragment result key.
 */
package de.talnolor.tariff.tariffsearch

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.dataflow.BundleListener
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.DateTimeValue
import de.talnolor.data.Location
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.locationsearch.LocationSearchArguments
import de.talnolor.locationsearch.LocationSearchConfiguration
import de.talnolor.main.LineSelectionListener
import de.talnolor.ui.DatePickerDialog
import de.talnolor.ui.DateTimePicker
import de.talnolor.ui.TimePickerDialog
import de.talnolor.ui.draganddrop.view.RequestInputField
import de.talnolor.ui.screen.LocationSearchScreen
import de.talnolor.ui.view.DateTimeButton
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.getLocation
import de.talnolor.utils.setVisible

internal class TariffSearchFragment : TalnolorViewFragment() {

    private var startInput: RequestInputField? = null
    private var targetInput: RequestInputField? = null
    private var dateButton: DateTimeButton? = null
    private var nowButton: Button? = null
    private var searchButton: Button? = null

    private var autoSearch = false
    private var startFlagSearchDone = false

    /**
     * Disabled by default; once setAutoSearch enables it, back finishes the whole activity instead
     * of the default back handling.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            finishScreen()
        }
    }

    private var request = TariffSearchRequest()
    /**
     * The default filter has no string, so it is valid and shows every input until setFilter
     * replaces it.
     */
    private var filter = TariffFilterString(null)


    /**
     * Null gives the now string; a hidden date with shown time gives the time only; shown time
     * gives date, comma and time; otherwise the date only. The type only affects the date part.
     */
    private fun formatDateLabel(dateTime: DateTimeValue?, type: DateFormatType): String {
        return when {
            dateTime == null -> getString(R.string.haf_date_now)
            filter.dateHidden && filter.timeShown -> StringUtils.getNiceTime(requireContext(), dateTime)
            filter.timeShown -> StringUtils.getNiceDate(requireContext(), dateTime, false, type) + ", " + StringUtils.getNiceTime(requireContext(), dateTime)
            else -> StringUtils.getNiceDate(requireContext(), dateTime, false, type)
        }
    }

    private fun finishScreen() {
        requireActivity().finish()
    }

    private fun shiftDate(dateTime: DateTimeValue, days: Int): DateTimeValue {
        // Offsets below 1 leave the value as is, so 0 and the missing value -1 do not shift it;
        // e.g. 2 is passed to plusDays2.
        return if (days < 1) dateTime else dateTime.plusDays2(days)
    }

    private fun createSearchOptions(): LocationSearchConfiguration {
        // Shared base for start and target searches: multi-select on, suggestions and favorites
        // off, a fixed initial query; the open methods add title, hint and default input.
        return LocationSearchConfiguration().apply {
            setMultiSelect(true)
            setShowSuggestions(false)
            setShowFavorites(false)
            setInitialQuery("META")
        }
    }

    private fun isDateShown(): Boolean {
        // A hidden date still shows the date area when the time is shown.
        return !filter.dateHidden || filter.timeShown
    }

    private fun showDatePicker() {
        // Now mode (null) starts the picker from a new DateTimeValue. A time-only picker is used
        // when the date is hidden but time shown, a combined picker with offset bounds when time
        // is shown, and otherwise a date picker with the same bounds.
        val initialDateTime = request.timeLiveData.value ?: DateTimeValue()
        val listener = LineSelectionListener { dateTime, presetId -> onDateSelected(dateTime, presetId) }
        when {
            (filter.timeShown && filter.dateHidden) -> TimePickerDialog(requireContext(), listener, initialDateTime, true).show()
            (filter.timeShown) -> DateTimePicker(requireContext(), listener, initialDateTime, true).apply {
                setRadioVisibility(false, false)
                setMaxOffset(filter.dateOffsetMax)
                setMinOffset(filter.dateOffsetMin)
            }.show2()
            else -> DatePickerDialog(requireContext(), listener, initialDateTime, true).apply {
                setMaxOffset(filter.dateOffsetMax)
                setMinOffset(filter.dateOffsetMin)
            }.show()
        }
    }

    private fun openStartSearch() {
        val options = createSearchOptions().apply {
            val defined = request.startLiveData.value
            setTitle(defined?.name)
            setHint(requireContext().getString(R.string.haf_hint_start))
            setDefaultInput(filter.startFilter)
        }
        val screen = LocationSearchScreen().apply {
            title = requireContext().getString(R.string.haf_hint_start)
            // The result comes back under FRAGMENT_RESULT_KEY tagged RESULT_START, which the
            // listener from onAttach routes to startLiveData.
            LocationSearchArguments.attachLocationSearchWithResult(this, options, FRAGMENT_RESULT_KEY, RESULT_START)
        }
        viewModelScope.show(screen, 7)
    }

    private fun openTargetSearch() {
        val options = createSearchOptions().apply {
            val defined = request.targetLiveData.value
            setTitle(defined?.name)
            setHint(requireContext().getString(R.string.haf_hint_target))
            setDefaultInput(filter.targetFilter)
        }
        val screen = LocationSearchScreen().apply {
            title = requireContext().getString(R.string.haf_hint_target)
            // Tagged RESULT_TARGET so the result lands in targetLiveData.
            LocationSearchArguments.attachLocationSearchWithResult(this, options, FRAGMENT_RESULT_KEY, RESULT_TARGET)
        }
        viewModelScope.show(screen, 7)
    }

    fun setAutoSearch(value: Boolean) {
        // Also arms the back callback, so with auto search back closes the activity.
        autoSearch = value
        backPressedCallback.isEnabled = value
    }

    fun setFilter(value: TariffFilterString) {
        // Copies the tariff context into the request name and, for a minimum offset of 0 or more,
        // presets the time to a new DateTimeValue shifted by it; 0 leaves it unshifted, -1 leaves
        // the time untouched.
        this.request.name = value.tariffContext
        this.filter = value
        val timeLiveData = this.request.timeLiveData
        if (filter.dateOffsetMin >= 0) {
            timeLiveData.postValue(shiftDate(DateTimeValue(), filter.dateOffsetMin))
        }
    }

    private fun startSearch(fromIntent: Boolean) {
        // The task runs on its own thread and reports back on the UI thread; fromIntent is true
        // only for the start-flag search from onResume.
        Thread(TariffSearchTask(this.request, this.filter, TariffSearchHandler(requireContext(), viewModelScope, false, this, fromIntent))).start()
    }

    private fun onStartInputClick(view: View) {
        openStartSearch()
    }

    private fun onTargetInputClick(view: View) {
        openTargetSearch()
    }

    private fun onDateClick(view: View) {
        showDatePicker()
    }

    private fun onDateSelected(dateTime: DateTimeValue?, presetId: Boolean) {
        request.timeLiveData.postValue(dateTime)
    }

    private fun onNowClick(view: View) {
        // With REQUEST_NOW_SETS_NOW_MODE (default true) the time is cleared to null, shown as the
        // now label and passed on as null; otherwise it is fixed to a new DateTimeValue.
        if (AppConfig.getInstance2().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            request.timeLiveData.postValue(null)
        } else {
            request.timeLiveData.postValue(DateTimeValue())
        }
    }

    private fun onSearchClick(view: View) {
        startSearch(false)
    }

    private fun onInvalidFilterOk(dialog: DialogInterface, which: Int) {
        finishScreen()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Bound to this fragment's lifecycle, so the dispatcher drops the callback when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)

        FragmentResultManager.registerListener(FRAGMENT_RESULT_KEY, this, object : BundleListener {
            override fun onResult(requestKey: String, result: Bundle) {
                // A canceled location search leaves the current start or target unchanged.
                if (result.getBoolean("LocationSearch.Canceled")) {
                    return
                }
                // A missing id reads as 0, which equals RESULT_START, so untagged results fill the
                // start; ids other than 0 and 1 are ignored.
                val resultId = result.getInt("LocationSearch.ResultId", 0)
                val location = result.getLocation("LocationSearch.ResultLocation")
                val live: MutableLiveData<Location>? = when (resultId) {
                    RESULT_START -> request.startLiveData
                    RESULT_TARGET -> request.targetLiveData
                    else -> null
                }
                live?.postValue(location)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.haf_screen_tariffsearch, container, false)
        // Visibility is decided once from the current filter, so a filter set after this point
        // does not change it.
        view.findViewById<View>(R.id.date).setVisible(isDateShown())
        // The icon stays while at least one of start and target is shown.
        view.findViewById<View>(R.id.aban_icon).setVisible(!filter.startHidden || !filter.targetHidden)

        startInput = view.findViewById(R.id.input_start)
        startInput.setVisible(!filter.startHidden)
        startInput?.setOnClickListener { v: View -> onStartInputClick(v) }
        // Observers use the view lifecycle, so they stop with the view and are added again when
        // onCreateView runs again.
        request.startLiveData.observe(viewLifecycleOwner, FunctionObserver (object : (Location?) -> Unit {
            override fun invoke(location: Location?) {
                updateStartLabel(location)
            }

            private fun updateStartLabel(location: Location?) {
                startInput?.text = location?.name
                startInput?.contentDescription = requireContext().getString(R.string.haf_descr_tariffsearchscreen_tariff_from, location?.name)
            }
        }))

        targetInput = view.findViewById(R.id.input_target)
        targetInput.setVisible(!filter.targetHidden)
        targetInput?.setOnClickListener { v: View -> onTargetInputClick(v) }
        request.targetLiveData.observe(viewLifecycleOwner, FunctionObserver (object : (Location?) -> Unit {
            override fun invoke(location: Location?) {
                updateTargetLabel(location)
            }

            private fun updateTargetLabel(location: Location?) {
                targetInput?.text = location?.name
                targetInput?.contentDescription = requireContext().getString(R.string.haf_descr_tariffsearchscreen_tariff_to, location?.name)
            }
        }))

        dateButton = view.findViewById(R.id.button_date)
        dateButton?.setOnClickListener { v: View -> onDateClick(v) }
        // Sets the label at once from the current value; the observer below updates it on each
        // change.
        dateButton?.setText(formatDateLabel(request.timeLiveData.value, DateFormatType.NORMAL))
        dateButton?.let { request.timeLiveData.observe(viewLifecycleOwner, FunctionObserver (DateLabelUpdater(it, this))) }

        nowButton = view.findViewById(R.id.button_now)
        nowButton?.setOnClickListener { v: View -> onNowClick(v) }
        // Shown only without a positive minimum offset and with the date area visible; e.g. offset
        // -1 or 0 shows it, 1 hides it.
        nowButton.setVisible(filter.dateOffsetMin < 1 && isDateShown())
        searchButton = view.findViewById(R.id.button_search)
        searchButton?.setOnClickListener { v: View -> onSearchClick(v) }

        title = getString(R.string.haf_nav_title_tariffsearch)

        return view
    }

    override fun onResume() {
        super.onResume()
        // The dialog cannot be cancelled, so its OK button, which finishes the activity, is the
        // only way out.
        if (!filter.valid) {
            AlertDialog.Builder(requireContext())
                    .setMessage(R.string.haf_tariffsearch_invalid_filter)
                    .setPositiveButton(R.string.haf_ok) { dialog, which -> onInvalidFilterOk(dialog, which) }
                    .setCancelable(false)
                    .create().show()
        }
        // With the start flag the search starts on the first resume only, not each time the
        // screen returns.
        if (filter.startFlag && filter.valid && !startFlagSearchDone) {
            startFlagSearchDone = true
            startSearch(true)
        }
    }

    companion object {

        private const val RESULT_START = 0
        private const val RESULT_TARGET = 1

        private const val FRAGMENT_RESULT_KEY = "tariffSearchInput"

        internal fun formatDate(fragment: TariffSearchFragment, dateTime: DateTimeValue?, type: DateFormatType): String {
            // Gives DateLabelUpdater access to the private formatDateLabel.
            return fragment.formatDateLabel(dateTime, type)
        }
    }
}
