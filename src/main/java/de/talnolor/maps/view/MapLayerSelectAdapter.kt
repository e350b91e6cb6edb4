/*
 * Shows map layer settings as a list of product check boxes and reports taps to the caller. Each
 * holder stores the model it last bound and sets the check box icon, title and checked state from
 * it. A tap passes that model and the check box's checked state to the constructor callback. New
 * lists arrive through ListAdapter submissions and are compared by the diff callback below.
 */
package de.talnolor.maps.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.ui.view.ProductCheckBox
import de.talnolor.utils.Bindable

class MapLayerSelectAdapter(private val onCheckedChange: (MapLayerSettingModel, Boolean) -> Unit) :
    ListAdapter<MapLayerSettingModel, MapLayerSelectAdapter.MapLayerViewHolder>(MapLayerDiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapLayerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.haf_view_map_layer_select_item, parent, false)
        return MapLayerViewHolder(onCheckedChange, view)
    }

    override fun onBindViewHolder(holder: MapLayerViewHolder, position: Int) {
        val currentItem = getItem(position)
        holder.bind(currentItem)
    }

    class MapLayerViewHolder(
        onCheckedChange: (MapLayerSettingModel, Boolean) -> Unit,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView), Bindable<MapLayerSettingModel> {

        /**
         * Lazy, so the click listener is attached on first access, which happens in bind after
         * currentContent is set. The listener reads currentContent at click time, so a recycled
         * holder reports the model it bound last.
         */
        private val checkBox: ProductCheckBox by lazy {
            itemView.findViewById<ProductCheckBox>(R.id.check_map_overlay_layer_select).apply {
                setOnClickListener {
                    onCheckedChange(currentContent, this.isChecked)
                }
            }
        }

        /**
         * Forces the row icon to a square of the toggle icon dimension, overriding the size given
         * in the layout.
         */
        init {
            val icon = itemView.findViewById<View>(R.id.image_product_icon)
            val params = icon.layoutParams as ViewGroup.LayoutParams
            val iconSize =
                itemView.context.resources.getDimensionPixelSize(R.dimen.haf_map_toggle_icon_size)
            params.height = iconSize
            params.width = iconSize
            icon.layoutParams = params
        }

        private lateinit var currentContent: MapLayerSettingModel

        override fun bind(content: MapLayerSettingModel) {
            this.currentContent = content
            checkBox.setProductIcon(content.icon)
            checkBox.setText(content.title)
            checkBox.isChecked = content.selected
        }
    }

    companion object {
        private object MapLayerDiffCallback : DiffUtil.ItemCallback<MapLayerSettingModel>() {

            override fun areItemsTheSame(
                oldItem: MapLayerSettingModel,
                newItem: MapLayerSettingModel
            ): Boolean {
                // Rows match by id alone, so a changed title or selected flag updates the row in
                // place instead of removing and inserting it.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: MapLayerSettingModel,
                newItem: MapLayerSettingModel
            ): Boolean {
                // Data class equality compares id, title, icon and selected.
                return oldItem == newItem
            }
        }
    }
}
