package de.talnolor.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base adapter that creates item views and tells whether they are selectable
 */
public abstract class AbstractViewAdapter extends BaseAdapter {

	public abstract View getItemView(View convertView, ViewGroup parent);

	/**
	 * Tells whether the views this adapter builds can be selected.
	 */
	public abstract boolean isSelectable();
}
