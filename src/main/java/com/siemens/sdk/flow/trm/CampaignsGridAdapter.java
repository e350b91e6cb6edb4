/*
 * Supplies the category cells for the campaigns grid. For each category it shows the title in a
 * custom font and loads an image through Glide. The layout variant is chosen by a resource flag,
 * and the category id and description are stored in a ViewHolder kept as the cell's tag, where the
 * activity's click listener reads them. A nested comparator offers three orderings for campaigns.
 */
package com.siemens.sdk.flow.trm;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentTypeIcon;
import com.siemens.sdk.flow.utils.Utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CampaignsGridAdapter extends BaseAdapter {

	private static final String TAG = "CampaignsGridAdapter";

	private final List<InfotainmentType> list;

	Utils utils;

	List<Integer> intl = new ArrayList<>();

	Map<Integer, Integer> m =  new HashMap<>();

	boolean defaultLayout = false;

	private RequestManager glide;

	private final Context context;

	Typeface font;

	public CampaignsGridAdapter(Context context, List<InfotainmentType> l) {
		this.context = context;
		glide = Glide.with(context);
		intl.clear();
		m.clear();
		list = l;
		font = Typeface.createFromAsset(context.getAssets(), "OpenSans-CondLight.ttf");
		utils = Utils.getInstance();

		startTimestamp = new Date().getTime() + 800;
	}

	/**
	 * Returns the same drawable for every URL; the argument is not used.
	 */
	private int getPlaceholder(String url) {

		return R.drawable.hacon_logo;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public int getListSize() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		InfotainmentType c = list.get(position);

		utils.getPrefs().getBoolean("con_menu_filter_1", defaultLayout);

		int layout;
		if (context.getResources().getBoolean(R.bool.setting_trm_use_layout_2)) {
			layout = R.layout.activity_transport_dashboard_grid_element_2;
		} else {
			layout = R.layout.activity_transport_dashboard_grid_element;
		}

		// A recycled view is reused only if it was inflated for the current layout variant,
		// checked through the layout id stored in its holder.
		if (convertView == null || ((ViewHolder) (convertView.getTag())).layout != layout) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(layout, parent, false);
			holder = new ViewHolder();
			holder.text_tv = (TextView) convertView.findViewById(R.id.tdb_button_text);
			holder.image_iv = (ImageView) convertView.findViewById(R.id.tdb_button_image);

			holder.text_tv.setTypeface(font);

			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();
		holder.layout = layout;

		// A null entry leaves the recycled cell's previous title and image in place.
		if (c == null) {
			return convertView;
		}
		holder.description = c.getDescription();

		holder.text_tv.setText(c.getTitle());

		// Picks the image source. If an icon resolves and a URL exists, taken from the category or
		// else the icon's image URL, that URL is loaded with the fixed placeholder. If an icon
		// resolves without a URL, the icon's own URL is used with the loading placeholder. With no
		// icon, a local resource for the icon reference is loaded untransformed, and the
		// category's image URL is not consulted.
		InfotainmentTypeIcon icon = utils.getFilterCategoryIcon(c.getIconRef());

		String url = c.getImageUrl();

		if ((url == null || url.equals("")) && icon != null) {
			url = icon.getImageUrl();
		}

		RequestBuilder b = null;

		if (icon != null) {
			if (url == null || url.equals("")) {
				BaseRequestOptions options = null;
				ObjectKey signature = null;
				// A ".gif" suffix makes Glide decode an animated GIF instead of a static image.
				if (icon.getIconUrl().endsWith(".gif")) {
					b = glide.asGif().load(icon.getIconUrl());
					options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading);
					// Using the URL as the cache signature keys the disk cache entry to that exact
					// URL string.
					signature = new ObjectKey(icon.getIconUrl());
				} else {
					b = glide.load(icon.getIconUrl());
					options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading);
					signature = new ObjectKey(icon.getIconUrl());
				}
				b = b.apply(((RequestOptions) options.signature(signature)).centerCrop());

			} else {
				BaseRequestOptions options = null;
				ObjectKey signature = null;
				if (url.endsWith(".gif")) {
					b = glide.asGif().load(url);
					options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(getPlaceholder(url));
					signature = new ObjectKey(url);
				} else {
					b = glide.load(url);
					options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(getPlaceholder(url));
					signature = new ObjectKey(url);
				}
				b = b.apply(((RequestOptions) options.signature(signature)).centerCrop());
			}
		} else {
			b = glide.load(utils.getFilterRes(c.getIconRef()));
			BaseRequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading).centerCrop();
			options = ((RequestOptions) options).dontTransform();
			b = b.apply(options);
		}

		b.into(holder.image_iv);

		// The click listener reads this id to filter the list it opens.
		holder.type = c.getElementTypeId();

		return convertView;
	}

	long startTimestamp = 0;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public static class ViewHolder {

		protected TextView text_tv;

		protected ImageView image_iv;

		int type;

		int layout;

		String description = null;
	}

	/**
	 * ALPHA sorts by title, LAST_ACT by ascending id, and GROUP by element type, then by title
	 * within a type. Any other orderType treats all campaigns as equal.
	 */
	public class MyComparatorB implements Comparator<Infotainment> {

		public static final int ALPHA = 1;

		public static final int LAST_ACT = 2;

		public static final int GROUP = 3;

		private int orderType = ALPHA;

		public MyComparatorB(int orderType) {
			this.orderType = orderType;
		}

		@Override
		public int compare(Infotainment l, Infotainment r) {
			int result = 0;

			switch (orderType) {
				case ALPHA:
					result = l.getTitle().compareTo(r.getTitle());
					break;
				case LAST_ACT:
					result = l.getId() - r.getId();
					break;
				case GROUP:
					result = l.getElementType() - r.getElementType();
					if (result == 0) {
						result = l.getTitle().compareTo(r.getTitle());
					}
					break;
			}

			return result;
		}
	}
}
