/*
 * Builds checkbox views and summary texts for push-subscription settings from resource arrays and
 * a PushEditViewModel. getPossibleFlags pairs a label array with a comma-separated flag array
 * chosen by subscription type. The flag checkboxes add or remove a whole option's flags in the
 * view model, and the text helpers join the labels of options whose flags are all present. Weekday
 * checkboxes and WeekdaySummaryLiveData both read the view model's seven per-day selections by
 * index 0 to 6.
 */
package de.talnolor.ui.notification.screen

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.OperationDays
import de.talnolor.data.PushAbo
import de.talnolor.ui.notification.viewmodel.PushEditViewModel
import de.talnolor.utils.ByteArrayTools
import java.util.Locale
import de.talnolor.utils.livedata.bindCompoundButton
import de.talnolor.utils.livedata.bindEnabled
import de.talnolor.utils.openSystemPermissionSettingsForApp
import de.talnolor.utils.material.createSnackbar

/**
 * These views are constructed at runtime from resource array definitions.
 */
object PushSettingsViews {

    @JvmStatic
    fun addFlagCheckboxes(context: Context, container: ViewGroup, viewModel: PushEditViewModel) {
        val inflater = LayoutInflater.from(context)
        // Snapshot taken once when the boxes are built; a null value is treated as no flags, so
        // every option with a non-empty flag list starts unchecked.
        val flags: List<String> = viewModel.monitorFlagsLive.value ?: ArrayList()
        viewModel.getMonitorFlagGroups().forEach { group ->
            val checkBox = inflater.inflate(R.layout.haf_view_push_checkbox_item, container, false) as CheckBox
            checkBox.text = group.label
            // An option is checked only if all of its flags are present, e.g. option flags [A, B]
            // with current flags [A] stays unchecked.
            checkBox.isChecked = flags.containsAll(group.value)
            container.addView(checkBox)
            // The listener is attached after isChecked is set, so the initial state does not call
            // addMonitorFlags or removeMonitorFlags.
            checkBox.setOnCheckedChangeListener { compoundButton: CompoundButton, isChecked: Boolean ->
                onFlagCheckedChanged(viewModel, group, compoundButton, isChecked)
            }
        }
    }

    /**
     * All flags of the option are added or removed together, so one checkbox can stand for several
     * flags.
     */
    private fun onFlagCheckedChanged(viewModel: PushEditViewModel, flag: FlagOption, button: CompoundButton, isChecked: Boolean) {
        val flagList: List<String> = flag.value
        if (isChecked) {
            viewModel.addMonitorFlags(flagList)
        } else {
            viewModel.removeMonitorFlags(flagList)
        }
    }

    @JvmStatic
    fun addWeekdayCheckboxes(context: Context, owner: LifecycleOwner, container: ViewGroup, viewModel: PushEditViewModel) {
        val weekDays = context.resources.getStringArray(R.array.haf_push_weekdays_text_array)
        val inflater = LayoutInflater.from(context)
        // Index i is used both for the label array and for the view model's day accessors, so the
        // weekday array needs at least seven entries in that order.
        for (i in 0..6) {
            val checkBox = inflater.inflate(R.layout.haf_view_push_checkbox_item, container, false) as CheckBox
            checkBox.bindCompoundButton(owner, viewModel.getWeekdaySelected(i))
            // Checked once per box against the subscription's current value; later changes to
            // editedAboLive do not rebuild the label or enabled binding.
            val isOperationDays = viewModel.editedAboLive.value is OperationDays

            // With OperationDays and the config flag unset, the label is written by
            // WeekdayCountObserver as text with the count in brackets; otherwise the plain weekday
            // text is used.
            if (isOperationDays && !AppConfig.getInstance().getBoolean("PUSH_NO_WEEKDAY_BRACKETS", false)) {
                val weekdayCounts = viewModel.getWeekdayCounts(i)
                val weekDayBase = weekDays[i]
                weekdayCounts.observe(owner, WeekdayCountObserver(checkBox, weekDayBase))
            } else {
                checkBox.text = weekDays[i]
            }

            // a weekday can only be selected while it still has remaining days
            if (isOperationDays) {
                // A null count maps to 0, so the box is disabled until a positive count arrives.
                checkBox.bindEnabled(owner,
                    viewModel.getWeekdayCounts(i).map { count: Int? -> (count ?: 0) > 0 })
            }
            container.addView(checkBox)
        }
    }

