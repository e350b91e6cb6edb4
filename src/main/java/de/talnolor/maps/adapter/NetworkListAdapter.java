/*
 * Backs a RecyclerView with one flat list that mixes group header values and NetworkMap rows.
 * reloadItems builds that list from NetworkMapManager and records where the headers sit, and
 * getItemViewType uses those positions to pick a title holder or a NetworkViewHolder. Download
 * progress is kept in a map keyed by map id. updateProgress replaces that map and sends
 * UPDATE_PAYLOAD to every row, so rows redraw only their download state. Row clicks either start a
 * download for an undownloaded map that has a zip URI or are passed on to the registered
 * listeners.
 */
package de.talnolor.maps.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.maps.NetworkMap;
import de.talnolor.data.maps.NetworkMapGroup;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.maps.manager.NetworkMapManager;
import de.talnolor.ui.view.OnlineImageView;
import de.talnolor.utils.Bindable;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NetworkListAdapter extends RecyclerView.Adapter<NetworkListAdapter.TitleViewHolder> {

    /**
     * Marker payload; contains() on the payload list matches this exact instance, and a row that
     * finds it redraws only its download state.
     */
    public static final Object UPDATE_PAYLOAD = new Object();
    public final Context context;
    public final boolean showGroupHeaders;
    public final String keyPrefix;
    /**
     * Holds the group values, which are later cast to NetworkMapGroup, and the NetworkMap rows, in
     * display order.
     */
    public List<Object> items = new LinkedList<>();
    /**
     * Indices into items where header entries sit; getItemViewType scans this list with
     * contains().
     */
    public List<Integer> groupPositions = new LinkedList<>();
    public NetworkClickListener clickListener;
    public SelectionListener selectionListener;
    public NetworkClickListener longClickListener;
    /**
     * Map id to percent; a missing id means that map has no download in progress, which hides its
     * progress bar and cancel button.
     */
    public Map<String, Integer> downloadProgress = new HashMap<>();

    /**
     * @param shouldShowGroupHeader if group headers should be shown
     */
    public NetworkListAdapter(Context context, String key, boolean shouldShowGroupHeader) {
        this.context = context;
        this.keyPrefix = key;
        this.showGroupHeaders = shouldShowGroupHeader;
        // Stable ids here are the positions themselves (see getItemId), so an id only identifies a
        // row while items is unchanged.
        setHasStableIds(true);
    }

    /**
     * Null maps are ignored; a map with a zip URI that is not yet downloaded starts a download and
     * the click listener is not called.
     */
    private void handleClick(NetworkMap networkMap) {
        if (networkMap == null) {
            return;
        }
        if (networkMap.hasZipUri() && !networkMap.isDownloaded()) {
            NetworkMapDownloader.INSTANCE.startMapDownload(context, networkMap);
        } else {
            if (clickListener != null) {
                clickListener.onNetworkEvent(networkMap);
            }
        }
    }

    private void handleLongClick(NetworkMap networkMap) {
        if (networkMap != null && longClickListener != null) {
            longClickListener.onNetworkEvent(networkMap);
        }
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for a header position and 0 for a map row; onCreateViewHolder picks its layout
        // from this value.
        return groupPositions.contains(position) ? 1 : 0;
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.haf_view_network_group, parent, false));
        } else {
            // Clicks go through handleClick and handleLongClick, so a null bound map or a missing
            // listener is filtered there.
            return new NetworkViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.haf_view_network_line, parent, false),
                    (line) -> handleClick(line),
                    (line) -> handleLongClick(line)
            );
        }
    }

    @Override
    public void onBindViewHolder(TitleViewHolder holder, int position) {
        // An empty payload list makes the holder do a full bind.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(TitleViewHolder holder, int position, List<Object> payloads) {
        holder.bind(new Pair<>(getItem(position), payloads));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void onDataRequestChanged(ErrorInfo errorInfo) {
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onRequest(errorInfo);
        }
    }

    /**
     * Builds fresh lists instead of clearing the old ones and does not notify the RecyclerView;
     * onDataRequestChanged does a full redraw.
     */
    public final void reloadItems() {
        items = new LinkedList<>();
        groupPositions = new LinkedList<>();
        Map<String, ?> networkGroupNames = NetworkMapManager.getNetworkMaps(context);
        for (Map.Entry<String, ?> group : networkGroupNames.entrySet()) {
            // The key prefix filters groups only when NetworkMapManager reports no network maps;
            // otherwise every group is kept.
            if (!NetworkMapManager.hasNetworkMaps(context) && keyPrefix != null && !group.getKey().startsWith(keyPrefix)) {
                continue;
            }
            List<NetworkMap> networkMaps = NetworkMapManager.getMaps(context, group.getKey());
            List<NetworkMap> filteredMaps = new ArrayList<>();
            // With network maps present, maps that have tags are left out; otherwise all maps of
            // the group are kept.
            if (NetworkMapManager.hasNetworkMaps(context)) {
                for (NetworkMap map : networkMaps) {
                    if (!map.hasTags()) {
                        filteredMaps.add(map);
                    }
                }
            } else {
                filteredMaps.addAll(networkMaps);
            }
            // A header is added only for a group with at least one remaining map. Example: a first
            // group with 2 maps gives a header at 0 and maps at 1 and 2, and the next header lands
            // at 3.
            if (showGroupHeaders && !filteredMaps.isEmpty()) {
                items.add(group.getValue());
                groupPositions.add(items.size() - 1);
            }
            items.addAll(filteredMaps);
        }
    }

    /**
     * update the display of current downloads and their progresses
     *
     * @param newProgress map of network map ids to their current progress in % (0..100)
     */
    public void updateProgress(Map<String, Integer> newProgress) {

        // Rows whose download has ended are notified one by one so they drop their progress
        // display.
        for (String oldDownload : downloadProgress.keySet()) {
            if (!newProgress.containsKey(oldDownload)) {
                // old value, now not in progress anymore -> remove from display
                notifyItemChangedFor(oldDownload);
            }
        }
        // negative values keep the last known progress, or 0 if there is none
        for (Map.Entry<String, Integer> progress : newProgress.entrySet()) {
            // Example: old {a=40}, new {a=-1, b=-5} becomes {a=40, b=0}.
            if (progress.getValue() < 0) {
                Integer oldValue = downloadProgress.get(progress.getKey());
                if (oldValue == null) {
                    oldValue = 0;
                }
                progress.setValue(oldValue);
            }
        }
        downloadProgress = newProgress;
        // all items are notified with the update payload
        notifyItemRangeChanged(0, getItemCount(), UPDATE_PAYLOAD);
    }

    public void setClickListener(NetworkClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(NetworkClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Same as reloadItems, so the RecyclerView still has to be notified after this call.
     */
    public void refresh() {
        reloadItems();
    }

    /**
     * Notifies every row whose map id equals the given id; header entries are skipped by the
     * instanceof check.
     */
    public void notifyItemChangedFor(String id) {
        for (int i = 0; i < getItemCount(); i++) {
            Object item = getItem(i);
            if (item instanceof NetworkMap && ((NetworkMap) item).getId().equals(id)) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Holder for header rows; bind casts the item to NetworkMapGroup, so it must only receive
     * header positions.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder implements Bindable<Pair<Object, List<Object>>> {

        public final TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_network_title);
        }

        @Override
        public void bind(Pair<Object, List<Object>> values) {
            bindTitle(this, (NetworkMapGroup) values.first);
        }

        public final void bindTitle(TitleViewHolder holder, NetworkMapGroup title) {
            // A layout without the title view is skipped; a null description shows empty text.
            if (holder.titleView != null) {
                if (title.getDescription() != null) {
                    holder.titleView.setText(title.getDescription());
                } else {
                    holder.titleView.setText("");
                }
                // The title is marked as an accessibility heading only when it has text.
                ViewCompat.setAccessibilityHeading(holder.titleView, !TextUtils.isEmpty(title.getDescription()));
            }
        }


    }

    /**
     * Inner class so that bind can read the adapter's downloadProgress. boundLine is set in
     * updateDownloadState, and the click handlers forward it, so before the first bind they
     * forward null.
     */
    public class NetworkViewHolder extends TitleViewHolder {
        public final OnlineImageView previewImage;
        public final TextView stateView;
        public final View cancelButton;
        public final TextView validationView;
        public final TextView authorView;
        public final ProgressBar progressBar;
        public NetworkMap boundLine;

        public NetworkViewHolder(View itemView, NetworkClickListener listener, NetworkClickListener longClickListener2) {
            super(itemView);
            this.previewImage = itemView.findViewById(R.id.image_network_preview);
            this.stateView = itemView.findViewById(R.id.text_network_state);
            this.validationView = itemView.findViewById(R.id.text_network_validation);
            this.authorView = itemView.findViewById(R.id.text_network_author);
            this.progressBar = itemView.findViewById(R.id.progress_network_loading);
            this.cancelButton = itemView.findViewById(R.id.progress_network_cancel);

            itemView.setOnClickListener(v -> onViewClick(listener, v));
            itemView.setOnLongClickListener(v -> onViewLongClick(longClickListener2, v));
        }

        private void onViewClick(NetworkClickListener listener, View v) {
            listener.onNetworkEvent(boundLine);
        }

        private boolean onViewLongClick(NetworkClickListener listener, View v) {
            listener.onNetworkEvent(boundLine);
            // Returning true consumes the long press, so no normal click follows it.
            return true;
        }

        @Override
        public void bind(final Pair<Object, List<Object>> values) {
            NetworkMap line = (NetworkMap) values.first;
            List<Object> payloads = values.second;
            if (payloads.isEmpty()) {
                bindNetwork(this, line, downloadProgress.get(line.getId()));
            } else if (payloads.contains(UPDATE_PAYLOAD)) {
                updateDownloadState(line, downloadProgress.get(line.getId()));
            }
        }

        /**
         * Applies only when the zip size is positive. An undownloaded map with no progress, or
         * with progress at 100, shows the available state with its size. Any other known progress
         * shows the percentage. Otherwise the active state with its size is shown.
         */
        public final void updateDownloadState(NetworkMap line, Integer progress) {
            boundLine = line;
            final Context context = itemView.getContext();
            if (stateView != null && line.getZipSize() > 0) {
                if (!line.isDownloaded() && (progress == null || progress == 100)) {
                    // The byte size is divided by 1024 twice to get megabytes, so 5,242,880 bytes
                    // passes 5.0.
                    stateView.setText(stateView.getResources().getString(R.string.haf_network_state_inactive, line.getZipSize() / 1024.0 / 1024.0));
                    stateView.setTextColor(ContextCompat.getColor(context, R.color.haf_map_download_available));
                } else if (progress != null) {
                    progressBar.setProgress(progress);
                    stateView.setText(stateView.getResources().getString(R.string.haf_network_downloading_item, progress));
                    stateView.setTextColor(ContextCompat.getColor(context, R.color.haf_map_download_complete));
                } else {
                    stateView.setText(stateView.getResources().getString(R.string.haf_network_state_active, line.getZipSize() / 1024.0 / 1024.0));
                    stateView.setTextColor(ContextCompat.getColor(context, R.color.haf_map_download_complete));
                }
            } else if (stateView != null) {
                stateView.setText("");
            }
            // The progress bar and the cancel button are visible exactly while a progress value
            // exists.
            ViewUtils.setVisible(progressBar, progress != null);
            ViewUtils.setVisible(cancelButton, progress != null);
            // The cancel listener is set again on each bind so that it captures the map currently
            // shown.
            cancelButton.setOnClickListener(v -> cancelDownload(context, line, v));
        }

        /**
         * Runs updateDownloadState first, which also sets boundLine, and then fills the preview,
         * title, validity and author views.
         */
        public final void bindNetwork(NetworkViewHolder holder, final NetworkMap line, final Integer progress) {
            final Context context = holder.itemView.getContext();

            updateDownloadState(line, progress);

            if (previewImage != null) {
                previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // boundLine was just set to line, so the placeholder is shown unless the map has a
                // zip URI and is downloaded.
                if (boundLine != line || !line.hasZipUri() || !line.isDownloaded()) {
                    previewImage.setImageResource(R.drawable.haf_netzplan_preview);
                }
                // Loads the thumbnail URL, with the map's own drawable supplied as the image to
                // use from the supplier.
                previewImage.setImageUrl(line.getThumbnailUrl(), () -> getPreviewDrawable(line, context));
            }
            ViewUtils.setText(titleView, line.getDescription());

            if (validationView != null) {
                // The valid-from date is formatted as "d. MMM yyyy"; the view is hidden when there
                // is no date.
                if (line.getValidFromDate() != null) {
                    validationView.setText(context.getString(R.string.haf_network_valid_since,
                            line.getValidFromDate().format2("d. MMM yyyy")));
                    ViewUtils.setVisible(validationView, true);
                } else {
                    ViewUtils.setVisible(validationView, false);
                }
            }
            if (authorView != null) {
                // The author line is shown only when the map has a creator.
                if (line.getCreator() != null) {
                    authorView.setText(context.getString(R.string.haf_network_author,
                            line.getCreator()));
                    ViewUtils.setVisible(authorView, true);
                } else {
                    ViewUtils.setVisible(authorView, false);
                }
            }
        }

        public static Drawable getPreviewDrawable(NetworkMap preview, Context context) {
            return preview.getDrawable(context);
        }

        /**
         * Cancels the map's download through the shared downloader; the clicked view is not used.
         */
        public static void cancelDownload(Context context, NetworkMap map, View view) {
            NetworkMapDownloader.INSTANCE.cancelMapDownload(context, map);
        }

    }

    /**
     * Receives the map of a tapped or long-pressed row.
     */
    public interface NetworkClickListener {
        void onNetworkEvent(NetworkMap networkMap);
    }

    /**
     * Receives the error info each time onDataRequestChanged runs.
     */
    public interface SelectionListener {
        void onRequest(ErrorInfo errorInfo);
    }
}
