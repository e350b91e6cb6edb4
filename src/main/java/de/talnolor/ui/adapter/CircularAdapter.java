package de.talnolor.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Working adapter for a circular view. Circular view here meaning views that
 * work like listview but have additional elements on the right and left of the
 * list.
 * 
 */
public abstract class CircularAdapter extends BaseAdapter {

    /**
     * Return a view for the center of the list.
     */
    public abstract View getCenterView(View convertView, ViewGroup parent);

    /**
     * Used internal for identifying if the adapter will contain a centerview,
     * depending on this information we do/don't add a centerview.
     * 
     * @return true if this adapter will provide a center view
     */
    public abstract boolean hasCenterView();
}
