/*
 * Shows received push messages in a RecyclerView list. ListAdapter diffs each submitted list with
 * ItemCallback, so only rows whose identity or shown content changed are rebound. Each bind fills
 * the holder's four views from the item and attaches a click handler that reports the item's
 * payload.
 */
package de.talnolor.ui.notification.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.ui.notification.viewmodel.PushHistoryItem;

/**
 * The list of received push messages (and RSS items): icon, date, text and an unread badge per
 * row. A tap hands the item's payload (the abo, event source or channel) to the listener.
 */
public class PushHistoryAdapter extends ListAdapter<PushHistoryItem<?>, PushHistoryAdapter.ViewHolder> {

    /**
     * May be null; in that case taps do nothing, because the click handler checks it.
     */
    private final PushItemListener listener;

    public PushHistoryAdapter(PushItemListener listener) {
        super(new ItemCallback());
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_view_push_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PushHistoryItem<?> item = getItem(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.date.setText(item.getSummary());
        holder.message.setText(item.getMessage());
        holder.badge.setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
        // A new handler is set on every bind, replacing the previous item's handler when the
        // holder is reused. A tap therefore always reports the item currently bound.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item.getPayload());
            }
        });
    }

    public interface PushItemListener {
        void onItemClick(Object payload);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView date;
        final TextView message;
        final View badge;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder and reused for every later bind.
            icon = itemView.findViewById(R.id.img_type);
            date = itemView.findViewById(R.id.text_date);
            message = itemView.findViewById(R.id.text_main);
            badge = itemView.findViewById(R.id.push_badge);
        }
    }

    static class ItemCallback extends DiffUtil.ItemCallback<PushHistoryItem<?>> {
        @Override
        public boolean areItemsTheSame(@NonNull PushHistoryItem<?> oldItem, @NonNull PushHistoryItem<?> newItem) {
            // The payload is compared by identity, not equals, and the received value by equals.
            // Two messages from the same abo are thus separate rows when they were received at
            // different times.
            return oldItem.getPayload() == newItem.getPayload() && oldItem.getReceived().equals(newItem.getReceived());
        }

        @Override
        public boolean areContentsTheSame(@NonNull PushHistoryItem<?> oldItem, @NonNull PushHistoryItem<?> newItem) {
            // The message is compared as plain characters, so a change in styling spans alone does
            // not rebind the row; the icon is not compared.
            return oldItem.isNew() == newItem.isNew()
                    && oldItem.getSummary().equals(newItem.getSummary())
                    && oldItem.getMessage().toString().contentEquals(newItem.getMessage());
        }
    }
}
