package de.talnolor.ui.adapter;

import android.view.View;
import android.view.ViewGroup;


/**
 * Working adapter for a circular view. Circular view here meaning views that
 * work like listview but have additional elements on the right and left of the
 * list.
 * 
 */
public abstract class CircularAdapter extends AbstractViewAdapter {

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

    /**
     * The circular layout asks for its center view as the adapter's item view.
     */
    @Override
    public View getItemView(View convertView, ViewGroup parent) {
        return getCenterView(convertView, parent);
    }

    @Override
    public boolean isSelectable() {
        return hasCenterView();
    }
}
