/*
 * A bold, one-item location row for the home nearby list. Its icon is fixed at construction and
 * its favorite state starts false. A secondary adapter with location info is offered only when the
 * location has messages.
 */
package de.talnolor.ui.viewmodel

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import de.talnolor.app.MainConfig
import de.talnolor.app.config.messages.MessageMapping
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.ui.adapter.CustomListAdapter
import de.talnolor.ui.adapter.LocationListAdapter
import de.talnolor.utils.LocationResourceProvider

class HomeNearbyLocationViewModel(context: Context, location: Location) : LocationViewModel(context, location) {
    /**
     * The choice is made once: no icon when the config hides station table header icons, the stop
     * drawable for type 1, otherwise the provider's drawable for the location.
     */
    private val drawable: MutableLiveData<Drawable?> = MutableLiveData(
        when {
            !MainConfig.getInstance().isStationTableHeaderLocationIconShown -> null
            location.type == 1 -> ContextCompat.getDrawable(context, R.drawable.haf_loc_stop)
            else -> LocationResourceProvider(context, location).drawable
        }
    )
    private val favorite = MutableLiveData(false)

    override fun getFavorableLiveData(): MutableLiveData<Boolean> = favorite

    /**
     * A new adapter is built and filled with the location on every read. When the message count is
     * zero or less, the result is null.
     */
    override val secondaryAdapter: CustomListAdapter?
        get() = location2.messageCount.takeIf { it > 0 }?.let {
            LocationListAdapter<Location>(context, MessageMapping.getInstance(context).getContainer("HomeNearbyDeparturesLocationInfo"), null).also { adapter ->
                adapter.setItem(location2)
            }
        }

    override fun getTypeface(): Typeface = Typeface.DEFAULT_BOLD
    override fun getMaxItems(): Int = 1
    override fun getIcon(): MutableLiveData<Drawable?> = drawable
}
