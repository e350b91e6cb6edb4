package de.talnolor.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import de.talnolor.android.R
import de.talnolor.data.Connection
import de.talnolor.data.ConnectionList
import de.talnolor.ui.view.ConnectionView
import de.talnolor.utils.isRtl
import de.talnolor.utils.connections

/**
 * An adapter showing a connection detail header for each [Connection] of a [ConnectionList].
 */
internal class ConnectionDetailsAdapter(val context: Context) :
    RecyclerView.Adapter<ConnectionDetailsAdapter.ConnectionDetailsHolder>() {

    /**
     * Read once at construction; a later direction change is not picked up.
     */
    private val isRtl = context.isRtl()
    private val connections = mutableListOf<Connection>()

    class ConnectionDetailsHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectionDetailsHolder {
        // The layout root must be a ConnectionView, or the cast below throws.
        return LayoutInflater.from(context)
            .inflate(R.layout.haf_view_connection_detail_head, parent, false)
            .apply {
                // Make sure we make the connection view big enough to fill its whole parent.
                (this as ConnectionView).setWalkInfoVisible(false)
                isClickable = false
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            .let { ConnectionDetailsHolder(it) }
    }

    override fun onBindViewHolder(holder: ConnectionDetailsHolder, position: Int) {
        // Positions map one to one onto connections, matching getItemCount.
        val connection = connections[position]

        (holder.itemView as ConnectionView).run {
            // Rebound on every bind because a recycled header may have shown another connection.
            setConnection(null, connection, -1, false, true, null, "ConnectionDetailsHeaderInfo", null)
        }
    }

    fun setConnections(connectionHolder: ConnectionList) {
        // Cleared first so repeated calls replace the list instead of appending to it.
        connections.clear()
        // Right to left, the headers run in reverse so that paging follows the reading direction.
        connectionHolder.connections().let { connectionList ->
            connections.addAll(if (isRtl) connectionList.reversed() else connectionList.toList())
        }
        // Every connection may have changed, so all headers are rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return connections.size
    }
}
