/*
 * Shows LocationViewModel items through a ListAdapter, which diffs each submitted list against the
 * old one. Row identity is the history key, and content equality is the asSmart() form. On every
 * bind the row's view model gets the latest stored geo point before it is handed to the
 * LocationView together with the lifecycle owner from the parent's view tree. setCurrentPosition
 * stores a new position and rebinds every row. Taps go through the holder to the constructor
 * callback. Each list change is announced for accessibility.
 */
package de.talnolor.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.data.history.asSmart
import de.talnolor.positioning.GeoPositioning
import de.talnolor.ui.view.LocationView
import de.talnolor.ui.viewmodel.LocationViewModel
import de.talnolor.utils.announceForAccessibility

/**
 * Shared RecyclerView Adapter displaying any type of Location (both [Location] and [SmartLocation])
 */
class LocationAdapter(
    private val context: Context,
    private val onLocationClick: (Location) -> Unit
) : ListAdapter<LocationViewModel, LocationAdapter.LocationViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * When the history keys match but the contents differ, the row is rebound in place rather
         * than removed and reinserted.
         */
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<LocationViewModel> = object :
            DiffUtil.ItemCallback<LocationViewModel>() {
            override fun areItemsTheSame(oldItem: LocationViewModel, newItem: LocationViewModel): Boolean {
                return oldItem.location2.historyKey == newItem.location2.historyKey
            }

            override fun areContentsTheSame(oldItem: LocationViewModel, newItem: LocationViewModel): Boolean {
                return oldItem.location2.asSmart() == newItem.location2.asSmart()
            }
        }
    }

    /**
     * Stays null until setCurrentPosition runs, so rows bound earlier receive a null point.
     */
    private var geoPositioning: GeoPositioning? = null
    private var lifecycleOwner: LifecycleOwner? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        // Refreshed on each view creation. It can be null when no lifecycle owner is set in the
        // parent's view tree.
        lifecycleOwner = parent.findViewTreeLifecycleOwner()
        val locationView = LayoutInflater.from(context)
            .inflate(R.layout.haf_view_location, parent, false) as LocationView

        return LocationViewHolder(locationView, onLocationClick)
    }

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        val locationViewModel = getItem(position)
        locationViewModel.setGeoPoint(geoPositioning?.point)
        holder.locationView.setViewModel(locationViewModel, lifecycleOwner)
    }

    /**
     * Every row needs a full rebind, because the list itself is unchanged and a diff would find
     * nothing to update.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setCurrentPosition(currentPosition: GeoPositioning) {
        geoPositioning = currentPosition
        notifyDataSetChanged()
    }

    override fun onCurrentListChanged(
        previousList: MutableList<LocationViewModel>,
        currentList: MutableList<LocationViewModel>
    ) {
        super.onCurrentListChanged(previousList, currentList)
        // Runs after every committed list change, including an empty list.
        context.announceForAccessibility(R.string.haf_map_list_flyout_content_updated)
    }

    class LocationViewHolder(
        val locationView: LocationView,
        private val onClick: (Location) -> Unit
    ) : RecyclerView.ViewHolder(locationView) {

        init {
            // Set once per holder, because the view model is read at click time, which keeps the
            // listener correct across rebinds.
            locationView.setOnClickListener { onLocationClicked(it) }
        }

        private fun onLocationClicked(view: View) {
            // If there is no view model or location, no callback is made.
            locationView.viewModel?.location2?.let { location -> onClick(location) }
        }
    }
}