    /**
     * Text and flag arrays are paired by index; subscription types other than the three listed get
     * empty arrays and so an empty list.
     */
    fun getPossibleFlags(context: Context, abo: PushAbo): List<FlagOption> {
        val flags: MutableList<FlagOption> = ArrayList()
        // get flag entries from resources
        val monitorFlagStrings: Array<String?>
        val monitorFlagsStrings: Array<String?>
        if (abo is JourneyPushAbo) {
            monitorFlagStrings = context.resources.getStringArray(R.array.haf_push_monitorflags_text_journey_array)
            monitorFlagsStrings = context.resources.getStringArray(R.array.haf_push_monitorflags_flags_journey_array)
        } else if (abo is ConnectionPushAbo) {
            monitorFlagStrings = context.resources.getStringArray(R.array.haf_push_monitorflags_text_connection_array)
            monitorFlagsStrings = context.resources.getStringArray(R.array.haf_push_monitorflags_flags_connection_array)
        } else if (abo is IntervalPushAbo) {
            monitorFlagStrings = context.resources.getStringArray(R.array.haf_push_monitorflags_text_interval_array)
            monitorFlagsStrings = context.resources.getStringArray(R.array.haf_push_monitorflags_flags_interval_array)
        } else {
            monitorFlagStrings = arrayOf()
            monitorFlagsStrings = arrayOf()
        }

        // populate flag entries
        for (i in monitorFlagStrings.indices) {
            val text: String? = monitorFlagStrings[i]
            val flagsPreUpper = monitorFlagsStrings[i]
            // Upper-casing with Locale.ROOT makes matching independent of the device language.
            val flagsUpper = flagsPreUpper?.uppercase(Locale.ROOT)
            // Example: "a,b" becomes [A, B]. A null entry becomes an empty list, and containsAll
            // on an empty list is true, so such an option counts as set wherever containsAll is
            // used.
            val vals = flagsUpper?.split(",".toRegex()) ?: emptyList()
            flags.add(FlagOption(text, vals))
        }
        return flags
    }

    /**
     * Translate the stored flags into Strings shown in the list.
     *
     * @param context  the context needed to display the messages
     * @return translated String with messages as a substitute for flags
     */
    @JvmStatic
    fun getMonitorFlagsText(context: Context, abo: PushAbo): String {
        // read existing flags
        val sb = StringBuilder()
        // Asks the subscription itself about each option's flags, passing them to
        // areAllMonitorFlagsSet as one comma-separated string, and appends the matching labels in
        // resource order.
        for (flag in getPossibleFlags(context, abo)) {
            val flagStr = ByteArrayTools.toString(flag.value.toTypedArray(), ",")
            if (abo.areAllMonitorFlagsSet(flagStr)) {
                if (sb.isNotEmpty()) {
                    sb.append(", ")
                }
                sb.append(flag.label)
            }
        }
        return sb.toString()
    }

    @JvmStatic
    fun joinActiveFlags(activeFlags: List<String>, possibleFlags: List<FlagOption>): String {
        val sb = StringBuilder()
        possibleFlags.forEach { option ->
            if (activeFlags.containsAll(option.value)) {
                if (sb.isNotEmpty()) {
                    sb.append(", ")
                }
                sb.append(option.label)
            }
        }
        return sb.toString()
    }

    @JvmStatic
    fun showPermissionSnackbar(view: View?) {
        // A null view shows nothing; createSnackbar may also return null, which skips the action
        // and show.
        view?.let {
            val text = R.string.haf_permission_notification_snackbar

            it.createSnackbar(text, Snackbar.LENGTH_LONG)
                ?.setAction(R.string.haf_permission_notification_settings, View.OnClickListener { openPermissionSettings(it) })
                ?.show()
        }
    }

