package de.talnolor.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.home.screen.LocationDeparturesPageFragment;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.tracking.data.TrackingParam;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.LocationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Departure pages with two modes chosen by the sign of productMask. A negative mask shows favorite
 * stations; 0 or more shows nearby locations filtered by that mask.
 */
public class FavoritesPagerAdapter extends FragmentStateAdapter {
    /**
     * allFragments runs parallel to locations, with page i belonging to locations.get(i).
     * visibleFragments holds exactly what the pager shows.
     */
    public final List<LocationDeparturesPageFragment> allFragments = new ArrayList<>();
    public final List<LocationDeparturesPageFragment> visibleFragments = new ArrayList<>();
    public List<Location> locations = new Vector<>();
    public GeoPositioning positioning;
    public int productMask;
    public final String source;
    public final boolean isRtl;
    public final TrackingParam trackingParam;

    public FavoritesPagerAdapter(@NonNull Fragment parentFragment, int productMask, String source, TrackingParam trackingParam) {
        super(parentFragment);

        this.productMask = productMask;
        this.source = source;
        this.trackingParam = trackingParam;
        this.isRtl = AppUtils.isRtl(parentFragment.requireContext());
    }

    /**
     * Delegates to the measurement of the departure page fragment.
     *
     * @param context A context.
     *
     * @return The value measured by the page fragment.
     */
    public static int getMaxFragments(@NonNull Context context) {
        return LocationDeparturesPageFragment.measureHeight(context);
    }

    /**
     * Checks whether there are stations in the list that match the current filter
     *
     * @return true if there are matching stations
     */
    public boolean hasMatchingLocations() {
        // A negative mask is favorites mode. It reports true only if the first station history
        // item is a favorite.
        if (productMask < 0) { // Favorites mode
            List<HistoryItem<SmartLocation>> items = History.getStationHistory().getItems();
            return items.size() > 0 && items.get(0).isFavorite();
        }
        for (int i = 0; i < locations.size(); i++) {
            Location location = locations.get(i);
            // A mask of 0 accepts any location, but an empty list still returns false.
            if (productMask == 0) {
                return true; // All mode
            }
            if (productMask > 0 && (location.getProductMask() & productMask) != 0) {
                return true; // Mask mode, station offers matching products
            }
        }
        return false; // Mask mode, no station offers matching products
    }

    /**
     * Checks whether a product mask is set (productMask >= 0) instead of running in favorite mode
     *
     * @return true if a product mask is set, false in favorite mode
     */
    public boolean isFavoriteMode() {
        return productMask >= 0;
    }

    public synchronized void refreshIfPositioned() {
        if (positioning == null) {
            return;
        }
        // Must come before the rebuild, because the visible pages are picked from allFragments by
        // index.
        rebuildAllFragments();
        scheduleRebuild();
    }

    public synchronized void updateLocations(List<Location> locations, GeoPositioning positioning) {
        this.locations = locations;
        this.positioning = positioning;
        rebuildAllFragments();
        scheduleRebuild();

        // Update head points of all already created fragments.
        for (LocationDeparturesPageFragment fragment : allFragments) {
            fragment.updateHeadPoint(positioning != null ? positioning.getPoint() : null);
        }
    }

    public synchronized void scheduleRebuild() {
        // rebuildVisibleFragments calls notifyDataSetChanged, so it is posted to the UI thread and
        // callers may be on any thread.
        AppUtils.runOnUiThread(this::rebuildVisibleFragments);
    }

    public void setProductMask(int productMask) {
        this.productMask = productMask;

        scheduleRebuild();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final synchronized void rebuildVisibleFragments() {
        visibleFragments.clear();

        if (productMask >= 0) { // Station list mode: show the stations that offer a selected product
            for (int i = 0; i < locations.size(); i++) {
                Location location = locations.get(i);
                if (productMask == 0 || productMask > 0 && (location.getProductMask() & productMask) != 0) { // Either all products are wanted (0), or any matching product is offered
                    // Only locations that already have a page at the same index can be shown.
                    if (allFragments.size() > i) {
                        LocationDeparturesPageFragment page = allFragments.get(i);
                        page.runFilterResultOnUiThread(productMask);
                        // In RTL the order is reversed, so the first location becomes the last
                        // page.
                        if (!isRtl) {
                            visibleFragments.add(page);
                        } else {
                            visibleFragments.add(0, page);
                        }
                    }
                    // The cap of 15 counts matching pages, not scanned locations.
                    if (visibleFragments.size() >= 15) { // Always show up to 15 stations
                        break;
                    }
                }
            }
        } else { // Favorite mode: show the favorite stations, sorted by distance if a position is known
            List<Location> favorites = LocationUtils.getFavoriteStations();
            if (positioning != null) {
                // Sorts nearest first when a position is known; otherwise the order from
                // getFavoriteStations is kept.
                Collections.sort(favorites, new LocationUtils.DistanceComparator(positioning));
            }
            for (int i = 0, n = Math.min(15, favorites.size()); i < n; i++) { // Always show up to 15 favorite stations
                // Favorite pages are created anew on every rebuild, so their identity-based ids
                // change and the pager drops the earlier pages.
                LocationDeparturesPageFragment page = LocationDeparturesPageFragment.Companion.create(favorites.get(i), source, trackingParam);
                // Mask 0 means favorite pages are not filtered by product.
                page.runFilterResultOnUiThread(0);
                if (!isRtl) {
                    visibleFragments.add(page);
                } else {
                    visibleFragments.add(0, page);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public boolean containsItem(long itemId) {
        for (LocationDeparturesPageFragment fragment : visibleFragments) {
            // Must compare ids the same way getItemId derives them; FragmentStateAdapter uses this
            // check to decide which fragments to keep.
            if (System.identityHashCode(fragment) == itemId) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Hands out a page that is already built instead of creating one.
        return visibleFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return visibleFragments.size();
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(visibleFragments.get(position));
    }

    public synchronized void clearLocations() {
        // Assigns a new list rather than clearing, so a list earlier passed to updateLocations is
        // left unchanged.
        locations = new Vector<>();
    }

    public final void rebuildAllFragments() {
        // Discards all existing pages and creates one per location.
        allFragments.clear();

        for (Location location : locations) {
            LocationDeparturesPageFragment page = LocationDeparturesPageFragment.Companion.create(location, source, trackingParam);
            allFragments.add(page);
        }
    }
}
