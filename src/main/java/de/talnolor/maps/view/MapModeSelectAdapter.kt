/*
 * Shows selectable map modes as rows with a preview image and title, and reports a row tap to the
 * caller. Each holder stores the last bound model. Binding sets the preview, its content
 * description, the title text and the image's selected state. ListAdapter diffing treats rows with
 * equal ids as the same item and redraws them when any model field differs.
 */
package de.talnolor.maps.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.utils.Bindable

class MapModeSelectAdapter(private val onItemClicked: (MapModeSelectModel) -> Unit) :
    ListAdapter<MapModeSelectModel, MapModeSelectAdapter.MapModeSelectViewHolder>(MapModeSelectDiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapModeSelectViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.haf_view_map_mode_select_item, parent, false)
        return MapModeSelectViewHolder(onItemClicked, view)
    }

    override fun onBindViewHolder(holder: MapModeSelectViewHolder, position: Int) {
        val currentItem = getItem(position)
        holder.bind(currentItem)
    }

    class MapModeSelectViewHolder(
        onItemClicked: (MapModeSelectModel) -> Unit,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView), Bindable<MapModeSelectModel> {

        /**
         * The listener is set once per holder and reads currentContent at click time, so after
         * recycling it passes the model bound most recently.
         */
        init {
            itemView.setOnClickListener {
                onItemClicked(currentContent)
            }
        }

        private val imageView: ImageView by lazy {
            itemView.findViewById(R.id.image_map_overlay_mode_select_preview)
        }

        private val titleView: TextView by lazy {
            itemView.findViewById(R.id.text_map_overlay_mode_select_title)
        }

        private lateinit var currentContent: MapModeSelectModel

        override fun bind(content: MapModeSelectModel) {
            this.currentContent = content
            imageView.setImageResource(content.previewImage)
            imageView.contentDescription = content.title
            titleView.setText(content.title)
            // Marks the chosen mode through the preview image's selected state rather than on the
            // row itself.
            imageView.isSelected = content.selected
        }
    }

    companion object {
        private object MapModeSelectDiffCallback : DiffUtil.ItemCallback<MapModeSelectModel>() {

            override fun areItemsTheSame(
                oldItem: MapModeSelectModel,
                newItem: MapModeSelectModel
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: MapModeSelectModel,
                newItem: MapModeSelectModel
            ): Boolean {
                // Compares all four data class fields, so a flipped selected flag rebinds the row.
                return oldItem == newItem
            }
        }
    }
}
