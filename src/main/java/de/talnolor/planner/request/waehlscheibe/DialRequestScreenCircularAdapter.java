/*
 * Adapter that feeds the dial's CircularLayout: each ring slot shows one stored item as a location
 * candidate, and the center shows either the item at centerItemPosition or, when that is -1, the
 * current position. Ring entries and the center carry their location as a drag tag, so a long
 * press on an entry starts a drag whose payload is that location, and a tap reports a selection to
 * the registered OnDialItemClickListener. The item at the center position is drawn on the ring
 * disabled, grey and without a drag tag.
 */
package de.talnolor.planner.request.waehlscheibe;

import android.content.Context;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.common.R;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.data.history.SmartLocationCandidateImpl;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.ui.adapter.CircularAdapter;
import de.talnolor.ui.view.DialCenterView;
import de.talnolor.ui.view.DialTakeMeThereItemView;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DialRequestScreenCircularAdapter extends CircularAdapter{
	@NonNull private List<TakeMeThereItem> items = new ArrayList<>();
	protected Context context;

	/**
	 * A value of -1 means no item is centered, and the center then shows the current position.
	 */
	private int centerItemPosition = -1;

	@Nullable
	protected OnDialItemClickListener itemClickListener;

	public DialRequestScreenCircularAdapter(Context context) {
		this.context = context;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws for positions outside the list, as List.get does.
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent, false);
	}

	@Override
	public boolean hasCenterView() {
		return true;
	}

	/**
	 * tag is true only when getCenterView draws the centered item; that view then gets its drag
	 * tag and stays enabled.
	 */
	protected View getView(int position, View convertView, final ViewGroup parent, boolean tag) {
		TakeMeThereItem data = (TakeMeThereItem) getItem(position);
		DialTakeMeThereItemView view = null;
		if (convertView != null) {
			view = (DialTakeMeThereItemView) convertView;
		} else {
			view = new DialTakeMeThereItemView(context);
		}
		view.setItem(toCandidate(data));
		if(tag || centerItemPosition != position){
			view.setTag(R.id.tag_drag_and_drop, data.getLocation());
		}

		view.setClickable(true);
		view.setOnClickListener(v -> {
			if (itemClickListener != null) {
				itemClickListener.onSelectTakeMeThereItem((TakeMeThereItem) getItem(position));
			}
		});

		view.setLongClickable(true);
		// The drag payload is whatever location sits in the view's drag tag.
		view.setOnLongClickListener(v -> v.startDrag(null, new View.DragShadowBuilder(v), v.getTag(R.id.tag_drag_and_drop), 0));

		if(!tag && centerItemPosition == position){
			// disable the item that is shown in the center
			view.setEnabled(false);
			ViewUtils.setGreyScale(view, true);
		} else {
			view.setEnabled(true);
			ViewUtils.setGreyScale(view, false);
		}

		return view;
	}

	@Override
	public View getCenterView(View convertView, final ViewGroup parent) {
		if(centerItemPosition != -1){
			// A recycled DialCenterView is not reused for an item view, since the two view types
			// differ.
			return getView(centerItemPosition, convertView instanceof DialTakeMeThereItemView ? convertView : null, parent, true);
		}

		DialCenterView view = null;
		if(!(convertView instanceof DialCenterView)) {
			view = new DialCenterView(context);
		} else {
			view = (DialCenterView) convertView;
		}

		view.setTitle(context.getResources().getString(R.string.haf_kids_dial_current_psition));
		view.setImage(de.talnolor.android.R.drawable.haf_waehlscheibe_location);
		// The current position can be dragged like any ring entry.
		view.setTag(R.id.tag_drag_and_drop, LocationUtils.createCurrentPosition(context));
		view.setOnClickListener(v -> {
			if (itemClickListener != null) {
				itemClickListener.onCenterViewClickedListener();
			}
		});

		return view;
	}

	/**
	 * The dial views show an item as a location candidate; null stays null, an empty slot.
	 */
	@Nullable
	protected static SmartLocationCandidate toCandidate(@Nullable TakeMeThereItem item) {
		if (item == null) {
			return null;
		}
		return new SmartLocationCandidateImpl(item.getLocation(), item.getName(), item.getIconKey(), item.getBitmap(), item.getInitials(), null, Collections.emptyList());
	}

	@MainThread
	public void setItemList(@Nullable List<TakeMeThereItem> items){
		// Null empties the adapter's list; otherwise the given list is kept by reference, not
		// copied.
		if(items == null){
			this.items.clear();
		} else {
			this.items = items;
		}

		notifyDataSetChanged();
	}

	public void setItemClickListener(@Nullable OnDialItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}

	public synchronized void setCenterItem(int centerItem){
		// Redraws only on a real change, so repeated reports of the same position trigger no
		// redraw.
		if (centerItemPosition != centerItem) {
			centerItemPosition = centerItem;
			notifyDataSetChanged();
		}
	}

	/**
	 * Interface for definition a callback to be invoked when an item in this
	 * AdapterView has been selected.
	 */
	public interface OnDialItemClickListener {

		void onSelectTakeMeThereItem(@Nullable TakeMeThereItem item);

		void onEditTakeMeThereItem(@Nullable TakeMeThereItem item);

		void onCenterViewClickedListener();
	}

	DialTakeMeThereItemView.DialTakeMeThereItemClickListener takeMeThereItemClickListener = (v, position) -> {
		if(itemClickListener != null){
			itemClickListener.onSelectTakeMeThereItem((TakeMeThereItem) getItem(position));
		}
	};
}
