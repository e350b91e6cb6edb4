package de.talnolor.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import de.talnolor.android.R
import de.talnolor.data.Event2
import de.talnolor.data.hci.ConfigStore
import de.talnolor.data.request.events.EventGroup

/**
 * The event groups that the server configures (stored by ConfigStore with the server info) and
 * the icons of groups and events, looked up by their drawable names.
 */
class EventResourceProvider(context: Context) {

    private val context = context.applicationContext

    private val configuration = ConfigStore.loadEventGroupConfiguration(this.context)

    /** The configured groups in the server's order; empty while none are stored. */
    val groups: LiveData<List<EventGroup>> = configuration.map { it?.eventGroups ?: emptyList() }

    /** Whether an event group configuration is stored. */
    fun configsAvailable(): Boolean = !configuration.value?.eventGroups.isNullOrEmpty()

    /** The group's icon, or the "other events" filter icon when the group names no known drawable. */
    @DrawableRes
    fun getFilterIconResId(group: EventGroup): Int =
        GraphicUtils.getIconResIdByName(context, group.icon, R.drawable.haf_filter_event_other)

    /** The event's own icon, else the icon of its group; 0 when neither names a drawable. */
    @DrawableRes
    fun getIconResId(event: Event2): Int {
        val iconResId = GraphicUtils.getDrawableResByName(context, event.iconId)
        if (iconResId != 0) return iconResId
        val group = configuration.value?.eventGroups?.firstOrNull { it.id == event.groupId }
        return GraphicUtils.getDrawableResByName(context, group?.icon)
    }

    /** The drawable of [getIconResId], or null when there is none. */
    fun getIcon(event: Event2): Drawable? = GraphicUtils.getDrawableOrNull(context, getIconResId(event))
}