    private fun openPermissionSettings(view: View) {
        val context = view.context
        context.openSystemPermissionSettingsForApp()
    }

    @JvmStatic
    fun showSaveSuccessSnackbar(view: View, isSetup: Boolean) {
        // The message depends only on whether the subscription was newly set up or edited.
        Snackbar.make(view, if (isSetup) R.string.haf_push_setup_success else R.string.haf_push_edit_success, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Count observer that combines the observed count with the weekday label and writes it into a TextView.
     *
     * @param view        output TextView
     * @param weekDayBase weekday text from array
     */
    class WeekdayCountObserver(val view: TextView, val weekDayBase: String) : Observer<Int?> {

        override fun onChanged(count: Int?) {
            // Example: base "Mo" with count 3 gives "Mo (3)"; a null count leaves the plain label.
            val text: String = if (count != null) (weekDayBase + " (" + count + ")") else weekDayBase
            view.text = text
        }
    }

    /**
     * Builds a summary text of the selected weekdays from the view model's weekday selections.
     */
    class WeekdaySummaryLiveData(context: Context, viewModel: PushEditViewModel) : MediatorLiveData<String>() {
        private val neverText: String
        private val mondayToFridayText: String
        private val everyDayText: String
        private val shortWeekdayNames: Array<String>
        /**
         * One slot per day, index-aligned with the view model's weekday sources and the masks
         * below; slots stay false until their source emits.
         */
        val selectedDays = BooleanArray(7)

        /**
         * The first five indices are the ones paired with the Monday-to-Friday text.
         */
        val weekdaysMask = booleanArrayOf(true, true, true, true, true, false, false)
        val everyDayMask = booleanArrayOf(true, true, true, true, true, true, true)

        init {
            neverText = context.getString(R.string.haf_push_repeat_never)
            mondayToFridayText = context.resources.getString(R.string.haf_push_repeat_short_monday_to_friday)
            everyDayText = context.resources.getString(R.string.haf_push_repeat_short_every_day)
            shortWeekdayNames = context.resources.getStringArray(R.array.haf_push_weekdays_text_short_array)
            for (i in 0..6) {
                // Any of the seven sources changing updates its slot and rebuilds the whole
                // summary; a null value counts as not selected.
                addSource(viewModel.getWeekdaySelected(i)) { isSelected: Boolean? ->
                    selectedDays[i] = isSelected == true
                    updateSummary()
                }
            }
        }

        /**
         * Precedence is an exact Monday-to-Friday match, then an exact all-seven match, then a
         * comma list of short names, then the never text. Example: only indices 0 and 2 selected
         * gives the short names of those two joined by ", ".
         */
        fun updateSummary() {
            val sb = StringBuilder()
            sb.append(textIfMatches(weekdaysMask, selectedDays, mondayToFridayText))
            // Only tried when the first mask did not match, since textIfMatches returns an empty
            // string on mismatch.
            if (sb.isEmpty()) sb.append(textIfMatches(everyDayMask, selectedDays, everyDayText))
            if (sb.isEmpty()) {
                for ((i, elem) in selectedDays.withIndex()) {
                    if (elem) {
                        sb.append(if ((sb.isEmpty())) "" else ", ").append(shortWeekdayNames[i])
                    }
                }
            }
            // Reached only when no day is selected.
            if (sb.isEmpty()) sb.append(neverText)
            value = sb.toString()
        }

        // returns the text only if the selected days equal the mask exactly
        private fun textIfMatches(mask: BooleanArray, days: BooleanArray, text: String): String {
            // Any single difference rejects the mask, e.g. the first five days plus index 5
            // matches neither mask and falls through to the name list.
            for (i in mask.indices) {
                if (mask[i] != days[i]) return ""
            }
            return text
        }
    }

    // label and its monitor flags
    class FlagOption(val label: String?, val value: List<String>)
}
