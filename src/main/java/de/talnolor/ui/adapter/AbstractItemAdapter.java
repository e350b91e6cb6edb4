/*
 * Base for list adapters that hold a Context and one MessageHolder item; getTitle yields an empty
 * string unless a subclass overrides it, and setItem swaps the held item in place.
 */
package de.talnolor.ui.adapter;

import android.content.Context;

import de.talnolor.data.MessageHolder;

public abstract class AbstractItemAdapter<T extends MessageHolder> extends CustomListAdapter {

	public Context context;
	public T item;

	public AbstractItemAdapter(Context context, T item) {
		this.context = context;
		this.item = item;
	}

	public CharSequence getTitle() {
		return "";
	}

	public T getItem() {
		return item;
	}

	public void setItem(T item) {
		this.item = item;
	}

}
