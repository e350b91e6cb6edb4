/*
 * A bottom navigation tab whose content is inflated from a layout and whose title shrinks when
 * deselected. initViews fills in the views and padding values the base class relies on, then lets
 * the base set its layout params. select and deselect start a title scale animation, then leave
 * padding and selected state to the base class.
 */
package de.talnolor.ui.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import de.talnolor.android.R;

class FixedBottomNavigationTab extends BottomNavigationTab {

    /**
     * No initializer: initViews runs inside the superclass constructor, before field initializers,
     * and an initializer would overwrite the value read there.
     */
    public float inactiveScale;


    public FixedBottomNavigationTab(Context context) {
        super(context);
    }

    public FixedBottomNavigationTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedBottomNavigationTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        activePaddingTop = getResources().getInteger(R.integer.haf_bottom_navigation_item_paddingTopActive);
        inactivePaddingTop = getResources().getInteger(R.integer.haf_bottom_navigation_item_paddingTopInActive);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.haf_fixed_bottom_navigation_item, this, true);
        container = view.findViewById(R.id.fixed_bottom_navigation_item_container);
        titleView = view.findViewById(R.id.fixed_bottom_navigation_item_title);
        iconView = view.findViewById(R.id.fixed_bottom_navigation_item_icon);
        TypedValue mTmpValue = new TypedValue();
        // Read as a raw float with references resolved and used directly as the scale of an
        // unselected title, while a selected title returns to 1.0.
        getResources().getValue(R.dimen.haf_bottom_navigation_item_animationScale, mTmpValue, true);
        inactiveScale = mTmpValue.getFloat();
        super.initViews();
    }

    @Override
    public void select(boolean animate, int duration) {
        if (animate) {
            titleView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(duration).start();
        }
        super.select(animate, duration);
    }

    @Override
    public void deselect(boolean animate, int duration) {
        if (animate) {
            titleView.animate().scaleX(inactiveScale).scaleY(inactiveScale).setDuration(duration).start();
        }
        super.deselect(animate, duration);
    }
}
