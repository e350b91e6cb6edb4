/*
 * Shows a screen where the user switches log-file writing on or off and sees the existing log
 * files. On creation it shows a message if the app config has log saving off. Once the view
 * exists, the switch takes its state from the saved preference, and each toggle updates both that
 * preference and the file logger. The list is built from the logger's files when the view is
 * created.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import de.norlalin.htd.android.lib.BaseTicketFragment
import de.norlalin.htd.android.lib.R
import by.kirich1409.viewbindingdelegate.viewBinding

class LogFilesFragment : BaseTicketFragment() {

    /**
     * The binding is bound to the view returned by onCreateView, so it is only used from
     * onViewCreated onward.
     */
    private val binding by viewBinding(FilesLogBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The message only informs the user; the screen still opens and the switch still works.
        if (!AppConfig.getInstance(context).isSaveLogs) {
            MessageDialogs.showUntitledMessage(
                context,
                "Please add meta flag 'saveLogs' in Manifest file to start writing logs",
                null
            )
        }
    }

    override fun getScreenTag(): String = "LogFilesFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.files_log, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The state is set before the listener is attached, so restoring it does not run
        // onLogSaveCheckedChanged.
        binding.loggingSwitch.isChecked = AppPrefs.isLogToFile()

        binding.loggingSwitch.setOnCheckedChangeListener(::onLogSaveCheckedChanged)

        val rvList = binding.filesList
        val layoutManager = LinearLayoutManager(rvList.context)
        rvList.layoutManager = layoutManager
        // Dividers follow the layout manager's orientation, which is vertical by default.
        val dividerItemDecoration = DividerItemDecoration(
            rvList.context,
            layoutManager.orientation
        )
        rvList.addItemDecoration(dividerItemDecoration)
        // If the context were null, the adapter would stay null and the list would show no rows.
        val adapter = rvList.context?.let {
            FileListAdapter(
                FileLogger.getLogFiles(), it
            )
        }
        rvList.adapter = adapter
    }

    private fun onLogSaveCheckedChanged(switchView: CompoundButton, isChecked: Boolean) {
        // The stored preference and the running logger are both updated, so they stay in step.
        AppPrefs.setLogToFile(isChecked)
        FileLogger.setLoggingEnabled(isChecked)
    }


}
