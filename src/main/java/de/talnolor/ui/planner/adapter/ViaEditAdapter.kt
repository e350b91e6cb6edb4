/*
 * Lets the user reorder and edit the start, via and target entries of a connection request as a
 * list. rebuildItems copies the view model's current request into a working list: start first,
 * then the vias with their durations, then the target. moveItem and removeItem change only that
 * list. applyToConnection writes the list back into the request and posts it. A down event on a
 * drag handle sets isDragging and starts a drag through the ItemTouchHelper, and
 * refreshVisibleHolders rebinds the visible rows with a new dragging flag.
 */
package de.talnolor.ui.planner.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.data.Location
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.ui.planner.viewmodel.ConnectionRequestViewModel2
import java.util.Collections

class ViaEditAdapter(
    private val itemClickListener: (String) -> Unit,
    private val itemTouchHelper: ItemTouchHelper,
    private val viaEditViewModel: ConnectionRequestViewModel2
) : RecyclerView.Adapter<ViaViewHolder>() {

    /**
     * Each entry pairs a location with a via duration, and rebuildItems gives start and target a
     * null duration. The list stays empty until rebuildItems runs.
     */
    private var items = mutableListOf<Pair<Location?, Int?>>()

    /**
     * Read once at construction, and true when the configured value is STATION or no value is set.
     */
    private val stationViasOnly = "STATION" ==
        AppConfig.getInstance2().getStringOrDefault("CONNECTION_OPTIONS_VIAS_TYPE", "STATION")

    private var isDragging = false

    /**
     * With four items, 0 gives TAG_START, 3 gives TAG_TARGET, and 1 and 2 give TAG_VIA0 and
     * TAG_VIA1. With a single item, position 0 matches the first branch and counts as the start.
     */
    fun getTagForPosition(position: Int): String = when (position) {
        0 -> "TAG_START"
        items.size - 1 -> "TAG_TARGET"
        else -> "TAG_VIA" + (position - 1)
    }

    /**
     * Always yields at least two entries, even when the request is null, in which case start and
     * target are null; null vias are skipped.
     */
    fun rebuildItems() {
        items.clear()
        val originRequest = viaEditViewModel.requestParamsLiveData.value
        items.add(0, Pair<Location?, Int?>(originRequest?.startLocation, null))
        originRequest?.viaLocations?.filterNotNull()?.forEachIndexed { i, loc ->
            items.add(
                Pair<Location?, Int?>(
                    loc,
                    originRequest.getViaDuration(i)
                )
            )
        }
        items.add(Pair<Location?, Int?>(originRequest?.targetLocation, null))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Only the two positions trade places, and a duration moves along with its location.
     */
    fun moveItem(fromPosition: Int, toPosition: Int) {
        Collections.swap(items, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(
        holder: ViaViewHolder,
        position: Int
    ) {
        val pair = items[position]
        val fragmentTag = getTagForPosition(position)
        holder.bind(pair, fragmentTag, viaEditViewModel, isDragging)

        // Dragging is started from the drag handle only
        val handle = holder.dragHandle
        handle.setClickable(true)
        handle.setFocusable(View.FOCUSABLE)
        // A down event starts a drag. Returning false leaves the event to other listeners.
        handle.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                isDragging = true
                itemTouchHelper.startDrag(holder)
            }
            false
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViaViewHolder {
        val view = LayoutInflater.from(parent.getContext())
            .inflate(
                R.layout.haf_view_via_edit_input_field,
                parent,
                false
            )

        // The holder also receives this drag-start behaviour as a lambda, alongside the touch
        // listener that onBindViewHolder sets on the handle.
        return ViaViewHolder(view, itemClickListener, { holder: ViaViewHolder, event: MotionEvent ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                isDragging = true
                itemTouchHelper.startDrag(holder)
            }
            false
        })
    }

    /**
     * Stores the flag for the whole adapter, then rebinds each visible row directly, without
     * notify calls, so bind sees the new value. Rows that have no holder or are at NO_POSITION are
     * skipped, and the cast requires a LinearLayoutManager.
     */
    fun refreshVisibleHolders(recyclerView: RecyclerView, isDragging: Boolean) {
        this@ViaEditAdapter.isDragging = isDragging
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        for (holder in (layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition())
            .map { recyclerView.findViewHolderForAdapterPosition(it) }
            .filterIsInstance<ViaViewHolder>()
            .filter { it.
                    absoluteAdapterPosition != RecyclerView.NO_POSITION }) {
            onBindViewHolder(holder, holder.absoluteAdapterPosition)
        }
    }

    /**
     * Changes only the working list; the request is updated in applyToConnection.
     */
    fun removeItem(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    fun applyToConnection() {
        val originRequest = viaEditViewModel.requestParamsLiveData.value

        // With station-only vias, a named via of another type keeps the request unchanged
        if (!(stationViasOnly && items.slice(1 until items.lastIndex).any { it.first != null && it.first!!.type != 1 && !it.first!!.name.isNullOrEmpty() })) {
            // Vias are cleared first, so entries removed from the list do not remain in the
            // request.
            originRequest?.clearVias()
            items.forEachIndexed { index, item ->
                if (index == 0) {
                    originRequest?.startLocation = item?.first
                } else if (index == itemCount - 1) {
                    originRequest?.targetLocation = item?.first
                } else {
                    originRequest?.setViaLocation(index - 1, item?.first)
                    item?.second?.let {
                        originRequest?.setViaDuration(index - 1, it)
                    }
                }
            }
        }
        // Posted in both branches, so the request is sent even when it was left unchanged.
        originRequest?.let { viaEditViewModel.postRequestParams(it) }
    }

    companion object
}
