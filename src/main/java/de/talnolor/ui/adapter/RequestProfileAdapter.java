/*
 * Lists the stored request profiles in a list view, with an extra "None" row at the top.
 * `setAndSortStoredProfiles` copies and sorts the profiles and then refreshes the list. `getCount`
 * and `getItem` shift every position by one to make room for that row. `getView` builds each row
 * from scratch and stores a view holder and the profile as view tags, so the shared click,
 * long-click and swipe listeners can read which profile a row belongs to. For the "None" row that
 * profile tag is null.
 */
package de.talnolor.ui.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.storage.profile.RequestProfile;
import de.talnolor.ui.view.HorizontalSwipeLayout;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.ConnectionOptionDescriptionProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestProfileAdapter extends BaseAdapter {
    private Context context;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private HorizontalSwipeLayout.OnSwipeListener swipeListener;
    /**
     * Starts empty, so `getCount` returns 0 and no "None" row appears until profiles are set.
     */
    private List<RequestProfile> profiles = Collections.emptyList();
    private String defaultProfileName;

    public RequestProfileAdapter(@NonNull Context context,
                                 @Nullable View.OnClickListener clickListener,
                                 @Nullable View.OnLongClickListener longClickListener,
                                 @Nullable HorizontalSwipeLayout.OnSwipeListener swipeListener) {
        this.context = context;
        // The fallback name for unnamed profiles is resolved once here, not on every row bind.
        defaultProfileName = context.getString(R.string.haf_option_active_profile_noname);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.swipeListener = swipeListener;
    }

    public void setAndSortStoredProfiles(@NonNull List<RequestProfile> profiles) {
        // Copies the caller's list, so the sort below never reorders it; `Collections.sort` uses
        // `RequestProfile`'s natural ordering.
        this.profiles = new ArrayList<>(profiles);
        Collections.sort(this.profiles);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = profiles.size();

        // Show "None" at the top if there are any profiles.
        if (count != 0) {
            // With three profiles this gives four rows (None plus three); with zero profiles it
            // stays 0, so an empty list shows nothing at all.
            ++count;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the "None" entry and has no profile; any other position maps to index
        // position−1, so position 1 returns the first sorted profile.
        if (position == 0) {
            return null;
        }

        return profiles.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it does not stay with a profile after the list is
        // re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // `convertView` is not reused; each call inflates a new row and a new holder.
        View view = LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_profile_list_item, parent, false);

        ProfileViewHolder viewHolder = new ProfileViewHolder();
        viewHolder.nameView = (TextView) view.findViewById(R.id.profile_list_item_name);
        viewHolder.descriptionView = (TextView) view.findViewById(R.id.profile_list_item_description);
        viewHolder.swipeLayout = (HorizontalSwipeLayout) view.findViewById(R.id.profile_list_item);
        view.setTag(R.id.tag_view_holder, viewHolder);

        // This is null for position 0; only the else branch dereferences it, and that branch
        // covers positions 1 and above.
        RequestProfile profile = (RequestProfile) getItem(position);
        if (position == 0) {
            viewHolder.nameView.setText(R.string.haf_profiles_list_entry_none);
            viewHolder.descriptionView.setText(null);
            viewHolder.descriptionView.setVisibility(View.GONE);
            viewHolder.swipeLayout.setSwipeEnabled(false);
            // The "None" row gets no long-click listener, so long-press actions only ever see real
            // profiles.
            view.setOnLongClickListener(null);
        } else {
            // A null or empty profile name falls back to the default name resolved in the
            // constructor.
            viewHolder.nameView.setText(TextUtils.isEmpty(profile.getName()) ? defaultProfileName : profile.getName());

            ConnectionOptionDescriptionProvider optionDescriptionProvider = new ConnectionOptionDescriptionProvider(context, profile.getParams());
            optionDescriptionProvider.setAlwaysShowProducts(true);
            optionDescriptionProvider.setShowProfileOptions(true);
            viewHolder.descriptionView.setText(OptionDescriptionView.getDescriptionText(optionDescriptionProvider, context.getResources()));

            // Swiping is off unless the configuration key is set to true; the "None" row is never
            // swipeable.
            viewHolder.swipeLayout.setSwipeEnabled(TalnolorConfig.getInstance().getBool("CONN_OPTIONS_PROFILES_SWIPE_TO_DELETE", false));
            viewHolder.swipeLayout.setOnSwipeListener(swipeListener);
            view.setOnLongClickListener(longClickListener);
        }
        // The click listener is attached to every row, including "None"; a handler tells them
        // apart by the `tag_profile` tag set next, which is null for that row.
        view.setOnClickListener(clickListener);
        view.setTag(R.id.tag_profile, profile);

        return view;
    }

    /**
     * Holds the row's subviews; `getView` stores it under `tag_view_holder` so other code can find
     * them from the row view.
     */
    static class ProfileViewHolder {
        TextView nameView;
        TextView descriptionView;
        HorizontalSwipeLayout swipeLayout;

        private ProfileViewHolder() {}
    }
}
