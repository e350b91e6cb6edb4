package de.talnolor.maps.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes.ZugPosMode
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.adapter.MapFilterAdapter
import de.talnolor.maps.data.LiveMapConfig
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.ZoomValue
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.setVisible

class MobilityMapSettingsFragment(
        private val mapViewModel: MapViewModel,
        private val configuration: MapConfiguration?,
        private val params: ZoomValue)
    : TalnolorViewFragment() {

    init {
        enableDefaultMenuActions()
        setTitle(R.string.haf_action_settings)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val v = inflater.inflate(R.layout.haf_screen_combined_mobilitymap_settings, container, false) as ViewGroup

        val listSettings = v.findViewById<CustomListView>(R.id.list_mobilitymap_settings)

        // A null state passes the cast as null, but a state of another type throws here.
        val filterLiveData = mapViewModel.mapStateLiveData.value as LiveMapConfig?
        val adapter = MapFilterAdapter(requireContext(), configuration, filterLiveData, params, mapViewModel)
        listSettings.adapter = adapter

        val textHint: TextView = v.findViewById(R.id.text_mobilitymap_settings_hint)

        // The hint appears only when the adapter reports a zoom restriction.
        textHint.setVisible(adapter.isZoomRestricted())

        // the mode button is only shown when mode selection is enabled and more than one mode is available
        trainPosModeButton = v.findViewById(R.id.button_livemap_trainposmode)

        trainPosModeButton?.apply {
            if (filterLiveData == null || !filterLiveData.isZugPosModeSelectable() || filterLiveData.getZugPosModes().size < 2) {
                visibility = View.GONE
            } else {
                // The state is read again here; a null mode passes null to the summary.
                val currentPosMode = (mapViewModel.mapStateLiveData.value as LiveMapConfig?)?.zugPosMode

                setSummaryText(currentPosMode?.let { getModeLabel(currentPosMode) })

                setOnClickListener { showModeChooser() }
            }
        }

        return v
    }

    /**
     * Held so the chooser dialog can update the summary after a pick; null until onCreateView
     * runs.
     */
    private var trainPosModeButton: ComplexButton? = null

    /**
     * The when covers every ZugPosMode, so adding a mode fails compilation until it gets a label
     * here.
     */
    private fun getModeLabel(zugPosMode: ZugPosMode) = when (zugPosMode) {
        ZugPosMode.REPORT_ONLY -> resources.getString(R.string.haf_livemap_trainposmode_report_only)
        ZugPosMode.CALC -> resources.getString(R.string.haf_livemap_trainposmode_calc)
        ZugPosMode.CALC_FOR_REPORT_START -> resources.getString(R.string.haf_livemap_trainposmode_calc_for_report_start)
        ZugPosMode.CALC_REPORT -> resources.getString(R.string.haf_livemap_trainposmode_calc_report)
        ZugPosMode.CALC_ONLY -> resources.getString(R.string.haf_livemap_trainposmode_calc_only)
        ZugPosMode.CALC_FOR_REPORT -> resources.getString(R.string.haf_livemap_trainposmode_calc_for_report)
        ZugPosMode.REPORT_ONLY_WITH_STOPS -> resources.getString(R.string.haf_livemap_trainposmode_report_only_with_stops)
    }

    private fun showModeChooser() {
        // With no state there is nothing to choose from, so no dialog is shown.
        val filterLiveDataValue = mapViewModel.mapStateLiveData.value as LiveMapConfig? ?: return

        val availableModes = filterLiveDataValue.getZugPosModes()

        // Labels share indices with availableModes, so the clicked index maps straight back to its
        // mode.
        val labels = availableModes.map { getModeLabel(it) }.toTypedArray()

        AlertDialog.Builder(requireContext())
                .setTitle(R.string.haf_livemap_trainposmode_title)
                .setItems(labels) { _, i ->
                    if (i < availableModes.size) {
                        // The view model gets the new mode first, then the button shows its label.
                        mapViewModel.setZugPosMode(availableModes[i])
                        trainPosModeButton?.setSummaryText(getModeLabel(availableModes[i]))
                    }
                }.create()
                .show()
    }
}
