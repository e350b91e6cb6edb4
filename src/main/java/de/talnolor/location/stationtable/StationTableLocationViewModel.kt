/*
 * Backs the location header of the station table. It holds two message adapters rebuilt from a
 * MessageHolder, and it supplies an icon whose visibility depends on MainConfig. Its isLoading
 * value simply mirrors a flag set through setFilterEnabled.
 */
package de.talnolor.location.stationtable

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.app.MainConfig
import de.talnolor.app.config.messages.MessageMapping
import de.talnolor.data.Location
import de.talnolor.data.MessageHolder
import de.talnolor.ui.adapter.CustomListAdapter
import de.talnolor.ui.adapter.LocationListAdapter
import de.talnolor.ui.viewmodel.StopLocationViewModel

class StationTableLocationViewModel(
    context: Context,
    location: Location
) : StopLocationViewModel(context, location) {

    /**
     * Returned unchanged by isLoading.
     */
    private var filterEnabled: Boolean = false

    fun setFilterEnabled(filterEnabled: Boolean) {
        this.filterEnabled = filterEnabled
    }

    private var primaryMessageAdapter: CustomListAdapter? = null
    private var secondaryMessageAdapter: CustomListAdapter? = null


    fun updateAdapters(
        msgHolder: MessageHolder?,
        secondaryMapping: String?,
        primaryMapping: String?
    ) {
            
        // A null holder drops both adapters, so neither old list survives.
        if (msgHolder == null) {
            secondaryMessageAdapter = null
            primaryMessageAdapter = null
            return
        }

        val instance = MessageMapping.getInstance(context)

        // Each adapter is created only when its mapping key is non-null; the key selects the
        // container from MessageMapping.
        primaryMessageAdapter =  primaryMapping?.let {
            LocationListAdapter(
                context,
                instance.getContainer(it),
                msgHolder
            )
        }
        secondaryMessageAdapter = secondaryMapping?.let {
            LocationListAdapter(
                context,
                instance.getContainer(it),
                msgHolder
            )
        }
    }


    fun selectLocation(location: Location) {
        setLocation(location)
    }

    /**
     * When the config shows the header icon, the drawable follows smartLocationData2. Otherwise a
     * LiveData holding null is returned.
     */
    override fun getIcon(): LiveData<Drawable?> {
        if (MainConfig.getInstance().isStationTableHeaderLocationIconShown()) {
            return smartLocationData2.map { it.getDrawable(context) }
        }

        return MutableLiveData(null)
    }

    /**
     * The adapter built from secondaryMapping is served as secondaryAdapter, and the one from
     * primaryMapping is served as tertiaryAdapter.
     */
    override val secondaryAdapter: CustomListAdapter?
        get() = secondaryMessageAdapter
    override val tertiaryAdapter: CustomListAdapter?
        get() = primaryMessageAdapter

    override val isLoading: Boolean
        get() = filterEnabled
}
