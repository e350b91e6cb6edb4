/*
 * Shows one navigation entry as a tab that switches between a selected and an unselected look.
 * bind reads the label and text color when the entry is textual, an icon when it is iconized, and
 * always the background. select and deselect set the selected state on the tab, its icon and its
 * title and, when animating, move the container's top padding to the active or inactive value.
 * Here container, titleView, iconView and both paddings are never assigned, so an initViews
 * override must set them before bind, select or deselect run.
 */
package de.talnolor.ui.bottomnavigation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import de.talnolor.app.menu.entries.IconizedMenuEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.TextualMenuEntry;

/**
 * A single tab of the bottom navigation bar
 */
public class BottomNavigationTab extends FrameLayout {

    public int activePaddingTop;
    public int inactivePaddingTop;
    public View container;
    public TextView titleView;
    public ImageView iconView;
    public CharSequence label;
    /**
     * The bound entry; the bar reads its tag when this tab is clicked.
     */
    public NavigationMenuEntry entry;
    public boolean selected = false;

    public BottomNavigationTab(Context context) {
        super(context);
        initViews();
    }

    public BottomNavigationTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BottomNavigationTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void bind(NavigationMenuEntry entry) {
        Context context = getContext();

        this.entry = entry;

        if (entry instanceof TextualMenuEntry) {
            TextualMenuEntry tme = ((TextualMenuEntry) entry);
            setLabel(tme.getTitle(context));
            setBackgroundTextColor(tme.getTitleTextColor(context));
        }


        if (entry instanceof IconizedMenuEntry) {

            Drawable drawable = ((IconizedMenuEntry) entry).getIcon(context);
            // The icon is a mutated copy made from the drawable's constant state, so state changes
            // on this tab leave other users of that drawable alone; a drawable without a constant
            // state leaves the tab with no icon.
            Drawable.ConstantState state = drawable != null ? drawable.getConstantState() : null;
            setIcon(state != null ? state.newDrawable(context.getResources()).mutate() : null);
        }

        ViewCompat.setBackground(this, entry.getBackground(context));
    }

    public NavigationMenuEntry getEntry() {
        return entry;
    }


    /**
     * Called from every constructor, so an override runs before the subclass's field initializers;
     * addTab later replaces these layout params with weighted ones.
     */
    public void initViews() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void select(boolean animate, int duration) {
        selected = true;
        if (animate) {
            // Starts from the current top padding, so an animation that is cut short continues
            // from where the padding stands. Without animate the padding is left as it is.
            ValueAnimator ani = ValueAnimator.ofInt(container.getPaddingTop(), activePaddingTop);
            ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    container.setPadding(container.getPaddingLeft(),
                            (Integer) animation.getAnimatedValue(), container.getPaddingRight(), container.getPaddingBottom());
                }
            });
            ani.setDuration(duration);
            ani.start();
        }
        // Setting the selected state on the tab and both children lets state lists switch the look
        // of the icon and the text.
        setSelected(true);
        iconView.setSelected(true);
        titleView.setSelected(true);
    }

    public void deselect(boolean animate, int duration) {
        selected = false;
        if (animate) {
            // Mirrors select, moving the top padding toward inactivePaddingTop.
            ValueAnimator ani = ValueAnimator.ofInt(container.getPaddingTop(), inactivePaddingTop);
            ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    container.setPadding(container.getPaddingLeft(),
                            (Integer) animation.getAnimatedValue(), container.getPaddingRight(), container.getPaddingBottom());
                }
            });
            ani.setDuration(duration);
            ani.start();
        }
        setSelected(false);
        iconView.setSelected(false);
        titleView.setSelected(false);
    }

    public void setBackgroundTextColor(ColorStateList colors) {
        titleView.setTextColor(colors);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setLabel(CharSequence label) {
        this.label = label;
        titleView.setText(label);
    }
}
