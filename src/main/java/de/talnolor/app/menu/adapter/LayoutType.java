package de.talnolor.app.menu.adapter;

import de.talnolor.android.R;

/**
 * This enum represents the different supported layout types for the drawer items.
 */
public enum LayoutType {

    // basic layout types that are used
    LAYOUT_ID_HEADLINE(R.layout.haf_nav_draweritem_title),
    /**
     * The declaration order defines the ordinals used as view types, so reordering changes them.
     * The number of constants must stay below 0x8000.
     */
    LAYOUT_ID_ITEM(R.layout.haf_nav_draweritem),
    LAYOUT_ID_DIVIDER(R.layout.haf_nav_draweritem_divider),
    LAYOUT_ID_EXPANDABLE(R.layout.haf_nav_draweritem_expandable);

    //region constants
    public final int layoutResId;
    //endregion

    //region constructors
    LayoutType(int layoutId) {
        layoutResId = layoutId;
    }
    //endregion

    //region general
    public static LayoutType[] getAll() {
        // Returns a new array on each call, in declaration order.
        return new LayoutType[] {
                LAYOUT_ID_HEADLINE, LAYOUT_ID_ITEM, LAYOUT_ID_DIVIDER, LAYOUT_ID_EXPANDABLE
        };
    }
    //endregion

}
