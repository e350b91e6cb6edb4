/*
 * Shows a popup menu for a clicked location history entry and turns the chosen entry into a
 * connection search or a station table. The listener inflates the menu anchored at the clicked row
 * and hides the departure/arrival entry for non-station locations. It then attaches a nested item
 * listener that holds the location and reads the context from this listener when an entry is
 * picked.
 */
package de.talnolor.ui.history.listener;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;

public class LocationMenuListener extends LocationItemClickListener {

    public LocationMenuListener(TalnolorContext talnolorContext) {
        super(talnolorContext);
    }

    @Override
    protected void onLocationClick(@NonNull View view, Location location) {
        // Anchoring to the clicked row view places the popup at that entry.
        PopupMenu popupMenu = new PopupMenu(talnolorContext.getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.haf_history_location_select_menu, popupMenu.getMenu());
        // The id comes from the common resources. If the inflated menu lacks this entry, findItem
        // returns null and nothing is hidden.
        MenuItem menuItem = popupMenu.getMenu().findItem(de.talnolor.common.R.id.menu_show_departure_arrival);
        // the departure/arrival entry only applies to stations (type 1)
        if (menuItem != null && location.getType() != 1) {
            menuItem.setVisible(false);
        }

        // The nested listener gets this object rather than the context, so it reads
        // talnolorContext at click time.
        popupMenu.setOnMenuItemClickListener(new LocationMenuItemClickListener(this, location));
        popupMenu.show();
    }

    /**
     * Start and destination open a connection search with the location in that place; the
     * departure/arrival entry opens the station table of the location.
     */
    static class LocationMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        private final LocationMenuListener listener;
        private final Location location;

        LocationMenuItemClickListener(LocationMenuListener listener, Location location) {
            this.listener = listener;
            this.location = location;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            TalnolorContext context = listener.talnolorContext;
            int id = item.getItemId();
            if (id == de.talnolor.common.R.id.menu_take_location_as_start) {
                // Start only: the other two constructor arguments stay null. SearchActions then
                // fills or searches according to the configuration.
                SearchActions.callConnectionSearch(context, new TalnolorConnectionRequestParams(location, null, null));
            } else if (id == de.talnolor.common.R.id.menu_take_location_as_destination) {
                // Destination only, with the start left null.
                SearchActions.callConnectionSearch(context, new TalnolorConnectionRequestParams(null, location, null));
            } else if (id == de.talnolor.common.R.id.menu_show_departure_arrival) {
                // Same station table params as LocationStationTableListener builds, handed through
                // the shared SearchActions path.
                TalnolorStationTableRequestParams params = new TalnolorStationTableRequestParams(location, new MyCalendar(), true);
                SearchActions.callStationTableSearch(context.getAppCompatActivity(), context.getTalnolorViewNavigation(),
                        context.getPermissionCheckObservable(), params);
            } else {
                // Unknown ids return false, which tells PopupMenu the click was not consumed.
                return false;
            }
            // Each of the three handled entries reports the click as consumed.
            return true;
        }
    }
}
