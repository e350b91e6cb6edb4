/*
 * Shows nearby points of interest on a swipeable pager, with pageSize locations stacked vertically
 * on each page. locations, views and viewModels are parallel lists of equal length; setItems
 * refills them and puts null in the view slots. instantiateItem builds a page's rows, stores each
 * view and view model at its data index, and returns a View array: the page layout is in slot 0
 * and the row views in slots 1 to pageSize. destroyItem removes the layout and clears those slots.
 * getItemPosition compares a page's array with the current lists to decide whether the page can be
 * kept.
 */
package de.talnolor.home.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.ui.view.LocationView;
import de.talnolor.ui.viewmodel.LocationViewModel;

import java.util.ArrayList;
import java.util.List;

public class NearbyPoiAdapter extends PagerAdapter
{
    /**
     * Read once, when the class is loaded, and shared by all instances; the default is 3 rows per
     * page.
     */
    private static final int pageSize = TalnolorConfig.getInstance().getInt("HOME_MODULE_POIS_NEARBY_PAGE_SIZE", 3);
    private Context context;
    private List<Location> locations;
    private List<LocationView> views;
    private List<LocationViewModel> viewModels;
    private View.OnClickListener itemClickListener;
    /**
     * Kept so that rows created later start with the latest position.
     */
    private GeoPoint currentPosition;

    public NearbyPoiAdapter(Context context)
    {
        this.context = context;
        locations = new ArrayList<>();
        views = new ArrayList<>();
        viewModels = new ArrayList<>();
    }

    public void setItems(List<Location> items, View.OnClickListener itemClickListener)
    {
        locations.clear();
        views.clear();
        viewModels.clear();

        if (items != null)
        {
            for (int i = 0; i < items.size(); i++)
            {
                locations.add(items.get(i));
                // Null placeholders keep the three lists index-aligned before any page exists.
                views.add(null);
                viewModels.add(null);
            }
        }

        this.itemClickListener = itemClickListener;

        notifyDataSetChanged();
    }

    public void setCurrentPosition(GeoPoint currentPosition)
    {
        this.currentPosition = currentPosition;

        // Only rows of pages that currently exist have a non-null view model.
        for (LocationViewModel viewModel : viewModels)
        {
            if (viewModel != null)
            {
                viewModel.setCurrentPosition(currentPosition);
            }
        }
    }

    @Override
    public int getCount()
    {
        // Ceiling division. Example: 7 locations with page size 3 gives (7 + 2) / 3 = 3 pages; 0
        // locations gives 0 pages.
        return (locations.size() + pageSize - 1) / pageSize;
    }

    @Override
    public boolean isViewFromObject(View view, Object o)
    {
        // Slot 0 of the page array holds the page layout.
        return ((View[]) o)[0] == view;
    }

    @Override
    public int getItemPosition(Object object)
    {
        View[] views = (View[]) object;
        // The page object is kept if it matches any current page slot by slot.
        for (int page = 0; page < getCount(); page++)
        {
            int index0 = page * pageSize;
            boolean pageUnchanged = true;
            for (int i = 0; i < pageSize; i++)
            {
                int index = index0 + i;
                // A slot within the data must hold the same view object as views at that index. A
                // slot past the end of the data must be empty.
                if (index < this.views.size()
                        ? this.views.get(index) != views[i + 1]
                                || this.locations.get(index) != null && views[i + 1] == null
                                || this.locations.get(index) == null && views[i + 1] != null
                        : views[i + 1] != null)
                {
                    pageUnchanged = false;
                    break;
                }
            }
            if (pageUnchanged)
            {
                return POSITION_UNCHANGED;
            }
        }
        // No page matched, so the pager destroys this page and instantiates it again.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // we use an array of views to store all the views associated with the page
        View[] pageViews = new View[pageSize + 1];
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        final int index0 = position * pageSize;
        // On the last page, lastIndex can pass the end of the data; the i < locations.size() check
        // skips those slots.
        final int lastIndex = index0 + pageSize - 1;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (int i = index0; i <= lastIndex; i++)
        {
            if (i < locations.size())
            {
                LocationView view = new LocationView(context);

                HomeNearbyPoiLocationViewModel viewModel = new HomeNearbyPoiLocationViewModel(context, locations.get(i));
                viewModel.setCurrentPosition(currentPosition);
                // Example: page 1 with size 3 covers indices 3 to 5; rows 3 and 4 get a bottom
                // divider and row 5 does not.
                viewModel.setDividerBottomVisible(i < lastIndex);

                view.setViewModel(viewModel);
                view.setOnClickListener(itemClickListener);
                // The tag lets the shared click listener find out which location was tapped.
                view.setTag(locations.get(i));

                // overwrite old item
                views.set(i, view);
                viewModels.set(i, viewModel);

                layout.addView(view, params);
                // we trade spaces in the array of views for consistent placement
                // of views at the index they are in in the data set
                pageViews[i - index0 + 1] = view;
            }
        }

        container.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // getItemPosition, isViewFromObject and destroyItem all rely on the layout being in slot
        // 0.
        pageViews[0] = layout;

        return pageViews;
    }

    @Override
    public Object instantiateItem(View container, int position)
    {
        // This overload with a plain View delegates to the ViewGroup version.
        return instantiateItem((ViewGroup) container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView(((View[]) object)[0]);

        final int index0 = position * pageSize;
        final int lastIndex = index0 + pageSize - 1;
        // The views.size() bound matters when the last page is partial, or when setItems has
        // shrunk the lists since the page was built.
        for (int i = index0; i <= lastIndex && i < views.size(); i++)
        {
            // Clearing these slots stops setCurrentPosition from updating rows that are gone, and
            // makes getItemPosition treat the slots as empty.
            views.set(i, null);
            viewModels.set(i, null);
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        destroyItem((ViewGroup) container, position, object);
    }
}
