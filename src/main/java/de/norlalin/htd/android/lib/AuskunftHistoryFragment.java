/*
 * Loads the saved searches from TicketDatabase for the organisation id held in
 * AuskunftResponseHandler and shows start and end with their icons. refresh rebuilds the routes
 * list and the adapter rows together, in the same order, so a list position always indexes routes.
 * It runs on every resume and after every delete. A tap passes the route's points through
 * AuskunftResponseHandler's static start and end points and then opens the result screen.
 */
package de.norlalin.htd.android.lib;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;

import unnamed.DateSelectionListener;
import unnamed.LocationSettingsHelper;
import unnamed.MessageDialogs;
import unnamed.SavedRoute;
import unnamed.TicketDatabase;

/**
 * The connection searches saved for the active organisation (start function 25), newest first.
 * Tapping one searches it again (a "current location" end is first refreshed with a new fix);
 * a long press deletes it.
 */
public class AuskunftHistoryFragment extends BaseTicketFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    public ListView listView;
    /**
     * Entry i is the route behind list row i; only refresh fills it.
     */
    public final List<SavedRoute> routes = new ArrayList<SavedRoute>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_list, container, false);
        listView = view.findViewById(R.id.main_listview);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getString(R.string.menu_VBA));
        // Reloads from the database on every resume, not only on first display.
        refresh();
    }

    /** Routes without points get no row. */
    public final void refresh() {
        routes.clear();
        ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        // Each route is expected to hold at least two points: index 0 is the start and index 1 the
        // end ("ziel").
        for (SavedRoute route : TicketDatabase.getInstance(getActivity()).getAuskunftAnfragen(AuskunftResponseHandler.getKvpId(), 2)) {
            Point[] points = route.getRoute();
            // A skipped route goes into neither routes nor rows, so the two lists keep the same
            // indices.
            if (points == null) {
                continue;
            }
            HashMap<String, Object> row = new HashMap<String, Object>();
            // A null start or end only leaves its two keys out of the row; the route itself is
            // still listed.
            if (points[0] != null) {
                row.put("start", points[0].getPointText());
                row.put("iconStart", points[0].getIcon());
            }
            if (points[1] != null) {
                row.put("ziel", points[1].getPointText());
                row.put("iconZiel", points[1].getIcon());
            }
            routes.add(route);
            rows.add(row);
        }
        // The from keys and to ids pair by position, for example "iconZiel" goes to
        // R.id.imageZiel.
        listView.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.vba_history_listitem,
                new String[] {"start", "iconStart", "ziel", "iconZiel"},
                new int[] {R.id.textStart, R.id.imageStart, R.id.textZiel, R.id.imageZiel}));
    }

    public final boolean isCurrentLocation(Point point) {
        // Compares the text with the label in the current language, so a GPS point saved under a
        // label in another language does not count as the current location.
        return point != null && point.isGps() && point.getPointText().equals(getString(R.string.aktueller_Ort));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Point[] points = routes.get(position).getRoute();
        // A new fix is only asked for when the activity implements DateSelectionListener;
        // otherwise the saved points are searched as stored.
        if (getActivity() instanceof DateSelectionListener && (isCurrentLocation(points[0]) || isCurrentLocation(points[1]))) {
            ((DateSelectionListener) getActivity()).requestLocation(new LocationSettingsHelper.OnLocationReceivedListener() {
                @Override
                public void onLocationReceived(Location location) {
                    // Without a fix the user gets a message and no search runs.
                    if (location == null) {
                        MessageDialogs.showInfoMessage(getActivity(), getString(R.string.err_no_loc));
                        return;
                    }
                    // Both ends are checked, and the route's own Point objects are changed in
                    // place before the search.
                    for (Point point : points) {
                        if (isCurrentLocation(point)) {
                            point.setLocation(location);
                        }
                    }
                    search(points);
                }
            });
        } else {
            search(points);
        }
    }

    /** Searches the route again, as the connection search screen does. */
    public final void search(Point[] points) {
        // Start and end are set and the old connections are cleared before screen 14 opens, and
        // the request is only sent after that, with this fragment's arguments passed on.
        AuskunftResponseHandler.setStartPoint(points[0]);
        AuskunftResponseHandler.setZielPoint(points[1]);
        AuskunftResponseHandler.clearVerbindungen();
        showFragment(AuskunftResponseHandler.createFragmentWithArgs(14, getArguments()));
        AuskunftResponseHandler.sendStartZielToServer();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Deletes the route object at this position, then reloads. Returning true consumes the
        // long press, so no item click follows.
        TicketDatabase.getInstance(getActivity()).deleteAuskunftAnfrage(routes.get(position));
        refresh();
        return true;
    }

    @Override
    public String getScreenTag() {
        return "AuskunftHistory";
    }
}
