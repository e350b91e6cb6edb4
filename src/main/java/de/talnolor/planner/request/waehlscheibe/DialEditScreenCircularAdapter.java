/*
 * Adapter for the edit dial: it always reports the configured slot count, showing the stored items
 * first, then one blank item for adding an entry, then empty slots. Every slot and the center are
 * drawn in edit highlighting, and both tap and long tap on a slot report an edit rather than a
 * selection or a drag. The center shows the avatar drawable that updateCenterViewImage stores.
 */
package de.talnolor.planner.request.waehlscheibe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.common.R;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.planner.request.kids.HighlightingMode;
import de.talnolor.ui.view.DialCenterView;
import de.talnolor.ui.view.DialTakeMeThereItemView;

public class DialEditScreenCircularAdapter extends DialRequestScreenCircularAdapter {

	private int favoriteCount = 8;

	@Nullable
	protected Drawable centerViewDrawable;

	public DialEditScreenCircularAdapter(Context context, int favoriteCount) {
		super(context);
		this.favoriteCount = favoriteCount;
	}

	@Override
	public int getCount() {
		return favoriteCount;
	}

	/**
	 * With 8 slots and 5 items, positions 0 to 4 return stored items, 5 returns a new empty item,
	 * and 6 and 7 return null.
	 */
	@Override
	public Object getItem(int position) {
		if(position < super.getCount())
		{return super.getItem(position);}
		else if(position == super.getCount())
		{return new TakeMeThereItem();} // in case of unconfigured tmt item
		return null;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		DialTakeMeThereItemView view = null;

		if(position < super.getCount()) {
			// The base view sets the drag tag and its own click and long-click listeners; both
			// listeners are replaced below.
			view = (DialTakeMeThereItemView) super.getView(position, convertView, parent);
		} else {
			if(convertView != null) {
				view = (DialTakeMeThereItemView) convertView;
			} else {
				view = new DialTakeMeThereItemView(context);
			}
			// For slots past the blank one the item is null, so toCandidate gives null and the
			// view gets no item.
			view.setItem(toCandidate((TakeMeThereItem) getItem(position)));
		}

		view.setHighlighting(HighlightingMode.HIGHLIGHTING_EDIT);

		view.setClickable(true);
		view.setOnClickListener(v -> {
			if (itemClickListener != null) {
				// getItem runs at click time, so the blank slot passes a newly created item on
				// each tap.
				itemClickListener.onEditTakeMeThereItem((TakeMeThereItem) getItem(position));
			}
		});

		view.setLongClickable(true);
		view.setOnLongClickListener(v -> {
			if (itemClickListener != null) {
				itemClickListener.onEditTakeMeThereItem((TakeMeThereItem) getItem(position));
			}
			return true;
		});
		return view;
	}

	@Override
	public View getCenterView(View convertView, final ViewGroup parent) {
		DialCenterView view = null;
		if(convertView == null) {
			view = new DialCenterView(context);
		} else {
			view = (DialCenterView) convertView;
		}

		view.setTitle(""); //avatar defined by image
		view.setImage(centerViewDrawable);
		view.setHighlighting(HighlightingMode.HIGHLIGHTING_EDIT);

		view.setOnClickListener(v -> {
			if (itemClickListener != null) {
				itemClickListener.onCenterViewClickedListener();
			}
		});

		view.setContentDescription(context.getString(R.string.haf_kids_descr_dial_edit_avatar));
		return view;
	}

	@MainThread
	public void updateCenterViewImage(Drawable drawable) {
		this.centerViewDrawable = drawable;
		// Redraws all views, so getCenterView picks up the new drawable.
		notifyDataSetChanged();
	}

	DialTakeMeThereItemView.DialTakeMeThereItemClickListener takeMeThereItemClickListener2 = (v, position) ->{
		if(itemClickListener != null){
			itemClickListener.onEditTakeMeThereItem((TakeMeThereItem) getItem(position));
		}
	};
}
