package de.talnolor.app.menu

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class NavigationMenuBuilder {

    private val _items = ArrayList<BaseEntryBuilder>()

    val items: List<BaseEntryBuilder>
        get() = _items

    /**
     * @return A generated tag.
     */
    private fun generateTag() = "tag_${_items.size}"

    /**
     * Provides a default priority to allow using [action] without providing a priority directly.
     * The priority assigned will be same as the priority of an item placed at the current position in the menu.
     */
    fun nextPriority(): Int {
        // Consecutive defaults are 1000 apart: with two items already added, the next one gets (2
        // + 1) * 1000 = 3000.
        val nextPrio: Int = ((_items.size + 1) * ENTRY_INDEX_DEFAULT_STEP_SIZE)
        return nextPrio
    }

    /**
     * Build an item that triggers a [NavigationAction].
     */
    fun action(action: NavigationAction, init: ActionBuilder.() -> Unit = {}) {
        // Action entries take their tag from the action, not from generateTag, so two actions with
        // the same tag give duplicate tags.
        _items += ActionBuilder(action, nextPriority()).apply(init)
    }

    /**
     * Build a horizontal line.
     */
    fun divider() {
        val tag = generateTag()
        _items += DividerBuilder(tag, nextPriority())
    }

    /**
     * Build a line with a headline.
     */
    fun headline(@StringRes title: Int, init: HeadlineBuilder.() -> Unit = {}) {
        _items += HeadlineBuilder(generateTag(), title, nextPriority()).apply(init)
    }

    /**
     * Represents a line in the navigation menu.
     */
    open class BaseEntryBuilder(val tag: String, val priority: Int)

    /**
     * Represents a line in the navigation menu showing a title.
     */
    open class TextEntryBuilder(tag: String, @StringRes var title: Int, priority: Int)
        : BaseEntryBuilder(tag, priority) {

        @ColorInt
        var textColor = 0

        @ColorInt
        var background = 0

        /**
         * A title of 0 counts as unset and throws IllegalStateException naming the tag.
         */
        fun requireTitle() = checkNotNull(title.takeIf { it != 0 }) {
            "Title resource not set for menu item '$tag'."
        }

    }

    /**
     * Represents a line in the navigation menu containing a [NavigationAction] and potentially changes to the layout.
     */
    class ActionBuilder(val action: NavigationAction, priority: Int) : TextEntryBuilder(action.tag, action.title, priority) {

        @DrawableRes
        var icon: Int = action.icon

        var clickable = true

    }

    /**
     * Represents a line in the navigation menu containing a headline.
     */
    class HeadlineBuilder(tag: String, @StringRes title: Int, priority: Int) : TextEntryBuilder(tag, title, priority)

    /**
     * Represents a horizontal line.
     */
    class DividerBuilder(tag: String, priority: Int) : BaseEntryBuilder(tag, priority)

    companion object {

        /**
         * Default step size used to sort the items if no explicit priority is given.
         */
        @Deprecated("Will be removed since it is only required within the library.")
        const val ENTRY_INDEX_DEFAULT_STEP_SIZE = 1000

    }

}
