/*
 * Fills a pager with one page for each favorite connection whose start lies within a distance
 * limit of the user's position, with at most ten pages. The pages are sorted with
 * DistanceComparator and reversed for right-to-left layouts. Each call to updateConnections or
 * clear replaces the whole page list. Because getItemPosition reports POSITION_NONE, the pager
 * drops every existing page on the following notifyDataSetChanged. No page state is saved, so
 * pages live only as long as the adapter's list.
 */
package de.talnolor.home.adapter;

import android.content.Context;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import de.talnolor.app.TalnolorContext;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.home.HomeModule;
import de.talnolor.home.screen.FavoriteConnectionPageFragment;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class FavoriteConnectionsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Cap on the page count, and the limit compared with GeoUtils.distance between a connection's
     * start and the user's position.
     */
    private static int MAX_CONNECTIONS = 10;
    private static int MAX_DISTANCE = 3000;
    private TalnolorContext talnolorContext;
    private boolean isRtl;
    private List<FavoriteConnectionPageFragment> pageFragments = new ArrayList<>();
    private HomeModule.TrackingListener trackingListener;
    private final FragmentManager fragmentManager;

    public FavoriteConnectionsPagerAdapter(TalnolorContext talnolorContext, FragmentManager fm,
                                           HomeModule.TrackingListener trackingListener) {
        super(fm);
        fragmentManager = fm;
        this.talnolorContext = talnolorContext;
        this.trackingListener = trackingListener;
        isRtl = AppUtils.isRtl(talnolorContext.getContext());
    }

    public static int getFragmentHeight(Context context, int margin) {
        return FavoriteConnectionPageFragment.getFragmentHeight(context, margin);
    }

    @Override
    public int getCount() {
        return pageFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return pageFragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE for every item makes FragmentStatePagerAdapter drop and request all pages
        // again on each data change, which the wholesale list replacement relies on.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no page state, so a restored pager shows only what the next
        // updateConnections builds.
        return null;
    }

    public synchronized void clear() {
        this.pageFragments = new Vector<>();
        // The pager is refreshed only while the fragment manager exists and is not destroyed.
        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
            notifyDataSetChanged();
        }
    }

    public synchronized boolean updateConnections(GeoPositioning userPos) {
        // The old pages are discarded before history is read, so a call that finds nothing leaves
        // the pager empty.
        this.pageFragments = new Vector<>();
        List<HistoryItem<TalnolorRequestParams>> connections = History.getConnectionRequestHistory()
                .getItems();
        Vector<TalnolorConnectionRequestParams> selectedConnections = new Vector<>();
        // get nearby favorite connections; stop at the first non-favorite item
        for (HistoryItem<TalnolorRequestParams> item : connections) {
            if (!item.isFavorite()) {
                break;
            }
            if (item.getData() instanceof TalnolorConnectionRequestParams) {
                TalnolorConnectionRequestParams params = (TalnolorConnectionRequestParams) item.getData();
                // copy only start and target, without a time
                params = new TalnolorConnectionRequestParams(params.getStart(), params.getTarget(), null);
                // A null position selects nothing, so without a location the pager ends up with no
                // pages.
                if (userPos != null
                        && GeoUtils.distance(params.getStart().getPoint(),
                        userPos.getPoint()) <= MAX_DISTANCE) {
                    selectedConnections.add(params);
                }
            }
        }

        // sort according distance
        if (userPos != null) {
            Collections.sort(selectedConnections, new DistanceComparator(this, userPos));
        }

        // create up to MAX_CONNECTIONS fragments
        int max = Math.min(MAX_CONNECTIONS, selectedConnections.size());
        for (int i = 0; i < max; i++) {
            FavoriteConnectionPageFragment home = new FavoriteConnectionPageFragment(talnolorContext,
                    selectedConnections.get(i), trackingListener);
            if (isRtl) {
                // Inserting each page at the front reverses the order: connections c0, c1, c2
                // become pages [c2, c1, c0], so the first selected connection ends up last.
                pageFragments.add(0, home);
            } else {
                pageFragments.add(home);
            }
        }

        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
            notifyDataSetChanged();
        }

        // True when at least one page was created.
        return pageFragments.size() > 0;
    }

}
