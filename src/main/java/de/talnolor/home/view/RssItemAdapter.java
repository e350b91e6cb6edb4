/*
 * RecyclerView adapter for news items that keeps them sorted newest first and applies changes
 * through DiffUtil. updateItems replaces the list with the channel's items, sorts them by publish
 * date and dispatches the computed difference; items are matched by id and their contents are
 * compared with equals. In right-to-left layouts, binding reads the list from its end, so position
 * 0 shows the oldest item. Each view holder keeps its bound item and reports clicks to the shared
 * listener set by setClickListener.
 */
package de.talnolor.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.rss.RssChannelWithItems;
import de.talnolor.data.rss.RssItem;
import de.talnolor.ui.news.viewmodel.NewsItemBindingsKt;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.Bindable;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RssItemAdapter extends RecyclerView.Adapter<RssItemAdapter.RssItemViewHolder> {

    public final boolean rtl;
    public List<RssItem> items = new ArrayList<>();
    public RssItemClickListener clickListener;

    public RssItemAdapter(Context context) {
        rtl = AppUtils.isRtl(context);
    }

    @Override
    public RssItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.haf_view_home_module_rss_item, parent, false);
        return new RssItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RssItemViewHolder holder, int position) {
        // Example: with 5 items in right-to-left mode, position 0 binds index 4 and position 4
        // binds index 0.
        holder.bind(items.get(rtl ? (getItemCount() - position - 1) : position));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateItems(RssChannelWithItems channel) {
        // The old list is copied before items is replaced, so the diff can compare both versions.
        List<RssItem> old = new ArrayList<>(items);
        // A null channel clears the list. Otherwise the list returned by getItems is stored and
        // sorted in place below.
        items = (channel == null ? new ArrayList<RssItem>() : channel.getItems());
        List<RssItem> updated = items;

        // newest items first
        Collections.sort(updated, (a, b) -> Long.compare(b.getPublishDate(), a.getPublishDate()));

        // calculateDiff runs on the calling thread before the updates are dispatched to this
        // adapter.
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return old.size();
            }

            @Override
            public int getNewListSize() {
                return updated.size();
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return old.get(oldItemPosition).equals(updated.get(newItemPosition));
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Items are matched by id, so an item that keeps its id but changes its fields is
                // reported as changed rather than removed and inserted.
                return old.get(oldItemPosition).getId().equals(updated.get(newItemPosition).getId());
            }
        }).dispatchUpdatesTo(this);
    }

    public void setClickListener(RssItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface RssItemClickListener {
        void onItemClick(RssItem item);
    }

    public class RssItemViewHolder extends RecyclerView.ViewHolder implements Bindable<RssItem> {

        public RssItem item;

        public RssItemViewHolder(View itemView) {
            super(itemView);
            // The handler reads item at click time, so it reports whatever was last bound to this
            // holder.
            itemView.setOnClickListener((v) -> onClick(v));
        }

        private void onClick(View v) {
            // Clicks are ignored until a listener is set.
            if (clickListener != null) {
                clickListener.onItemClick(item);
            }
        }

        @Override
        public void bind(RssItem rssItem) {
            this.item = rssItem;

            NewsItemBindingsKt.bindItem(itemView, rssItem);

            View image = itemView.findViewById(R.id.news_item_image);
            // The image view is made visible only when the item has an image with data or a URL.
            ViewUtils.setVisible((ImageView) image, rssItem.getImage() != null && rssItem.getImage().hasDataOrUrl());
        }
    }
}
