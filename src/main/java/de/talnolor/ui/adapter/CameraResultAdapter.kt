/*
 * Shows a list of strings in a RecyclerView, one row each, and passes the tapped row's string to
 * the constructor callback. addItem and removeItem change the public items list and send the
 * matching single-row notification. Editing items directly skips that notification.
 */
package de.talnolor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.android.R

internal class CameraResultAdapter(private val callback: (String) -> Unit) :
    RecyclerView.Adapter<CameraResultAdapter.CameraResultHolder>() {

    var items: MutableList<String> = ArrayList()

    fun addItem(position: Int, item: String) {
        // Duplicates are ignored. The position must lie in 0..size, or add throws
        // IndexOutOfBoundsException.
        if (items.indexOf(item) != -1) return
        items.add(position, item)
        notifyItemInserted(position)
    }

    fun removeItem(item: String) {
        val position = items.indexOf(item)
        // An item that is not in the list is ignored, so removing twice is harmless.
        if (position == -1) return
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun onBindViewHolder(holder: CameraResultHolder, position: Int) {
        (items[position]).let { item ->
            holder.resultView.text = item
            // The listener is set again on every bind because holders are reused for other rows.
            holder.itemLayout.setOnClickListener { onRowClicked(item, it) }
        }
    }

    private fun onRowClicked(item: String, view: View) {
        callback(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CameraResultHolder {
        return CameraResultHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.haf_layout_row_camera_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = items.size

    class CameraResultHolder(v: View) : RecyclerView.ViewHolder(v) {
        val resultView = v.findViewById<TextView>(R.id.camera_result)!!
        val itemLayout = v.findViewById<ConstraintLayout>(R.id.camera_item_layout)!!
    }
}
