/*
 * Feeds a ListView with a sorted list of RequestProfiles preceded by a fixed "none" row at
 * position 0. setProfiles copies and sorts the list, then notifies the view, and getCount and
 * getItem shift positions by one to make room for the extra row. getView builds each row: for a
 * profile it fills in the name and an option description and enables swipe and long click, while
 * the none row gets neither. Each row also stores its profile as a view tag, null for the none
 * row.
 */
package de.talnolor.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.storage.profile.RequestProfile;
import de.talnolor.ui.view.HorizontalSwipeLayout;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.ConnectionOptionDescriptionProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper class to use a RequestProfile list in an Android ListView.
 * Retrieves the needed text information from the profile objects and
 * builds the views belonging to the entries.
 */
public class ProfileListAdapter extends BaseAdapter {

	/**
	 * Holds a row's child views; each row stores it under tag_view_holder.
	 */
	private static class ProfileViewHolder {
		public TextView nameView;
		public TextView descriptionView;
		public HorizontalSwipeLayout swipeLayout;
	}

	public Context context;
	/**
	 * Starts as an immutable empty list until setProfiles replaces it.
	 */
	public List<RequestProfile> profiles = Collections.emptyList();
	public String noNameText;
	public View.OnClickListener clickListener;
	public View.OnLongClickListener longClickListener;
	public HorizontalSwipeLayout.OnSwipeListener swipeListener;

	/**
	 * @param context       The context of the list
	 * @param clickListener Listener to be triggered when clicking an item
	 */
	public ProfileListAdapter(Context context, View.OnClickListener clickListener, View.OnLongClickListener longClickListener, HorizontalSwipeLayout.OnSwipeListener swipeListener) {
		this.context = context;
		noNameText = context.getString(R.string.haf_option_active_profile_noname);
		this.clickListener = clickListener;
		this.longClickListener = longClickListener;
		this.swipeListener = swipeListener;
	}

	public void setProfiles(List<RequestProfile> profiles) {
		// Copied before sorting, so the caller's list keeps its order; Collections.sort needs
		// RequestProfile to be Comparable.
		this.profiles = new ArrayList<>(profiles);
		Collections.sort(this.profiles);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = profiles.size();
		// The none row is counted only when at least one profile exists, so an empty list shows no
		// rows at all. With 3 profiles the count is 4.
		if (count != 0) {
			count++;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the none row and has no profile; position p maps to profiles.get(p - 1),
		// so position 3 of 4 gives the third profile.
		if (position == 0) {
			return null;
		} else {
			return profiles.get(position - 1);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("all")
    @Override
	@SuppressLint("ClickableViewAccessibility")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; the passed convertView is overwritten, not reused.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.haf_profile_list_item, parent, false);

		ProfileViewHolder holder = new ProfileViewHolder();
		holder.nameView = convertView.findViewById(R.id.profile_list_item_name);
		holder.descriptionView = convertView.findViewById(R.id.profile_list_item_description);
		holder.swipeLayout = convertView.findViewById(R.id.profile_list_item);
		convertView.setTag(R.id.tag_view_holder, holder);

		RequestProfile profile = (RequestProfile) getItem(position);
		// profile is null here, so no profile method may be called in this branch.
		if (position == 0) {
			holder.nameView.setText(R.string.haf_profiles_list_entry_none);
			holder.descriptionView.setText(null);
			holder.descriptionView.setVisibility(View.GONE);
			holder.swipeLayout.setSwipeEnabled(false);
			convertView.setOnLongClickListener(null);
		} else {
			// Profiles with an empty or null name show the noname text instead.
			holder.nameView.setText(TextUtils.isEmpty(profile.getName()) ?
					noNameText : profile.getName());
			ConnectionOptionDescriptionProvider cdp = new ConnectionOptionDescriptionProvider(
					context, profile.getParams()
			);
			cdp.setAlwaysShowProducts(true);
			cdp.setShowProfileOptions(true);
			holder.descriptionView.setText(OptionDescriptionView.getDescriptionText(cdp, context.getResources()));
			holder.swipeLayout.setSwipeEnabled(true);
			holder.swipeLayout.setOnSwipeListener(swipeListener);
			convertView.setOnLongClickListener(longClickListener);
		}

		// Every row, the none row included, gets the click listener, and tag_profile holds that
		// row's profile, null for the none row.
		convertView.setOnClickListener(clickListener);
		convertView.setTag(R.id.tag_profile, profile);
		return convertView;
	}

}
