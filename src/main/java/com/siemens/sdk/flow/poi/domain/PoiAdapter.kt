/*
 * Shows TrmPoi items in a RecyclerView list, diffing updates through PoiDiffCallback.
 * onCreateViewHolder inflates poi_item and hands the constructor's onClick to each PoiViewHolder,
 * and onBindViewHolder passes the item at a position to bind. bind fills in the text, distance,
 * favorite star, event date range and image. Favorite state is not stored here: getFavorites is
 * called on every bind and again after each star tap. Images load through one shared glide
 * RequestManager created from the constructor's context.
 */
package com.siemens.sdk.flow.poi.domain

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.poi.data.TrmPoi
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PoiAdapter(
    val context: Context,
    val userLocation: Location? = null,
    val getFavorites: () -> ArrayList<String>?,
    private val onFavorite: (TrmPoi) -> Unit,
    private val onClick: (TrmPoi) -> Unit
) : androidx.recyclerview.widget.ListAdapter<TrmPoi, PoiAdapter.PoiViewHolder>(
    PoiDiffCallback
) {
    /**
     * Inner so that bind can reach the adapter's context, userLocation, getFavorites, onFavorite
     * and glide.
     */
    inner class PoiViewHolder(
        itemView: View,
        val onClick: (TrmPoi) -> Unit
    ): RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder, so bind itself does no findViewById calls.
         */
        private val poiLayout: ConstraintLayout = itemView.findViewById(R.id.poi_cl)
        private val poiImage: ImageView = itemView.findViewById(R.id.poi_image)
        private val poiNameTv: TextView = itemView.findViewById(R.id.poi_name)
        private val poiCategoryTv: TextView = itemView.findViewById(R.id.poi_category)
        private val poiDescriptionTv: TextView = itemView.findViewById(R.id.poi_description)
        private val poiDistance: TextView = itemView.findViewById(R.id.poi_distance)
        private val poiDateTv: TextView = itemView.findViewById(R.id.poi_date)
        private val poiType: TextView = itemView.findViewById(R.id.poi_type)
        private val poiFavoriteBtn: Button = itemView.findViewById(R.id.poi_favorite_btn)

        /**
         * Builds "from - till", dropping the year from a date that falls in the current year; once
         * from shows a year, till shows one too, e.g. from this year and till next year gives
         * "dd.MM. HH:mm - dd.MM.yyyy HH:mm".
         */
        private fun getActiveDate(from: Date, till: Date): String {
            val currentYear = Date().year
            val smallerFormat = SimpleDateFormat("dd.MM. HH:mm", Locale.getDefault())
            val largerFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
            var includesYear = false
            val fromString = if (currentYear == from.year) {
                smallerFormat.format(from)
            } else {
                includesYear = true
                largerFormat.format(from)
            }
            val tillString = if (currentYear == till.year && !includesYear) {
                smallerFormat.format(till)
            } else {
                largerFormat.format(till)
            }
            return "$fromString - $tillString"
        }

        /**
         * Holders are reused, so each view whose visibility depends on the item is set in both
         * branches.
         */
        @SuppressLint("UseCompatLoadingForDrawables")
        fun bind(poi: TrmPoi) {
            poiNameTv.text = poi.name
            poiCategoryTv.text = poi.poiCategory?.name
            poiDescriptionTv.text = poi.description
            poiType.text = poi.poiType?.name ?: ""
            // Distance is hidden when the user location is unknown or latlng is null or empty.
            if (userLocation == null || poi.latlng.isNullOrEmpty()) {
                poiDistance.visibility = View.GONE
            } else {
                poiDistance.visibility = View.VISIBLE
                poiDistance.text = poi.getDistanceString(userLocation)
            }
            // Favorites are matched by the POI id as a string; a null list leaves the button
            // background as it is.
            getFavorites()?.let {
                if (it.contains(poi.id.toString())) {
                    poiFavoriteBtn.background = context.getDrawable(R.drawable.baseline_star_24)
                } else {
                    poiFavoriteBtn.background = context.getDrawable(R.drawable.baseline_star_border_24)
                }
            }
            // The star is redrawn from a fresh getFavorites call after onFavorite returns, so it
            // shows the toggled state only if onFavorite has already updated that list.
            poiFavoriteBtn.setOnClickListener { view ->
                onFavorite(poi)
                if (getFavorites()?.contains(poi.id.toString()) == true) {
                    view.background = context.getDrawable(R.drawable.baseline_star_24)
                } else {
                    view.background = context.getDrawable(R.drawable.baseline_star_border_24)
                }
            }
            // ?: binds tighter than ==, so a missing type or typeCode becomes "" and only a
            // typeCode of exactly POI_EVENT shows the date range.
            if (poi.poiType?.typeCode ?: "" == "POI_EVENT") {
                poiDateTv.visibility = View.VISIBLE
                poiDateTv.text = getActiveDate(poi.activeFrom, poi.activeTill)
            } else {
                poiDateTv.visibility = View.GONE
            }
            if (poi.imagesRef.isNullOrBlank()) {
                poiImage.visibility = View.GONE
            } else {
                poiImage.visibility = View.VISIBLE
                val url = poi.imagesRef
                // The decoded resource is disk-cached and the cache is keyed on the URL, so the
                // same URL reuses its cached image.
                val options = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.icon_loading)
                    .signature(ObjectKey(url))
                    .clone()

                // The case-sensitive .gif suffix check picks animated GIF loading; every other URL
                // uses the default request.
                if (url.endsWith(".gif")) {
                    glide.asGif().load(url).apply(options).into(poiImage)
                } else {
                    glide.load(url).apply(options).into(poiImage)
                }
            }
            poiLayout.setOnClickListener { onClick(poi) }
        }
    }
    /**
     * One RequestManager serves all holders and is tied to the passed context, so image loads
     * follow that context's lifecycle.
     */
    var glide: RequestManager = Glide.with(context)

    override fun onBindViewHolder(holder: PoiViewHolder, position: Int) {
        val entry = getItem(position)
        holder.bind(entry)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val layoutId = R.layout.poi_item
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val view: View = inflater.inflate(layoutId, parent, false)
        return PoiViewHolder(view, onClick)
    }
}
