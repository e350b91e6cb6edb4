/*
 * Adapts a list of network maps for a CustomListView, inflating one row per map that shows the
 * map's description.
 */
package de.talnolor.location.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.maps.NetworkMap;
import de.talnolor.ui.adapter.CustomListAdapter;

import java.util.List;

public class MapListAdapter extends CustomListAdapter {

    public final Context context;
    /**
     * setItems replaces this list as a whole; getCount and getView2 read it directly, so it must
     * not be null.
     */
    public List<NetworkMap> items;

    public MapListAdapter(Context context, List<NetworkMap> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View createView(ViewGroup parent) {
        return null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView2(int position, ViewGroup parent) {
        // A new row is inflated on each call, and no existing view is reused.
        View networkMapItem = LayoutInflater.from(context).inflate(R.layout.haf_view_location_map, parent, false);
        ((TextView) networkMapItem.findViewById(R.id.text_network_title)).setText(items.get(position).getDescription());

        return networkMapItem;
    }

    public NetworkMap getItem(int position) {
        // positions outside the list yield null
        if (position < 0 || position >= items.size()) {
            return null;
        }

        return items.get(position);
    }

    public void setItems(List<NetworkMap> items) {
        // Stores the given list reference as passed, then notifies the list so that it redraws.
        this.items = items;
        notifyDataChanged();
    }
}
