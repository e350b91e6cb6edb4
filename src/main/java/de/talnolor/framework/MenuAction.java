package de.talnolor.framework;

import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import de.talnolor.app.menu.actions.SimpleMenuAction;

import java.util.List;

/**
 * Context menu items with default implementation and some useful extension points.
 */
public abstract class MenuAction {
    /**
     * Used as the menu item order, so a lower value is placed first. PRIORITY_HIGHEST is 0.
     */
    public static final int PRIORITY_HIGHEST = 0;
    public static final int PRIORITY_HIGH = 5;
    public static final int PRIORITY_MEDIUM = 10;
    public static final int PRIORITY_LOW = 15;
    public static final int PRIORITY_LOWEST = 20;

    public final int itemId;
    public int priority;
    public int titleResId;
    public String title;
    public int iconResId;
    public boolean enabled = true;
    public boolean showAsActionIfRoom = true;
    public boolean visible = true;
    public Runnable updater;


    public MenuAction(int itemId) {
        this.itemId = itemId;
    }

    /**
     * The runnable to be executed
     */
    public abstract void performAction();

    /**
     * @return the string resource for the displayed title
     */
    @StringRes
    public int getTitleResId() {
        return titleResId;
    }

    /**
     * @param titleResId the string resource for the displayed title
     */
    public MenuAction setTitleResId(@StringRes int titleResId) {
        this.titleResId = titleResId;
        return this;
    }

    /**
     * @return the icon to be displayed in the action bar
     */
    public int getIconResId() {
        return iconResId;
    }

    /**
     * @param iconResId the resource for the menu icon
     */
    public MenuAction setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    /**
     * @return whether the action is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled false if the action's functionality is currently disabled (the icon will displayed greyed out)
     * @return this action
     */
    public MenuAction setEnabled(boolean enabled) {
        this.enabled = enabled;
        runUpdater();
        return this;
    }

    /**
     * @return the priority, which reflects the order in the action bar, lower means first
     */
    public int getPriority() {
        return priority;
    }

    /**
     * @param priority the priority this action should get, lower means first.
     */
    public MenuAction setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * @return whether to prefer the icon in the action bar, if there is still room
     */
    public boolean getShowAsActionIfRoom() {
        return showAsActionIfRoom;
    }

    /**
     * @param showAsActionIfRoom true to prefer the icon in the action bar, if there is still room. If there is not enough room, the item will be rendered in the overflow menu
     */
    public MenuAction setShowAsActionIfRoom(boolean showAsActionIfRoom) {
        this.showAsActionIfRoom = showAsActionIfRoom;
        return this;
    }

    /**
     * @return the optionId
     */
    public int getItemId() {
        // This is the itemId given to the constructor, since hashCode returns it. The menu item id
        // and the equality check both depend on it.
        return hashCode();
    }

    /**
     * @return the title to be displayed in the options menu
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    /**
     * @param title the title to be displayed in the options menu
     */
    public MenuAction setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public MenuAction setVisible(boolean visible) {
        this.visible = visible;
        runUpdater();
        return this;
    }

    private void applyToItem(MenuItem item) {
        // Only enabled and visible state is pushed to an existing item. Title or icon changes need
        // a menu rebuild through invalidateMenu.
        item.setEnabled(isEnabled());
        item.setVisible(isVisible());
    }

    public final void setUpdater(Runnable runnable) {
        this.updater = runnable;
    }

    public final void runUpdater() {
        if (updater != null) updater.run();
    }

    public static boolean runSelectedAction(List<MenuAction> actions, MenuItem item) {
        for (MenuAction action : actions) {
            // The first action with a matching id wins. False lets the host continue its own menu
            // handling.
            if (action.getItemId() == item.getItemId()) {
                action.performAction();
                return true;
            }
        }
        return false;
    }

    /**
     *
     * @return The String by which this entry should be located in the tooltip manager or {@code null} if no tooltip is associated with it.
     */
    @Nullable
    public String getTooltipKey() {
        return null;
    }

    /**
     * Adds this action to the given menu, unless an item with the same id was already added.
     */
    public MenuAction addToMenu(final Menu menu) {
        // When the item already exists, the updater is not rebound and keeps pointing at the item
        // from the earlier call.
        if (menu.findItem(getItemId()) != null) {
            // If this item was already added, ignore it.
            return this;
        }
        MenuItem item = null;
        // A title resource of 0 means no resource is set, so the plain title string is used, or ""
        // when it is null.
        if (getTitleResId() != 0) {
            item = menu.add(0, getItemId(), getPriority(), getTitleResId());
        } else {
            item = menu.add(0, getItemId(), getPriority(), getTitle());
        }
        item.setIcon(getIconResId());
        item.setVisible(isVisible());
        item.setShowAsAction(getShowAsActionIfRoom() ? MenuItem.SHOW_AS_ACTION_IF_ROOM : MenuItem.SHOW_AS_ACTION_NEVER);
        item.setEnabled(isEnabled());
        final MenuItem finalItem = item;
        // Later setEnabled/setVisible calls reach this item through the updater. Only the most
        // recently created item is updated.
        setUpdater(() -> this.applyToItem(finalItem));
        return this;
    }

    @Override
    public final int hashCode() {
        return itemId;
    }

    /**
     * Equality based on the respective hashcodes.
     *
     * @param o The other object to test against
     * @return Whether {@code this} and the other object are equal.
     */
    @Override
    public final boolean equals(Object o) {
        // Equal only to the same instance or a SimpleMenuAction with the same item id.
        // addMenuAction and removeMenuAction rely on this.
        return (o == this) || (o instanceof SimpleMenuAction && this.hashCode() == o.hashCode());
    }
}
