/*
 * Turns RSS items into list rows for an ArrayAdapter. On every getView, the row layout is chosen
 * from the boolean preference "con_menu_filter_1": true gives the full layout, false or missing
 * gives the compact one. Items whose id is -999 are drawn as freshly inflated header rows. Other
 * items reuse a recycled view through its ViewHolder tag, but only when that view was inflated
 * from the same layout. Each row decodes HTML in its title and description, loads an enclosure
 * image through Glide when one applies, and opens the item's link as feature instance 15 on click.
 * refill swaps the contents in place, and MyComparatorB offers three item orderings.
 */
package com.siemens.sdk.flow.trm;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.rss.RssItem;
import com.siemens.sdk.flow.utils.Utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RssAdapter extends ArrayAdapter<RssItem> {
    private final static String TAG = RssAdapter.class.getSimpleName();

    List<Integer> intl = new ArrayList<>();
    Map<Integer, Integer> positionMap = new HashMap<>();
    /**
     * Fallback when the preference is missing; false selects the compact layout.
     */
    boolean defaultLayout = false;
    private RequestManager glide;
    Utils utils;
    Typeface font;
    private final Context context;
    /**
     * This is the same list object passed to super, so refill's clear and addAll change the data
     * ArrayAdapter reports. It must therefore be a mutable list.
     */
    private final List<RssItem> list;

    long startTimestamp;

    public RssAdapter(Context context, List<RssItem> values) {
        super(context, R.layout.campaign_row_layout, values);

        this.context = context;


        this.glide = Glide.with(context);

        intl.clear();
        positionMap.clear();

        this.list = values;

        // Loaded once per adapter and applied to every text view. The platform throws a
        // RuntimeException if the asset is missing, which fails construction.
        font = Typeface.createFromAsset(context.getAssets(), "OpenSans-CondLight.ttf");

        utils = Utils.getInstance();
        startTimestamp = new Date().getTime() + 800;
    }

    public int getListSize() {
        return list.size();

    }

    /**
     * Caches view lookups for a row. The layout field records which layout the row came from, so a
     * recycled view from the other layout is not rebound.
     */
    public static class ViewHolder {
        protected TextView title_tv, text_tv, campaign_header_title;
        protected ImageView image_iv, campaign_info_iv;
        int layout;
        int type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RssItem val = list.get(position);
        RssAdapter.ViewHolder holder;
        int layout = R.layout.campaign_row_layout;

        // The preference is re-read on every bind, so toggling it takes effect as rows are
        // redrawn. Rows from the old layout fail the check below and are re-inflated.
        if (utils.getPrefs().getBoolean("con_menu_filter_1", defaultLayout)) {
            layout = R.layout.campaign_row_layout;
        } else {
            layout = R.layout.campaign_row_layout_compact;
        }

        // header
        if (val.getId() == -999) {
            // Header rows are never recycled. Their holder keeps layout 0, which no resource id
            // equals, so a header view passed back as convertView for a normal item is always
            // re-inflated.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.campaign_row_layout_header, parent, false);
            holder = new RssAdapter.ViewHolder();
            holder.campaign_header_title = convertView.findViewById(R.id.campaign_header_title);
            holder.campaign_header_title.setTypeface(font);

            holder.campaign_header_title.setText(val.getTitle());
            convertView.setTag(holder);
            return convertView;
        } else if (convertView == null || ((RssAdapter.ViewHolder) convertView.getTag()).layout != layout) {


            // no convertView available: call layout Inflater
            // and initialize views
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layout, parent, false);
            holder = new RssAdapter.ViewHolder();
            holder.text_tv = convertView.findViewById(R.id.campaign_text_list);
            holder.title_tv = convertView.findViewById(R.id.campaign_title_list);
            holder.image_iv = convertView.findViewById(R.id.campaign_image_list);
            holder.campaign_info_iv = convertView.findViewById(R.id.con_type_iv);
            holder.layout = layout;

            holder.text_tv.setTypeface(font);
            holder.title_tv.setTypeface(font);
            convertView.setTag(holder);
        }
        holder = (RssAdapter.ViewHolder) convertView.getTag();
        holder.layout = layout;
        // The type icon is hidden on every RSS row.
        holder.campaign_info_iv.setVisibility(View.GONE);


        // Flag 0 is the legacy HTML mode, so markup in the feed text is rendered as styled text
        // rather than shown raw.
        holder.title_tv.setText(Html.fromHtml(val.getTitle(), 0));
        holder.text_tv.setText(Html.fromHtml(val.getDescription(), 0));

        // An image is shown only when the enclosure exists, its type starts with "image" (e.g.
        // "image/jpeg") and its URL is non-empty. Otherwise the view is hidden, so a recycled row
        // doesn't keep a previous item's image visible.
        if (val.getEnclosure() != null && val.getEnclosure().getType().startsWith("image")
                && val.getEnclosure().getUrl() != null && !val.getEnclosure().getUrl().equals("")) {
            String img = val.getEnclosure().getUrl();

            // Caches both source and transformed images on disk. Shows the loading icon until the
            // download completes, then center-crops the result.
            glide.load(img).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading).centerCrop()).into(holder.image_iv);

            holder.image_iv.setVisibility(View.VISIBLE);
        } else {
            holder.image_iv.setVisibility(View.GONE);
        }

        // The listener is set again on every bind because the recycled view's old listener
        // captured another position. The link is read from list when the click happens.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String detailUrl = list.get(position).getLink();
                FeatureInstance fi = new FeatureInstance();
                fi.setFeatureCode(15);
                fi.setFeatureConfig("url==" + detailUrl + "|fullscreen==true");
                fi.setLabel("News Article");
                fi.setName("News Article");

                utils.startFeatureInstance(fi, context);
            }
        });


        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {


        super.notifyDataSetChanged();
    }

    /**
     * Replaces the contents in place, then redraws. Passing the adapter's own list as ctns would
     * leave it empty, since clear runs before addAll.
     */
    public void refill(List<RssItem> ctns) {

        intl.clear();
        positionMap.clear();

        list.clear();
        list.addAll(ctns);

        RssAdapter.this.notifyDataSetChanged();
    }

    /**
     * The order is fixed by the constructor argument. ALPHA sorts by title, LAST_ACT by ascending
     * id, and GROUP by id and then title.
     */
    public class MyComparatorB implements Comparator<RssItem> {
        public final static int ALPHA = 1;
        public final static int LAST_ACT = 2;
        public final static int GROUP = 3;
        private int orderType;


        public MyComparatorB(int oT) {
            orderType = oT;
        }

        @Override
        public int compare(RssItem lhs, RssItem rhs) {

            switch (orderType) {

                case ALPHA:
                    return lhs.getTitle().compareTo(rhs.getTitle());

                case LAST_ACT:
                    return lhs.getId() - rhs.getId();

                case GROUP:
                    int cmp3;
                    // Ids 2 and 5 give -3, so the first item sorts earlier. Equal ids fall through
                    // to the title comparison.
                    if ((cmp3 = (lhs.getId() - rhs.getId())) != 0) return cmp3;
                    return lhs.getTitle().compareTo(rhs.getTitle());

            }

            // Any other order type treats all items as equal, so a stable sort keeps their current
            // order.
            return 0;
        }
    }

}
