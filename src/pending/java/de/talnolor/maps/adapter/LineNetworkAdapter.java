/*
 * Feeds a list widget from one flat items list that mixes three row kinds. These are optional web
 * view links read from TalnolorConfig under configKey, network map group headers, and the network
 * maps of each matching group from NetworkMapManager. loadItems fills items and records the header
 * and link indexes in groupPositions and webViewPositions. getItemViewType derives each row's kind
 * from those indexes, and getView uses that kind to pick the layout and the bind method. Header
 * rows are disabled, and update reruns loadItems.
 */
package de.talnolor.maps.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.maps.data.NetworkMap;
import de.talnolor.maps.data.NetworkMapGroup;
import de.talnolor.maps.manager.NetworkMapManager;
import de.talnolor.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LineNetworkAdapter extends BaseAdapter {

    public static final int ITEM_TYPE_PLAN = 0;
    public static final int ITEM_TYPE_GROUP = 1;
    public static final int ITEM_TYPE_WEBVIEW = 2;

    /**
     * Static formatter that takes the default locale when the class loads; it is used for
     * validation dates.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("d. MMM yyyy", Locale.getDefault());

    /**
     * Rows in display order: NetworkMapGroup or StringResourceGroup headers, WebViewWrapper links,
     * and NetworkMap plans.
     */
    private List<Object> items;
    /**
     * Indexes into items of the header rows; getItemViewType checks this list before
     * webViewPositions.
     */
    private List<Integer> groupPositions;
    /**
     * Indexes into items of the WebViewWrapper rows; the casts in getView rely on these matching
     * items.
     */
    private List<Integer> webViewPositions;

    private Context context;
    private String networkKey;
    private boolean showGroups;
    /**
     * When nonzero, this image replaces every map's own image.
     */
    private int imageResource = 0;
    /**
     * Used only when imageResource is 0 and the map has no image of its own.
     */
    private int fallbackImageResource = 0;
    /**
     * A null or empty key skips all web view entries.
     */
    private String configKey;

    /**
     * this property is true if this adapter will present webview urls
     * in addition to the linenetwork items.
     */
    private boolean hasItems;

    /**
     * Resolves a drawable name in the app package. An unknown name yields 0, which bindMap treats
     * as no fixed image.
     */
    public LineNetworkAdapter(Context context, String networkKey, boolean showGroups, String noImageDrawableName) {
        this(context, networkKey, showGroups,
                context.getResources().getIdentifier(noImageDrawableName, "drawable", context.getApplicationInfo().packageName));
    }

    public LineNetworkAdapter(Context context, String networkKey, boolean showGroups, int imageResId) {
        this(context, networkKey, showGroups, imageResId, 0);
    }

    public LineNetworkAdapter(Context context, String networkKey, boolean showGroups, int imageResId, int fallbackImageResId) {
        this(context, networkKey, showGroups, imageResId, fallbackImageResId, null);
    }

    /**
     * Items are loaded synchronously here, so the adapter has its rows as soon as it is
     * constructed.
     */
    public LineNetworkAdapter(Context context, String networkKey, boolean showGroups, int imageResId, int fallbackImageResId, String configKey) {
        items = new LinkedList<>();
        webViewPositions = new LinkedList<>();

        this.context = context;
        this.networkKey = networkKey;
        this.configKey = configKey;
        this.showGroups = showGroups;
        this.imageResource = imageResId;
        this.fallbackImageResource = fallbackImageResId;

        loadItems();
    }

    private void loadItems() {
        items = new LinkedList<>();
        groupPositions = new LinkedList<>();

        if (!TextUtils.isEmpty(configKey)) {
            // A web view header comes first, but only when groups are shown and the configured
            // name resolves to a string resource.
            if (showGroups && getStringResourceId(TalnolorConfig.getInstance().getString(configKey + "_WEBVIEW_GROUP_KEY_NAME", null)) != 0) {
                items.add(new StringResourceGroup(context, getStringResourceId(TalnolorConfig.getInstance().getString(configKey + "_WEBVIEW_GROUP_KEY_NAME", null))));
                groupPositions.add(items.size() - 1);
            }

            String[] sA;
            int i = 0;
            // Entries are read as ENTRY0, ENTRY1, and so on until the first missing index. Each
            // needs a two-element list of string resource names and a non-empty ENTRY_URL with the
            // same index. Example: with keys 0 and 1 but not 2, the loop stops at i = 2. An
            // invalid entry 0 is skipped, but entry 1 is still read.
            while (TalnolorConfig.getInstance().containsKey(configKey + "_WEBVIEW_ENTRY" + i)) {
                sA = TalnolorConfig.getInstance().getStringList((configKey + "_WEBVIEW_ENTRY" + i), "");
                String s_url = TalnolorConfig.getInstance().getString(configKey + "_WEBVIEW_ENTRY_URL" + i);

                if (sA != null && sA.length == 2 && getStringResourceId(sA[0]) != 0 && getStringResourceId(sA[1]) != 0 && !TextUtils.isEmpty(s_url)) {
                    items.add(new WebViewWrapper(context, getStringResourceId(sA[0]), getStringResourceId(sA[1]), s_url));
                    webViewPositions.add(items.size() - 1);
                }
                i++;
            }

            // With groups shown, fewer than two web view rows are dropped entirely. A header with
            // one link (2 items) is kept, but a header alone, or a single link without a header,
            // is removed.
            if (showGroups && items.size() < 2) {
                items.clear();
                webViewPositions.clear();
            }
        }

        // Records whether any web view rows survived; getViewTypeCount depends on it.
        hasItems = items.size() > 0;

        // A group is included when its key starts with networkKey, or every group when networkKey
        // is null. Example: "bus" matches "bus" and "bus_north" but not "tram". With showGroups a
        // header precedes the group's maps. Order follows the iteration order of the returned map.
        for (Map.Entry<String, NetworkMapGroup> groupEntry : NetworkMapManager.getNetworkMapGroups(context).entrySet()) {
            if (networkKey == null || groupEntry.getKey().startsWith(networkKey)) {
                if (showGroups) {
                    items.add(groupEntry.getValue());
                    groupPositions.add(items.size() - 1);
                }
                items.addAll(NetworkMapManager.getNetworkMaplist(context, groupEntry.getKey()));

            }
        }
    }

    public void update() {
        loadItems();
    }

    @Override
    public int getViewTypeCount() {
        // The count must exceed the highest type getItemViewType can return. It is 3 when links
        // exist, 2 when headers are shown, and 1 for plans only.
        return hasItems ? ITEM_TYPE_WEBVIEW + 1 : (showGroups ? ITEM_TYPE_GROUP + 1 : ITEM_TYPE_PLAN + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The header check runs first, so an index in both lists counts as a header.
        if (groupPositions.contains(position)) {
            return ITEM_TYPE_GROUP;
        }
        return webViewPositions.contains(position) ? ITEM_TYPE_WEBVIEW : ITEM_TYPE_PLAN;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be selected or clicked.
        return getItemViewType(position) != ITEM_TYPE_GROUP;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is only handed back for rows of the same view type, so the layout is
        // chosen only when inflating. Holder fields stay null where a layout lacks that view,
        // which is why the bind methods check each one.
        if (convertView == null) {
            int layout =
                    getItemViewType(position) == ITEM_TYPE_GROUP ? R.layout.haf_view_network_group :
                            getItemViewType(position) == ITEM_TYPE_WEBVIEW ? R.layout.haf_view_network_webview :
                                    R.layout.haf_view_network_line;
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(de.talnolor.common.R.id.image_network_preview);
            viewHolder.titleView = (TextView) convertView.findViewById(de.talnolor.common.R.id.text_network_title);
            viewHolder.stateView = (TextView) convertView.findViewById(de.talnolor.common.R.id.text_network_state);
            viewHolder.validationView = (TextView) convertView.findViewById(de.talnolor.common.R.id.text_network_validation);
            viewHolder.authorView = (TextView) convertView.findViewById(de.talnolor.common.R.id.text_network_author);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(de.talnolor.common.R.id.progress_network_loading);
            convertView.setTag(viewHolder);
        }

        Object item = getItem(position);
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (getItemViewType(position) == ITEM_TYPE_PLAN) {
            bindMap(viewHolder, (NetworkMap) item);
        }
        else if (getItemViewType(position) == ITEM_TYPE_WEBVIEW) {
            bindWebView(viewHolder, (WebViewWrapper) item);
        }
        else {
            bindGroup(viewHolder, (NetworkMapGroup) item);
        }
        return convertView;
    }

    private void bindGroup(ViewHolder viewHolder, NetworkMapGroup group) {
        if (viewHolder.titleView != null) {
            if (group.getDescription() != null) {
                viewHolder.titleView.setText(group.getDescription());
            }
            else {
                viewHolder.titleView.setText(group.getKey());
            }
        }
    }

    private void bindMap(ViewHolder viewHolder, NetworkMap map) {
        Resources resources = context.getResources();
        if (viewHolder.imageView != null) {
            Drawable image = map.getImage();
            // Image priority: the fixed imageResource first, then the fallback when the map has no
            // image, else the map's own image scaled to fit.
            if (imageResource != 0) {
                viewHolder.imageView.setImageResource(imageResource);
                viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            }
            else if (fallbackImageResource != 0 && image == null) {
                viewHolder.imageView.setImageResource(fallbackImageResource);
                viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            }
            else {
                viewHolder.imageView.setImageDrawable(image);
                viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
        if (viewHolder.titleView != null) {
            viewHolder.titleView.setText(map.getDescription());
        }
        // The offline size is divided twice by 1024 for display; for example 5242880 shows as 5.0.
        // Rows without an offline size get empty text, so a recycled row does not keep old text.
        if (viewHolder.stateView != null && map.getOfflineSize() > 0) {
            if (!map.isAvailable()) {
                viewHolder.stateView.setText(resources.getString(de.talnolor.common.R.string.haf_network_state_inactive, (map.getOfflineSize() / 1024.0 / 1024.0)));
                viewHolder.stateView.setTextColor(ContextCompat.getColor(context, de.talnolor.common.R.color.haf_map_download_available));
            }
            else {
                viewHolder.stateView.setText(resources.getString(de.talnolor.common.R.string.haf_network_state_active, (map.getOfflineSize() / 1024.0 / 1024.0)));
                viewHolder.stateView.setTextColor(ContextCompat.getColor(context, de.talnolor.common.R.color.haf_map_download_complete));
            }
        }
        else if (viewHolder.stateView != null) {
            viewHolder.stateView.setText("");
        }
        if (viewHolder.validationView != null) {
            // The validation line is hidden when the map has no validation date; the same rule
            // applies to the author line.
            if (map.getValidationDate() != null) {
                viewHolder.validationView.setText(resources.getString(de.talnolor.common.R.string.haf_network_valid_since, dateFormat.format(map.getValidationDate().getTime())));
                ViewUtils.setVisibility(viewHolder.validationView, true);
            }
            else {
                ViewUtils.setVisibility(viewHolder.validationView, false);
            }
        }
        if (viewHolder.authorView != null) {
            if (map.getCreator() != null) {
                viewHolder.authorView.setText(resources.getString(de.talnolor.common.R.string.haf_network_author, map.getCreator()));
                ViewUtils.setVisibility(viewHolder.authorView, true);
            }
            else {
                ViewUtils.setVisibility(viewHolder.authorView, false);
            }
        }
        // The progress bar follows the map's loading state on every bind.
        ViewUtils.setVisibility(viewHolder.progressBar, map.isLoading());
    }

    private void bindWebView(ViewHolder viewHolder, WebViewWrapper wv) {
        if (viewHolder.titleView != null) {
            if (wv.getTitle() != null) {
                viewHolder.titleView.setText(wv.getTitle());
            }
        }
        if (viewHolder.validationView != null) {
            if (wv.getDescription2() != null) {
                viewHolder.validationView.setText(wv.getDescription2());
            }
        }
    }

    /**
     * Returns 0 both for an empty key and for a name with no string resource in the app package,
     * so callers test for != 0.
     */
    private int getStringResourceId(String sKey) {
        if (TextUtils.isEmpty(sKey)) {
            return 0;
        }
        String packageName = context.getApplicationInfo().packageName;
        return context.getResources().getIdentifier(sKey, "string", packageName);
    }

    class ViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView stateView;
        TextView validationView;
        TextView authorView;
        ProgressBar progressBar;
    }

    /**
     * Header whose text comes from a string resource instead of a network map group; it is built
     * with a null second argument to the superclass.
     */
    class StringResourceGroup extends NetworkMapGroup {
        private int resId;

        public StringResourceGroup(Context context, int resId) {
            super(context, null);
            this.resId = resId;
        }

        @Override
        public String getDescription() {
            // Uses the adapter's context to resolve the header text each time it is asked for.
            return LineNetworkAdapter.this.context.getString(resId);
        }
    }

    /**
     * One web view link row. The title and second description are resolved from resource ids on
     * each call, and the URL is kept as read from the config.
     */
    public class WebViewWrapper {

        private Context context;

        private int titleResId;

        private String url;

        private int descriptionResId;

        WebViewWrapper(Context context, int titleResId, int descriptionResId, String url) {
            this.context = context;
            this.titleResId = titleResId;
            this.descriptionResId = descriptionResId;
            this.url = url;
        }

        public String getTitle() {
            return context.getString(titleResId);
        }

        String getDescription2() {
            return context.getString(descriptionResId);
        }

        public String getUrl() {
            return url;
        }
    }
}
