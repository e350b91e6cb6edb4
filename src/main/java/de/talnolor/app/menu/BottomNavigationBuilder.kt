/*
 * Turns the actions declared by bottomNavigation into SimpleEntry items, in declaration order,
 * skipping builder items that are not actions. A background or text color of null or 0 falls back
 * to the default bottom navigation resource. The title resource is resolved to a string through
 * the given context, and the icon is loaded as a drawable.
 */
package de.talnolor.app.menu

import android.content.Context

import androidx.core.content.ContextCompat

import de.talnolor.android.R
import de.talnolor.app.menu.entries.NavigationMenuEntry
import de.talnolor.app.menu.entries.SimpleEntry

object BottomNavigationBuilder {
    @JvmStatic
    fun getEntries(context: Context) : List<NavigationMenuEntry> {
        val builder = NavigationMenuBuilder()
        builder.bottomNavigation()
        val result = arrayListOf<NavigationMenuEntry>()
        for (it in builder.items) {
            if (it is NavigationMenuBuilder.ActionBuilder) {
                result.add(SimpleEntry(
                    it.tag,
                    it.priority,
                    it.background.takeUnless { it == null || it == 0 }
                        ?: R.drawable.haf_bottom_navigation_background,
                    context.getString(it.requireTitle()),
                    it.textColor.takeUnless { it == null || it == 0 } ?: R.color.haf_bottom_nav_textcolor,
                    ContextCompat.getDrawable(context, it.icon)
                ))
            }
        }
        return result
    }
}
