/*
 * Base class for views that inflate their own layout. Each of the three constructors runs
 * inflateLayout right after the FrameLayout constructor; it inflates getLayoutId() into this frame
 * and hands the result to createView. Because this happens inside the superclass constructor,
 * subclass field initializers run afterwards and would overwrite anything createView assigned, so
 * subclasses set such fields only in createView.
 */
package de.norlalin.htd.android.lib.ui.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.ViewCreator;

/**
 * {@link FrameLayout} that inflates the layout given by {@link #getLayoutId()} when it is constructed
 *
 */
public abstract class InflatedFrameLayout extends FrameLayout implements ViewCreator {

    public InflatedFrameLayout(Context context) {
        super(context);
        inflateLayout(context, null);
    }

    public InflatedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context, attrs);
    }

    public InflatedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context, attrs);
    }

    public void inflateLayout(Context context, AttributeSet attrs) {
        // A layout id of 0 skips both inflation and createView.
        if (getLayoutId() != 0) {
            // With this frame as root, the inflated children are attached here and the returned
            // view is this frame itself, so findViewById in createView searches the new children.
            View view = inflate(context, getLayoutId(), this);
            createView(view, attrs);
        }
    }

    @Override
    public abstract void createView(View view, AttributeSet attributeSet);

    public abstract int getLayoutId();
}
