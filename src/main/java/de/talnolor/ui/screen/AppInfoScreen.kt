package de.talnolor.ui.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.ui.viewmodel.AboutInfoViewModel
import de.talnolor.ui.viewmodel.AboutInfoViewModel.InfoItem

class AppInfoScreen : TalnolorViewFragment() {
    init {
        enableDefaultMenuActions()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(requireContext().resources.getString(R.string.haf_settings_about))
        val rootView = inflater.inflate(R.layout.haf_screen_app_info, container, false) as ViewGroup
        // A fresh instance is made for every view creation, so no item data carries over between
        // views.
        val viewModel = AboutInfoViewModel(activity)
        populateInfo(inflater, rootView, viewModel)
        return rootView
    }

    private fun populateInfo(
        inflater: LayoutInflater,
        rootView: ViewGroup,
        viewModel: AboutInfoViewModel
    ) {
        val titleTextView = rootView.findViewById<TextView>(R.id.text_title)
        titleTextView?.text = viewModel.appName
        val copyrightTextView = rootView.findViewById<TextView>(R.id.text_app_info_copyright)
        copyrightTextView?.text = viewModel.copyrightText
        rootView.findViewById<View?>(R.id.text_app_info_legal)?.setOnClickListener {
            viewModel.showOpenSourceLicenses()
        }
        val tableLayout = rootView.findViewById<TableLayout?>(R.id.table_app_info) ?: return
        viewModel.getInfoItems().forEach { infoItem ->
            addInfoRow(tableLayout, inflater, infoItem!!)
        }
    }

    private fun addInfoRow(
        tableLayout: TableLayout,
        inflater: LayoutInflater,
        infoItem: InfoItem
    ) {
        // The row is inflated against the table, which gives it the right layout params, but it is
        // not attached. Passing true would make inflate return the table instead of the row, and
        // the cast would fail. The explicit addView below adds it once.
        val tableRow = inflater.inflate(R.layout.haf_row_app_info, tableLayout, false) as TableRow
        val labelTextView = tableRow.findViewById<TextView?>(R.id.text_app_info_label)
        val valueTextView = tableRow.findViewById<TextView>(R.id.text_app_info_value)
        labelTextView?.text = infoItem.title
        valueTextView?.text = infoItem.value
        // For items without an action, this code sets no click listener on the value view.
        infoItem.action?.let { action ->
            valueTextView.setOnClickListener {
                action.run()
            }
        }
        tableLayout.addView(tableRow)
    }
}
