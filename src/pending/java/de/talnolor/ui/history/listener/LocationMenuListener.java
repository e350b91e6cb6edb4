package de.talnolor.ui.history.listener;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.Location;

public class LocationMenuListener extends LocationItemClickListener {

    public LocationMenuListener(TalnolorContext talnolorContext) {
        super(talnolorContext);
    }

    @Override
    protected void onLocationClick(@NonNull View view, Location location) {
        // The popup is anchored to the clicked row. The chosen entry goes to
        // LocationMenuItemClickListener together with this listener and the location.
        PopupMenu popupMenu = new PopupMenu(talnolorContext.getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.haf_history_location_select_menu, popupMenu.getMenu());
        // The entry id comes from the common resources. If the menu lacks it, nothing is hidden.
        MenuItem menuItem = popupMenu.getMenu().findItem(de.talnolor.common.R.id.menu_show_departure_arrival);
        // the departure/arrival entry only applies to stations (type 1)
        if (menuItem != null && location.getType() != 1) {
            menuItem.setVisible(false);
        }

        popupMenu.setOnMenuItemClickListener(new LocationMenuItemClickListener(this, location));
        popupMenu.show();
    }

}
