/*
 * Renders the menu row maps as menu_row views, reusing recycled views through a holder kept in
 * each view's tag. Every row shows its "title" and "icon" image; the two extra indicator icons
 * appear only for particular titles.
 */
package de.norlalin.htd.android.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ProductFilter2;

public class MenuAdapter extends BaseAdapter {

	public final Context context;

	/**
	 * The list is stored as given, not copied.
	 */
	public ArrayList<HashMap<String, Object>> items;

	public MenuAdapter(Context context, ArrayList<HashMap<String, Object>> values) {
		this.items = values;
		this.context = context;
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the map's hashCode, which depends on its contents, so rows with equal
		// maps get equal ids.
		return getItem(position).hashCode();
	}

	/**
	 * Holds the four child views found once at inflation, so recycled rows skip the lookups.
	 */
	public class MenuRowHolder {
		public TextView title;
		public ImageView userImage;
		public ImageView icon;
		public ImageView iconRight;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> item = getItem(position);
		MenuRowHolder holder;
		View view;
		if (null == convertView) {
			holder = new MenuRowHolder();
			view = LayoutInflater.from(context).inflate(R.layout.menu_row, null);
			holder.title = (TextView) view.findViewById(R.id.txt_title);
			holder.userImage = (ImageView) view.findViewById(R.id.img_user);
			holder.icon = (ImageView) view.findViewById(R.id.dt_icon);
			holder.iconRight = (ImageView) view.findViewById(R.id.dt_icon_right);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (MenuRowHolder) view.getTag();
		}
		String text = item.get("title").toString();
		holder.title.setText(text);
		// "icon" must be an Integer resource id; a missing entry throws on unboxing.
		holder.userImage.setImageResource((Integer) item.get("icon"));
		// The match is on the displayed, localized text. Both branches set visibility because
		// recycled views keep their last state: without the GONE branch a reused row would keep an
		// icon that belongs to another title.
		if (text.equals(context.getString(R.string.title_dt_abo_management_dsw21))) {
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			holder.icon.setVisibility(View.GONE);
		}
		// The right icon needs both the title match and ProductFilter2.isCode44().
		if (text.equals(context.getString(R.string.title_abo_management)) && ProductFilter2.isCode44()) {
			holder.iconRight.setVisibility(View.VISIBLE);
		} else {
			holder.iconRight.setVisibility(View.GONE);
		}
		return view;
	}
}
