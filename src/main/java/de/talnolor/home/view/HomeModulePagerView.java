/*
 * Base view for home modules that show a ViewPager2 with a TabLayout page indicator. Subclasses
 * call initPagerViews to inflate their layout and find both views, and then install adapters
 * through setPagerAdapter. That method reconnects the tab mediator each time so the indicator
 * follows the current adapter. Every page selection is tracked as a press.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public abstract class HomeModulePagerView extends HomeModuleView {

    public ViewPager2 pager;
    public TabLayout tabLayout;
    private TabLayoutMediator tabLayoutMediator;

    public HomeModulePagerView(@NonNull Context context) {
        super(context);
    }

    public HomeModulePagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeModulePagerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void registerPageListener() {
        if (pager != null) {
            // onPageSelected also fires for page changes made from code, such as resetPage, so
            // those are tracked too.
            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    trackPress();
                }
            });
        }
    }

    /**
     * Leaves every tab without text or icon, so the tabs serve only as a page indicator.
     */
    public static void configureTab(TabLayout.Tab tab, int position) {
    }

    public void resetPage(boolean force) {
        if (pager != null && force) {
            pager.setCurrentItem(0);
        }
    }

    public void setPagerAdapter(RecyclerView.Adapter<?> adapter) {
        if (pager != null) {
            // The old mediator is detached before the adapter is swapped, and a new one is
            // attached for the new adapter; autoRefresh is on and smooth scrolling on tab click is
            // off.
            if (tabLayoutMediator != null) {
                tabLayoutMediator.detach();
                tabLayoutMediator = null;
            }
            pager.setAdapter(adapter);
            tabLayoutMediator = new TabLayoutMediator(tabLayout, pager, true, false, HomeModulePagerView::configureTab);
            tabLayoutMediator.attach();
        }
    }

    public void setPagerVisible(boolean visible) {
        if (pager != null) {
            pager.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The tabs become INVISIBLE rather than GONE, which keeps their space in the layout
            // while the pager is hidden; tabLayout must exist whenever pager does.
            tabLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void initPagerViews(@LayoutRes int layoutRes, @IdRes int pagerRes, @IdRes int tabLayoutRes) {
        super.inflateLayout(layoutRes);
        pager = findViewById(pagerRes);
        tabLayout = findViewById(tabLayoutRes);
        registerPageListener();
    }
}
