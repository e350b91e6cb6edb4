package de.talnolor.app.menu

import android.content.Context

import androidx.core.content.ContextCompat

import de.talnolor.android.R
import de.talnolor.app.menu.entries.DefaultEntry
import de.talnolor.app.menu.entries.DividerLineEntry
import de.talnolor.app.menu.entries.HeadlineEntry
import de.talnolor.app.menu.entries.MarkerEntry
import de.talnolor.app.menu.entries.NavigationMenuEntry

object SideDrawerBuilder {

    /**
     * Builds a list of menu entries representing the menu configured within [sideDrawer].
     *
     * @param context Required for resolving colors.
     * @return A list of menu items ([NavigationMenuEntry]) built from the [NavigationMenuBuilder] instance.
     */
    @JvmStatic
    fun getEntries(context: Context): List<NavigationMenuEntry> {
        // Runs sideDrawer on a fresh builder each call, so entries reflect the configuration at
        // call time.
        val menuBuilder = NavigationMenuBuilder().apply { sideDrawer() }
        // Builders of other types, such as a plain TextEntryBuilder or BaseEntryBuilder, are
        // dropped rather than failing.
        return menuBuilder.items.mapNotNull { buildEntry ->
            when (buildEntry) {
                // The entries are Java classes: the arguments go in their constructors' order
                // (tag, priority, background, title, text color[, icon, click intent, clickable]).
                is NavigationMenuBuilder.HeadlineBuilder -> HeadlineEntry(
                        buildEntry.tag,
                        buildEntry.priority,
                        buildEntry.background,
                        buildEntry.requireTitle(),
                        buildEntry.textColor
                )
                is NavigationMenuBuilder.ActionBuilder -> when {
                    // Badged actions become MarkerEntry, all other actions DefaultEntry; both copy
                    // the same builder fields.
                    buildEntry.action.hasBadge -> MarkerEntry(
                            buildEntry.tag,
                            buildEntry.priority,
                            buildEntry.background,
                            buildEntry.requireTitle(),
                            buildEntry.textColor,
                            buildEntry.icon,
                            null,
                            buildEntry.clickable,
                            3,
                            false
                    )
                    else -> DefaultEntry(
                            buildEntry.tag,
                            buildEntry.priority,
                            buildEntry.background,
                            buildEntry.requireTitle(),
                            buildEntry.textColor,
                            buildEntry.icon,
                            null,
                            buildEntry.clickable
                    )
                }
                is NavigationMenuBuilder.DividerBuilder -> DividerLineEntry(
                        buildEntry.tag,
                        buildEntry.priority,
                        ContextCompat.getColorStateList(context, R.color.haf_divider)!!
                )
                else -> null
            }
        }

    }

    /**
     * Builds a map of all defined titles (value) and tags (key).
     */
    @JvmStatic
    fun getTitles(): Map<String, Int> {
        // Headlines and actions both extend TextEntryBuilder, so both are included and dividers
        // are not. A duplicate tag keeps the later title. Titles of 0 are not rejected here.
        return NavigationMenuBuilder().apply { sideDrawer() }.items.filterIsInstance<NavigationMenuBuilder.TextEntryBuilder>()
                .associateByTo(HashMap(), { entry -> entry.tag }, { entry -> entry.title })
    }

}
