/*
 * Shows the logged requests as a two-level tree: one collapsible node per day, each holding one
 * entry per log file with its time and request name. On construction it refreshes the
 * RequestLogger list and observes it for the owner's lifecycle. Every non-null list rebuilds the
 * whole tree in a coroutine through updateTree, which parses file names, groups them by day and
 * finally calls setRootNode. LogViewHolder binds each node to a TextView: tapping an entry that
 * has a file opens LogDetailsActivity, and tapping any other node toggles it.
 */
package de.talnolor.app.debug

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.data.DateTimeValue
import de.talnolor.ui.adapter.TreeRecyclerAdapter
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.logger.RequestLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LogOverviewAdapter(
    private val context: Context, 
    val lifecycleOwner: LifecycleOwner
) : TreeRecyclerAdapter<TreeRecyclerAdapter.NodeViewHolder>() {

    /**
     * Holds the running rebuild so that a newer list cancels the older one; only the latest list's
     * tree reaches setRootNode.
     */
    private var updateJob: Job? = null

    init {
        RequestLogger.getInstance().refreshLogsList()
        RequestLogger.getInstance().getRequestsList().observe(
            lifecycleOwner
        ) { input ->
            if (input != null) {
                // A cancelled rebuild stops at its next withContext suspension, before it reaches
                // setRootNode.
                updateJob?.cancel()
                updateJob = lifecycleOwner.lifecycleScope.launch {
                    updateTree(input)
                }
            }
        }
    }


    fun openLogDetails(timestamp: String) {
        val intent = Intent(context, LogDetailsActivity::class.java)
        // The extra's key names a timestamp, but it carries the whole file name, from which
        // LogFileInfo parses its timestamp.
        intent.putExtra("logEntryTimestamp", timestamp)
        context.startActivity(intent)
    }

    private suspend fun updateTree(input: Array<String>) {
        val rootNode = LogEntryNode()

        // Newest first: files with timestamps 300, 100 and 200 are handled as 300, 200, 100, so
        // day nodes are also appended newest first.
        val files = input.map(::LogFileInfo).sortedByDescending { it.timestamp }
        for (file in files) {
            val date = DateTimeValue().setTimeMillis(file.timestamp)
            // The request lookup runs on the IO dispatcher. The label is the hciMethod query
            // parameter if present, else the URL host, else empty; a missing URL parses an empty
            // string and gives an empty label.
            val otherInfo = withContext(Dispatchers.IO) {
                val requestUrl = RequestLogger.getInstance().getRequest(file.filename)?.url
                val uri = Uri.parse(requestUrl.orEmpty())
                (uri.getQueryParameter("hciMethod") ?: uri.host).orEmpty()
            }

            val date2 = getDayString(date)
            // A non-empty label becomes "- label", so an entry reads like "14:03:22.417 - label";
            // an empty label leaves the time followed by a space.
            val requestString = if (otherInfo == "") otherInfo else "- $otherInfo"
            val dayNode = findOrAddDayNode(rootNode, date2)
            dayNode.addChild(
                LogEntryNode(
                    LogEntryNode.TYPE_DEFAULT,
                    formatTime(date) + " " + requestString,
                    file
                )
            )
        }

        //Automatically expand the first day when opening the log
        if (rootNode.children.isNotEmpty()) {
            // Files are sorted newest first, so this first child is the most recent day.
            rootNode.children[0].isExpanded = true
        }
        setRootNode(rootNode, false)
    }

    /**
     * Searches the root's children linearly by display text; a day string not seen yet gets a new
     * collapsed TYPE_DAY node appended at the end.
     */
    private fun findOrAddDayNode(
        parent: LogEntryNode,
        text: String
    ): LogEntryNode {
        for (node in parent.children) {
            if (node is LogEntryNode && node.getText() == text) {
                return node
            }
        }
        val newNode = LogEntryNode(LogEntryNode.TYPE_DAY, text)
        newNode.isExpanded = false
        parent.addChild(newNode)
        return newNode
    }

    private fun getDayString(dateTimeValue: DateTimeValue?): String {
        return StringUtils.getNiceDate(context, dateTimeValue, true, DateFormatType.NORMAL)
    }

    private fun formatTime(dateTimeValue: DateTimeValue): String {
        return dateTimeValue.formatPattern("HH:mm:ss.SSS")
    }


    /**
     * Day nodes get the day layout and all other nodes the entry layout; both must inflate to a
     * TextView, because bind casts itemView to one.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LogViewHolder {
        val layoutId: Int
        if (viewType == LogEntryNode.TYPE_DAY) {
            layoutId = R.layout.haf_view_log_day
        } else {
            layoutId = R.layout.haf_view_log_entry
        }
        val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return LogViewHolder(view)
    }


    inner class LogViewHolder(itemView: View) :
        TreeRecyclerAdapter.NodeViewHolder(itemView) {
        override fun bind(node: TreeRecyclerAdapter.TreeNode) {
            val logNode = node as? LogEntryNode
            // Only the leaf entries built in updateTree carry a file; day nodes and the root have
            // none.
            val fileInfo = (node as? LogEntryNode)?.file

            val textView = itemView as TextView
            textView.text = logNode?.getText()

            // The listener is set again on every bind, because a view can be rebound to a
            // different node.
            textView.setOnClickListener {
                if (fileInfo != null) {
                    openLogDetails(fileInfo.filename)
                } else {
                    toggleExpanded(textView)
                }
            }
            updateExpandIcon(textView, node)
        }


        fun toggleExpanded(textView: TextView) {
            // Reads the node through getNodeAtPosition; when that returns null, nothing changes.
            val node = getNodeAtPosition()
            if (node == null) {
                return
            }
            node.isExpanded = !node.isExpanded
            updateExpandIcon(textView, node)
        }

        fun updateExpandIcon(textView: TextView, node: TreeRecyclerAdapter.TreeNode) {
            // Nodes without children keep their drawables unchanged; otherwise the left drawable
            // shows collapse while expanded and expand while collapsed.
            if (node.children.isEmpty()) {
                return
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(
                if (node.isExpanded) de.talnolor.android.R.drawable.haf_ic_collapse else de.talnolor.android.R.drawable.haf_ic_expand,
                0,
                0,
                0
            )
        }
    }


    /**
     * The type is the value that onCreateViewHolder checks as viewType; the text is stored as the
     * node's value and read back by getText.
     */
    class LogEntryNode @JvmOverloads constructor(
        type: Int = TYPE_DEFAULT,
        text: String = "",
        val file: LogFileInfo? = null
    ) :
        TreeRecyclerAdapter.ValueNode<String>(type, text) {
        fun getText(): String {
            return value
        }

        companion object {
            const val TYPE_DEFAULT: Int = 0
            const val TYPE_DAY: Int = 1
        }
    }



    class LogFileInfo(val filename: String) {
        /**
         * The timestamp is the part before the first underscore, so "1000_req" gives 1000, which
         * updateTree uses as milliseconds. A name without an underscore is parsed whole, and a
         * non-numeric prefix makes toLong throw.
         */
        val timestamp: Long = filename.split('_').getOrNull(0)?.toLong() ?: 0L
    }
}
