package de.talnolor.app.menu

import de.talnolor.data.more.MoreScreenGroup
import de.talnolor.data.more.MoreScreenItem

class MoreScreenBuilder {
    val groups = mutableListOf<MoreScreenGroupBuilder>()

    /**
     * The title defaults to 0. The group is added only after configure runs, so groups keep call
     * order.
     */
    fun group(title: Int = 0, configure: MoreScreenGroupBuilder.() -> Unit) {
        val group = MoreScreenGroupBuilder(title)
        group.configure()
        groups.add(group)
    }
}

/**
 * A resource id of 0 means none: (7, 42) gives 7, (0, 42) gives 42 and (0, null) gives 0.
 */
fun firstNonZeroResId(resId: Int, fallback: Int?): Int = if (resId != 0) resId else fallback ?: 0

/**
 * Each group becomes an immutable result, groups and items in the order in which they were declared.
 */
fun MoreScreenBuilder.toMoreScreenGroups(): List<MoreScreenGroup> = groups.map { it.toMoreScreenGroup() }

fun MoreScreenGroupBuilder.toMoreScreenGroup(): MoreScreenGroup =
    MoreScreenGroup(title, entries.map { it.toMoreScreenItem() })

/**
 * Title and icon fall back to the action's own only when the item's own resource id is 0; without an action
 * they stay 0.
 */
fun MoreScreenItemBuilder.toMoreScreenItem(): MoreScreenItem =
    MoreScreenItem(action, firstNonZeroResId(title, action?.title), description, firstNonZeroResId(icon, action?.icon), appId)
