/*
 * Builds the logs tab: a list of logged requests backed by LogOverviewAdapter, and a switch that
 * stores whether logging is on. The switch state lives in the default SharedPreferences under
 * "logging_enabled". It is read once when the view is created and written on each toggle. A list
 * or switch missing from the layout is skipped.
 */
package de.talnolor.app.debug

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import de.talnolor.android.R

class LoggingSettingsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate = inflater.inflate(R.layout.haf_tab_logs, container, false)
        val recyclerView = inflate.findViewById<RecyclerView>(R.id.list_logs)
        if (recyclerView != null) {
            // viewLifecycleOwner ties the adapter's LiveData observer and its rebuild coroutines
            // to the fragment's view, so both end when the view is destroyed.
            recyclerView.adapter = LogOverviewAdapter(requireContext(), viewLifecycleOwner)
        }
        val loggingEnabledSwitch = inflate.findViewById<SwitchMaterial?>(R.id.check_logs)
        if (loggingEnabledSwitch != null) {
            val preferences =
                PreferenceManager.getDefaultSharedPreferences(requireContext())
            // Defaults to off; setting it before the listener is attached keeps this initial state
            // from being written back.
            loggingEnabledSwitch.isChecked = preferences.getBoolean("logging_enabled", false)
            loggingEnabledSwitch.setOnCheckedChangeListener { button: CompoundButton?, b: Boolean ->
                saveLoggingEnabled(
                    preferences,
                    button,
                    b
                )
            }
        }
        return inflate
    }

    private fun saveLoggingEnabled(
        preferences: SharedPreferences,
        button: CompoundButton?,
        b: Boolean
    ) {
        // The KTX edit block applies the change asynchronously by default instead of committing it
        // synchronously.
        preferences.edit { putBoolean("logging_enabled", b) }
    }
}
