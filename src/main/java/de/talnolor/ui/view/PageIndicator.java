package de.talnolor.ui.view;

import androidx.viewpager.widget.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator for the total
 * number of pages and the current visible page. It is also a
 * OnPageChangeListener, so it can be notified about page changes.
 * Clients connecting {@code PageIndicators} with {@link ViewPager}s must set
 * the {@link ViewPager} which will be bound to this {@code PageIndicator}.
 * <p/> Additionally clients may set a {@link ViewPager.OnPageChangeListener} via the
 * method {@link #setOnPageChangeListener(ViewPager.OnPageChangeListener)}
 * which will be assigned to the bound {@link ViewPager}.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Bind the {@code PageIndicator} to a new {@link ViewPager}. Previously
     * bound {@link ViewPager}s are replaced by the given one.
     *
     * @param view The new {@link ViewPager} to observe
     * @param initialPosition The initial position of the viewpager
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Bind the {@code PageIndicator} to a new {@link ViewPager}. Previously
     * bound {@link ViewPager}s are replaced by the given one.
     *
     * @param view The new {@link ViewPager} to observe
     */
    void setViewPager(ViewPager view);

    /**
     * Notify the indicator that the fragment list has changed, so we can
     * update the indicator.
     */
    void notifyDataSetChanged();

    /**
     * Set the current page of both the ViewPager and indicator.
     *
     * @param item
     *            The new {@code ViewPager} page.
     */
    void setCurrentItem(int item);

    /**
     * Set a {@link ViewPager.OnPageChangeListener}. This
     * will be later assigned to the {@link ViewPager}.
     *
     * @param listener the {@link ViewPager.OnPageChangeListener} to be assigned to the {@link ViewPager}.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
