package de.talnolor.locationsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.notice.Notice;
import de.talnolor.app.notice.NoticeType;
import de.talnolor.app.notice.NoticeView;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.ui.view.LocationView;
import de.talnolor.ui.viewmodel.LocationItemViewModel;
import de.talnolor.ui.viewmodel.LocationSearchActionViewModel;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Adapter for location search suggestions, special location items and notices.
 */
public class LocationSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * List containing notice objects which are currently visible on the gui.
     */
    private final List<Notice> notices = new ArrayList<>();
    /**
     * Special entries such as current position, nearby and camera. They are only filled when the
     * query is empty.
     */
    private final List<LocationSearchAction> locationItems = new ArrayList<>();
    private final Context context;
    private final LocationSearchConfiguration provider;
    private final Pattern wordPattern;
    private LocationSearchResults suggestions;
    private boolean showError;
    private CharSequence errorMessage;
    private OnItemActionListener listener;
    private String query;
    private GeoPoint geoPoint;

    public LocationSearchAdapter(Context context, LocationSearchConfiguration provider) {
        this.showError = true;
        wordPattern = Pattern.compile("(\\w*)");
        this.context = context;
        this.provider = provider;
    }

    /**
     * The items are added in display order. Repeated calls append duplicates unless the list is
     * cleared first, as setSuggestions does.
     */
    public final void addDefaultItems() {
        if (provider.isShowSuggestions()) {
            locationItems.add(new LocationSearchAction(LocationSearchAction.ActionType.CURRENT_POS, context.getString(R.string.haf_current_position), R.drawable.haf_ic_currpos));
        }
        if (provider.isShowFavorites() && AppConfig.getInstance().getBoolean("SLV_NEARBY_IN_LIST", true)) {
            locationItems.add(new LocationSearchAction(LocationSearchAction.ActionType.SEARCH_NEARBY, context.getString(R.string.haf_locationadapter_nearby_location), R.drawable.haf_ic_nearby));
        }
        if (provider.isShowHistory() && AppConfig.getInstance().getBoolean("LOCATION_SEARCH_POI_NEARBY", false)) {
            locationItems.add(new LocationSearchAction(LocationSearchAction.ActionType.POI_NEARBY, context.getString(R.string.haf_location_poi_nearby), R.drawable.haf_loc_poi));
        }
        if (AppConfig.getInstance().getBoolean("LOCATION_SEARCH_VIA_CAMERA", false)) {
            locationItems.add(new LocationSearchAction(LocationSearchAction.ActionType.CAMERA, context.getString(R.string.haf_locationadapter_camera_location), R.drawable.haf_ic_camera));
        }
    }

    @Override
    public int getItemCount() {
        // An error message is shown alone. It replaces notices, special items and suggestions.
        if (showError && errorMessage != null) {
            // If we are to show a message, we'll display only that one and nothing else
            return 1;
        } else if (suggestions == null) {
            return 0;
        }
        return notices.size() + suggestions.size() + locationItems.size();
    }

    @Override
    public long getItemId(int i) {
        if (getItemViewType(i) == 2) {
            return -1;
        }
        return suggestions.get(i).location.getName().hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        if (showError && errorMessage != null) {
            return 2;
        }
        // Order is notices first, then special items, then suggestions. Types are 3 for notices, 4
        // for special items and 1 for suggestions.
        if (position < notices.size()) {
            return 3;
        }
        if (position < notices.size() + locationItems.size()) {
            return 4;
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LocationViewHolder) {
            // Example: with 2 notices and 3 special items, position 6 gives a relative position of
            // 4, which is suggestion index 1.
            int relativePosition = position - notices.size();
            if (relativePosition >= locationItems.size()) {
                bindSuggestion((LocationViewHolder) holder, relativePosition - locationItems.size());
            } else {
                bindLocationItem((LocationViewHolder) holder, relativePosition);
            }
        } else if (holder instanceof ErrorViewHolder) {
            ((ErrorViewHolder) holder).setMessage(errorMessage);
        } else if (holder instanceof NoticeViewHolder && position < notices.size()) {
            ((NoticeViewHolder) holder).bindNotice(notices.get(position));
        }
    }

    /**
     * Adds a notice to the list of notices if it is not contained yet.
     *
     * @param n The notice to be added
     */
    public void addNotice(Notice n) {
        // Duplicates are ignored, but first-entry flags and the view are always refreshed.
        if (!notices.contains(n)) {
            notices.add(n);
        }
        refreshNoticeStates();
        notifyDataSetChanged();
    }

    /**
     * Removes all notices of a specific NoticeType from the list of notices
     *
     * @param type the type of the notice
     */
    public void removeNotice(NoticeType type) {
        // Iterates backwards, so removing an item does not shift the unvisited indices.
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (notices.get(i).getNoticeType() == type) {
                notices.remove(i);
            }
        }

        refreshNoticeStates();
        notifyDataSetChanged();
    }

    public final void bindLocationItem(LocationViewHolder holder, int position) {
        final LocationSearchActionViewModel item = new LocationSearchActionViewModel(context, locationItems.get(position));
        holder.bindLocationItem(item);
    }

    public final void bindSuggestion(LocationViewHolder holder, final int position) {
        LocationSearchItem item = getSuggestion(position);
        if (item == null) {
            // Fails hard when the index is past the suggestions, because the item counts are then
            // out of sync.
            throw new RuntimeException("Illegal adapter contents! Received LocationViewHolder, but did not find suggestion.");
        }
        LocationItemViewModel viewModel = new LocationItemViewModel(context, item.location, provider.isShowCurrentLocation());
        viewModel.setQuery(query);
        viewModel.setSelectedItem(item);
        viewModel.setGeoPoint(geoPoint);
        int color = R.color.haf_divider;
        // The darker divider marks the last history suggestion that is directly followed by a
        // non-history one.
        if (item.isHistory && position < suggestions.size() - 1 && !suggestions.get(position + 1).isHistory) {
            color = R.color.haf_divider_dark;
        }
        viewModel.setColor(color);

        holder.bindSuggestion(position, viewModel);
    }

    /**
     * Creates the ErrorView for displaying the error.
     *
     * @param parent The parent for the view
     */
    public final View createErrorView(ViewGroup parent) {
        View root = LayoutInflater.from(context).inflate(R.layout.haf_view_locationsearch_error, parent, false);
        root.setTag("errorview");
        return root;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
            // Suggestions and special items share the same LocationView layout and holder.
            case 4:
                LocationView locationView = (LocationView) LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_view_location, parent, false);
                return new LocationViewHolder(locationView);
            case 2:
                return new ErrorViewHolder(createErrorView(parent));
            case 3:
                return new NoticeViewHolder(new NoticeView(context));
            default:
                throw new IllegalArgumentException("Unsupported viewType " + viewType);
        }
    }

    /**
     * Returns null for indices past the end. The index must not be negative, and suggestions must
     * be set.
     */
    public final LocationSearchItem getSuggestion(int position) {
        if (position < suggestions.size()) {
            return suggestions.get(position);
        }
        return null;
    }

    /**
     * Only history suggestions are selectable. Special items and out-of-range indices are not.
     */
    public boolean isSelectable(int position) {
        LocationSearchItem item = getSuggestion(position);
        return item != null && item.isHistory;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the error message for the view.
     *
     * @param message The error message
     */
    public void setErrorMessage(CharSequence message) {
        this.errorMessage = message;
        notifyDataSetChanged();
    }

    /**
     * Sets whether the error message is shown instead of the list entries.
     *
     * @param show whether to show the error message
     */
    public void setShowError(boolean show) {
        this.showError = show;
        notifyDataSetChanged();
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Sets a position and calls notifyDataSetChanged asynchronously from within the UI thread.
     *
     * This will trigger onBindViewHolder to update the GeoPoint in the ViewHolders.
     *
     * @param point the point to set
     */
    public void setGeoPointAsync(final GeoPoint point) {
        // The field is written on the UI thread together with the refresh, so binding never reads
        // a point that belongs to another pass.
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                geoPoint = point;
                notifyDataSetChanged();
            }
        });
    }

    public void setSuggestions(LocationSearchResults list) {
        suggestions = new LocationSearchResults();
        // Special items are rebuilt on every call, so they appear only while the query is null or
        // empty.
        locationItems.clear();

        // setQuery must be called before this for the special items to match the current query.
        if (query == null || query.isEmpty()) {
            addDefaultItems();
        }

        suggestions.addAll(list);

        notifyDataSetChanged();
    }

    /**
     * Iterates through the list of notices and marks the first one as first entry
     */
    public final void refreshNoticeStates() {
        // Only index 0 is marked first. This must run after every change to the notice list.
        for (int i = 0; i < notices.size(); i++) {
            notices.get(i).setFirstEntry(i == 0);
        }
    }

    public interface OnItemActionListener {
        /**
         * Called when the user clicks on a special item.
         *
         * @param item The special item the user clicked on
         */
        void onSpecialItemClick(LocationSearchAction item);

        /**
         * Called when the user clicks on some list entry or the currently selected entry.
         *
         * @param location The location clicked on
         * @param position The position in the list
         */
        void onLocationClick(Location location, int position);
    }

    /**
     * ViewHolder for the notices
     */
    public class NoticeViewHolder extends RecyclerView.ViewHolder {
        private final NoticeView noticeView;

        public NoticeViewHolder(NoticeView view) {
            super(view);
            noticeView = view;
        }

        /**
         * Handles clicks on the close button of the notice.
         */
        private void handleClick(final View.OnClickListener originalListener, final Notice n, View v) {
            if (originalListener != null) {
                originalListener.onClick(v);
            }
            // Removes the notice after the original close handler has run, then updates the flags
            // and the view.
            notices.remove(n);
            refreshNoticeStates();
            notifyDataSetChanged();
        }

        /**
         * Binds a notice to this viewholder.
         *
         * @param n the notice
         */
        public void bindNotice(final Notice n) {
            final View.OnClickListener originalListener = n.getOnCloseButtonClickListener();
            // Wraps the notice's existing close listener, so that it still runs before the notice
            // is removed here.
            n.setOnCloseButtonClickListener(v -> handleClick(originalListener, n, v));
            noticeView.setNotice(n);
        }

    }

    /**
     * ViewHolder for the list entries
     */
    public class LocationViewHolder extends RecyclerView.ViewHolder {

        private final LocationView view;

        public LocationViewHolder(LocationView view) {
            super(view);
            this.view = view;
        }

        private void handleSuggestionClick(LocationItemViewModel viewModel, int position, View v) {
            final Location l = viewModel.getLocation2();
            if (listener != null) {
                listener.onLocationClick(l, position);
            }
        }

        private void handleItemClick(LocationSearchActionViewModel viewModel, View v) {
            if (listener != null) {
                listener.onSpecialItemClick(viewModel.getAction());
            }
        }

        /**
         * Binds a {@link LocationItemViewModel} to this view holder.
         *
         * @param position          the position of the given view
         * @param viewModel         the {@link LocationItemViewModel} that contains the information about the view
         */
        public final void bindSuggestion(int position, LocationItemViewModel viewModel) {
            view.setViewModel(viewModel);
            view.setOnClickListener(v -> handleSuggestionClick(viewModel, position, v));
        }

        /**
         * Binds a {@link LocationSearchActionViewModel} to this view holder and sets its click listener.
         *
         * @param viewModel the {@link LocationSearchActionViewModel} that contains the information about the view
         */
        public final void bindLocationItem(LocationSearchActionViewModel viewModel) {
            view.setViewModel(viewModel);
            view.setOnClickListener(v -> handleItemClick(viewModel, v));
        }
    }

    /**
     * ViewHolder for an error message
     */
    public static class ErrorViewHolder extends RecyclerView.ViewHolder {
        final private TextView messageView;

        public ErrorViewHolder(View rootView) {
            super(rootView);

            messageView = rootView.findViewById(R.id.text_error_message);
        }

        public void setMessage(CharSequence message) {
            messageView.setText(message);
        }
    }
}
