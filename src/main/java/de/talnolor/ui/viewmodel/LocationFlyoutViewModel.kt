/*
 * A location model for the location flyout. Its title, icon and favorite stream can be overridden
 * beyond the inherited ones. The title combines the base title with a title set through setTitle.
 * The favorite stream is true only when the base favorite state is on and the current location can
 * be selected on the map. The icon comes from setIcon when one was given, and otherwise from the
 * smart location.
 */
package de.talnolor.ui.viewmodel

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.app.config.messages.MessageMapping
import de.talnolor.data.Location
import de.talnolor.ui.adapter.CustomListAdapter
import de.talnolor.ui.adapter.LocationListAdapter
import de.talnolor.utils.LocationResourceProvider
import de.talnolor.utils.livedata.multiMapLiveData

open class LocationFlyoutViewModel(
        context: Context,
        location: Location
) : LocationViewModel(context, location) {
    /**
     * Null until setTitle is called. While null, the base title is shown.
     */
    private val titleData2 = MutableLiveData<CharSequence?>(null)
    private var icon: Drawable? = null
    /**
     * The set title takes precedence over the base title through TitleCombiner.
     */
    private val titleLiveData = super.getTitleData().multiMapLiveData(titleData2, TitleCombiner)

    /**
     * Combines the base favorite stream with the location stream, so it updates when either one
     * changes.
     */
    private val mapSelectable: LiveData<Boolean> = super.getFavorableLiveData().multiMapLiveData(locationLiveData, LocationMapSelectableFilter)

    override fun isHighlightSupported(): Boolean = true

    override fun isSelected(): Boolean = !isFavoriteAllowed

    override val adapter: CustomListAdapter = LocationListAdapter(context, MessageMapping.getInstance(context).getContainer("LocationFlyoutHeader"), location)

    override fun hasSubtitle(): Boolean = true

    override fun getFavorableLiveData(): LiveData<Boolean> = mapSelectable

    override val isFavoriteAllowed: Boolean
        get() = location2.type == 1 && location2.products.isNotEmpty()

    /**
     * Also shown when either geo point is missing.
     */
    override val isLocationHintShown: Boolean
        get() = super.isLocationHintShown || geoPoint2 == null || location2.geoPoint == null

    override fun getIcon(): LiveData<Drawable?> =
        icon?.let { MutableLiveData(it) } ?: smartLocationData2.map { smartLocation ->
            smartLocation.getIcon(context)?.loadDrawable(context) ?: LocationResourceProvider(context, smartLocation.location).mapDrawable
        }

    /**
     * An icon shown in place of the location's own; it is read when a view binds this model.
     */
    fun setIcon(icon: Drawable?) {
        this.icon = icon
    }

    fun setTitle(title: CharSequence?) {
        // A null title is stored as an empty string. After any call the override is non-null, so
        // the base title no longer shows.
        titleData2.value = title ?: ""
    }

    override fun getTitleData(): LiveData<CharSequence?> = titleLiveData

    override val isLoading: Boolean
        get() = false

    private object LocationMapSelectableFilter : (Boolean?, Location?) -> Boolean {
        override fun invoke(favorable: Boolean?, location: Location?): Boolean {
            // The location must be present, must not need refining and must be selectable on the
            // map.
            return favorable == true && location != null && !location.isToRefine && location.isMapSelectable
        }
    }

    private object TitleCombiner : (CharSequence?, CharSequence?) -> CharSequence? {
        override fun invoke(titleAction: CharSequence?, titleState: CharSequence?): CharSequence? = titleState ?: titleAction
    }
}
