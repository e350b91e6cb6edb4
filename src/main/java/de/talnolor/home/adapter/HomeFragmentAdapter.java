/*
 * Supplies a ViewPager2 with one FavoriteConnectionFragment per nearby favorite connection.
 * updateNearbyFavorites does one of two things. When the shared ConnectionLoader reports a reload
 * is due, it rebuilds the fragment list from HistoryUtils' nearby favorites; otherwise it asks
 * each existing fragment to start its connection load again. setStateLocked toggles that same
 * loader, and every fragment also receives it. Page ids are fragment hash codes, so containsItem
 * answers by scanning the current list.
 */
package de.talnolor.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import de.talnolor.app.ViewNavigation;
import de.talnolor.data.history.HistoryUtils;
import de.talnolor.data.history.NearbyFavoriteItem;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.home.HomeModule;
import de.talnolor.home.screen.FavoriteConnectionFragment;
import de.talnolor.home.screen.HomeScreen;
import de.talnolor.home.utils.ConnectionLoader;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class HomeFragmentAdapter extends FragmentStateAdapter {
    public final HomeModule.Callback callback;
    public final ViewNavigation viewNavigation;
    /**
     * Every fragment built in updateNearbyFavorites gets this instance; setStateLocked sets its
     * enabled flag and its shouldReload decides whether the list is rebuilt.
     */
    public final ConnectionLoader visibilityState = new ConnectionLoader();
    /**
     * Read once at construction; when true, each new fragment is inserted at the front so the page
     * order is mirrored.
     */
    public final boolean rtl;

    public List<FavoriteConnectionFragment> fragments = new ArrayList<>();

    public static int getModuleName(Context ctx, int i) {
        return FavoriteConnectionFragment.measureFavoriteHeight(ctx, i);
    }

    public HomeFragmentAdapter(ViewNavigation viewNavigation, HomeScreen screen, HomeModule.Callback callback) {
        super(screen);
        this.callback = callback;
        this.viewNavigation = viewNavigation;
        Context context = screen.requireContext();
        rtl = AppUtils.isRtl(context);
    }

    @Override
    public boolean containsItem(long itemId) {
        // Linear scan because ids are hash codes, not positions; an id matches only while that
        // exact fragment instance is in the list.
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemId(i) == itemId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return fragments.get(position).hashCode();
    }


    public void setStateLocked(boolean locked) {
        visibilityState.setEnabled(!locked);
    }

    @SuppressLint("NotifyDataSetChanged")
    public synchronized boolean updateNearbyFavorites(GeoPositioning lastPosition, boolean load) {
        boolean update = visibilityState.shouldReload();
        if (update) {
            // A new list replaces the old one, so every page gets a new fragment instance and
            // therefore a new id.
            fragments = new Vector<>();
            int max = 10;
            int radius = 3000;
            // At most 10 favorites within radius 3000 of lastPosition, in whatever unit
            // HistoryUtils uses.
            List<NearbyFavoriteItem> nearbys = HistoryUtils.getNearbyFavorites(lastPosition, radius, max);
            for (NearbyFavoriteItem item : nearbys) {
                ConnectionRequest data = item.getData();
                // Only start and target of the stored favorite are carried over; the third
                // argument is null.
                ConnectionRequest connectionRequest = new ConnectionRequest(data.getStartLocation(), data.getTargetLocation(), null);
                FavoriteConnectionFragment fragment = new FavoriteConnectionFragment(viewNavigation, connectionRequest, callback, visibilityState, load);
                if (rtl) {
                    // Example: favorites A, B, C become pages C, B, A.
                    fragments.add(0, fragment);
                } else {
                    fragments.add(fragment);
                }
            }
            notifyDataSetChanged();
        } else {
            // No reload due: the existing fragments stay and only restart their connection load.
            for (FavoriteConnectionFragment fragment : fragments) {
                if (fragment != null) {
                    fragment.startConnectionLoad();
                }
            }
        }
        // True when at least one page exists after either branch.
        return fragments.size() > 0;
    }
}
