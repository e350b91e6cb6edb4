package de.talnolor.ui.planner.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.Connection
import de.talnolor.data.ConnectionList
import de.talnolor.data.request.connection.ConnectionGroupState
import de.talnolor.planner.overview.ConnectionGroup
import de.talnolor.planner.overview.ConnectionOverviewViewModel
import de.talnolor.tariff.ExternalLink
import de.talnolor.ui.view.ConnectionView
import de.talnolor.ui.view.RatingParametersEditor
import de.talnolor.utils.BarGraphUtils

/**
 * The connection list of the overview: one [ConnectionView] row per connection of the selected
 * group (its connections come from the view model), and, once [toggleFooter] switched it on, a
 * footer row with the editor of the bar graph penalties.
 * A click on a row reports the connection with the id of the group it belongs to; a click on a
 * row's tariff button reports the tariff link.
 */
class ConnectionOverviewAdapter(
    private val context: Context,
    private val model: ConnectionOverviewViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val isCommuteAlarm: Boolean,
    private val onItemClicked: (Connection, String) -> Unit,
    private val onTariffClicked: (ExternalLink) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var groupId: String? = null
    private var groupLive: LiveData<ConnectionGroupState>? = null
    private var connections: ConnectionList? = null
    private var footerVisible = false

    private val groupObserver = Observer<ConnectionGroupState> { state -> setConnections(state?.connectionList) }

    /**
     * Shows the connections of [group] from now on; the rows follow that group's search.
     */
    fun setGroupSelection(group: ConnectionGroup) {
        if (group.mainId == groupId) return
        groupLive?.removeObserver(groupObserver)
        groupId = group.mainId
        groupLive = model.getGroupConnectionLive(group.mainId).also {
            it.observe(lifecycleOwner, groupObserver)
        }
    }

    /**
     * Shows or hides the penalty editor below the connections.
     */
    fun toggleFooter() {
        footerVisible = !footerVisible
        if (footerVisible) notifyItemInserted(connectionCount) else notifyItemRemoved(connectionCount)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setConnections(connections: ConnectionList?) {
        this.connections = connections
        notifyDataSetChanged()
    }

    private val connectionCount get() = connections?.connectionCount ?: 0

    override fun getItemCount(): Int = connectionCount + if (footerVisible) 1 else 0

    override fun getItemViewType(position: Int): Int =
        if (position < connectionCount) TYPE_CONNECTION else TYPE_FOOTER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_CONNECTION) {
            ConnectionHolder(ConnectionView(context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            })
        } else {
            val footer = LayoutInflater.from(context).inflate(R.layout.haf_signet_penalty_editor, parent, false)
            RatingParametersEditor(footer as ViewGroup, this)
            object : RecyclerView.ViewHolder(footer) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is ConnectionHolder) return
        val list = connections ?: return
        val connection = list.getConnection(position)
        val request = list.request
        holder.view.setConnection(
            request,
            connection,
            BarGraphUtils.getMaxRealDuration(list),
            request?.isSotRequest == true,
            false,
            "ConnectionOverviewConnection",
            "ConnectionOverviewConnectionInfo",
            if (isCommuteAlarm) "IntervalPushOverviewConnectionInfo" else null
        )
        holder.view.setTariffButtonClickListener { link -> onTariffClicked(link) }
        holder.view.setOnClickListener {
            groupId?.let { onItemClicked(connection, it) }
        }
    }

    private class ConnectionHolder(val view: ConnectionView) : RecyclerView.ViewHolder(view)

    private companion object {
        const val TYPE_CONNECTION = 0
        const val TYPE_FOOTER = 1
    }
}
