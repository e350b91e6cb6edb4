/*
 * Builds one departures page fragment per nearby location for a fragment-based pager. setLocations
 * stores the locations and the positioning source and rebuilds pageFragments. It then posts a
 * RefreshRunnable for this adapter to the UI thread and passes the current point to each new
 * fragment. refresh repeats these steps with the stored data. The pager itself reads
 * activeFragments, which is a separate list from pageFragments. Because getItemPosition always
 * returns POSITION_NONE and saveState returns null, every data change replaces all pages, and no
 * fragment state is kept by the parent class.
 */
package de.talnolor.home.adapter;

import android.content.Context;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import de.talnolor.app.TalnolorContext;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.home.HomeModule;
import de.talnolor.home.screen.LocationDeparturesPageFragment;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class  LocationDeparturesPagerAdapter extends FragmentStatePagerAdapter
{

    static int defaultPageSize = 15;
    static int maxPageSize = defaultPageSize;
    @NonNull
    Vector<Location> locations = new Vector<Location>();
    TalnolorContext talnolorContext;
    GeoPositioning geoPositioning;
    List<LocationDeparturesPageFragment> activeFragments = new ArrayList<LocationDeparturesPageFragment>();
    List<LocationDeparturesPageFragment> pageFragments = new ArrayList<LocationDeparturesPageFragment>();
    /**
     * 0 selects all products, a positive value is a product bitmask, and a negative value switches
     * to favourites mode (see isProductSelection and hasVisibleLocations).
     */
    int productMask = 0;
    HomeModule.TrackingListener trackingListener;
    final FragmentManager fragmentManager;


    boolean isRtl;

    public LocationDeparturesPagerAdapter(TalnolorContext talnolorContext, FragmentManager fragmentManager, HomeModule.TrackingListener trackingListener)
    {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.talnolorContext = talnolorContext;
        this.trackingListener = trackingListener;
        // The layout direction is read once, at construction.
        isRtl = AppUtils.isRtl(talnolorContext.getContext());
    }

    public LocationDeparturesPagerAdapter(TalnolorContext talnolorContext, FragmentManager fragmentManager, int productMask, HomeModule.TrackingListener trackingListener)
    {
        this(talnolorContext, fragmentManager, trackingListener);
        this.productMask = productMask;
    }

    public static int getFragmentHeight(Context context)
    {
        return LocationDeparturesPageFragment.getFragmentHeight(context);
    }

    @Override
    public int getCount()
    {
        return activeFragments.size();
    }

    @Override
    public Fragment getItem(int index)
    {
        return activeFragments.get(index);
    }

    @Override
    public Parcelable saveState()
    {
        // this method is here to prevent the parent from saving its state
        return null;
    }

    public synchronized void clear()
    {
        // Only replaces the location vector; the fragments and pages already built stay in place
        // until setLocations or refresh runs.
        locations = new Vector<Location>();
    }

    public synchronized void setLocations(@NonNull Vector<Location> locations, GeoPositioning geoPositioning)
    {
        this.locations = locations;
        this.geoPositioning = geoPositioning;
        // Fragments are rebuilt before the UI refresh is posted, so the runnable sees the new
        // list.
        createFragments();

        updateSelection();

        for (LocationDeparturesPageFragment fragment : pageFragments)
        {
            // geoPositioning is dereferenced here, so it must not be null.
            fragment.setCurrentPosition(geoPositioning.getPoint());
        }
    }

    public synchronized void refresh()
    {
        // Does nothing until setLocations has supplied a positioning source.
        if (geoPositioning == null)
        {
            return;
        }

        createFragments();
        updateSelection();

        for (LocationDeparturesPageFragment fragment : pageFragments)
        {
            fragment.setCurrentPosition(geoPositioning.getPoint());
        }
    }

    public void updateSelection(int productMask)
    {
        this.productMask = productMask;

        updateSelection();
    }

    public synchronized void updateSelection()
    {
        refreshOnUiThread();
    }

    public boolean isProductSelection()
    {
        // Any negative mask means favourites mode rather than a product filter.
        return productMask >= 0;
    }

    public boolean hasVisibleLocations()
    {
        if (productMask >= 0)
        {
            for (int i = 0; i < locations.size(); i++)
            {
                Location loc = locations.get(i);
                // With mask 0, a single location is enough to return true; an empty vector falls
                // through to false.
                if (productMask == 0)
                {
                    return true;
                }
                else if (productMask > 0 && (loc.getProductMask() & productMask) != 0)
                {
                    return true;
                }
            }
            return false;
        }
        else
        {
            // true if the first entry of the station history is a favorite
            List<HistoryItem<Location>> history = History.getStationHistory().getItems();
            // In favourites mode, the result depends only on the station history, not on
            // locations.
            return history.size() > 0 && history.get(0).isFavorite();
        }
    }

    private void createFragments()
    {
        pageFragments.clear();
        for (Location location : locations)
        {
            // Fresh fragment instances are created on every call; the previous ones are dropped
            // from pageFragments.
            LocationDeparturesPageFragment fragment = new LocationDeparturesPageFragment(talnolorContext, location, trackingListener);
            pageFragments.add(fragment);
        }
    }

    private void refreshOnUiThread()
    {
        // The refresh runs through AppUtils on the UI thread, not directly on the calling thread.
        AppUtils.runOnUiThread(new RefreshRunnable(this));
    }

    /**
     * forces replacing fragments instead of modifying views in them.
     *
     * {@inheritDoc}
     */
    @Override
    public int getItemPosition(Object object)
    {
        return POSITION_NONE;
    }
}
