/*
 * Shows one row per NetworkMap, titled with the map's description, and lets click handlers look up
 * the map behind a row; setData swaps the list and tells the list view to redraw.
 */
package de.talnolor.location.info;

import android.content.Context;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.maps.NetworkMap;
import de.talnolor.ui.adapter.CustomListAdapter;

import java.util.List;

public class LocationMapListAdapter extends CustomListAdapter {

    private final Context context;
    /**
     * The list is stored by reference, so callers should replace it with setData rather than
     * changing it in place without notifying.
     */
    private List<NetworkMap> mapItems;

    public LocationMapListAdapter(Context context, List<NetworkMap> mapItems) {
        this.context = context;
        this.mapItems = mapItems;
    }

    @Override
    public int getCount() {
        return mapItems.size();
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // A fresh row is inflated on every call; rows are not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.haf_view_location_map, parent, false);

        TextView title = view.findViewById(de.talnolor.common.R.id.text_network_title);
        title.setText(mapItems.get(position).getDescription());

        return view;
    }

    @Nullable
    @Override
    public View getEmptyView(ViewGroup parent) {
        // An empty list shows no placeholder view.
        return null;
    }

    public NetworkMap getMapItem(int position) {
        // Out-of-range positions, negative or past the end, give null instead of throwing, so
        // callers can ignore them.
        if (position < 0 || position >= mapItems.size()) {
            return null;
        } else {
            return mapItems.get(position);
        }
    }

    public void setData(List<NetworkMap> newList) {
        this.mapItems = newList;
        notifyDataSetChanged();
    }
}
