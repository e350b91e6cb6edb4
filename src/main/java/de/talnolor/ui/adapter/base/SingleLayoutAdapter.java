/*
 * Adapter base that uses one fixed layout for every position, so all rows share a single view
 * type; subclasses supply only the view models and the item count.
 */
package de.talnolor.ui.adapter.base;

import androidx.annotation.LayoutRes;

/**
 * Base adapter that allows definition of static layout
 */
public abstract class SingleLayoutAdapter extends BaseDataBindingAdapter {

    @LayoutRes
    private final int layoutId;

    public SingleLayoutAdapter(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    protected int getLayoutIdForPosition(int position) {
        return layoutId;
    }
}
