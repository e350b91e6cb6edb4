/*
 * Lists SubscriptionEntry items as SubscriptionEntryView rows and also acts as the list's
 * item-click listener. A click first forwards to the entry's onClick and asks the row view to lay
 * out again. It then measures the row's offset inside the parent and posts a PositionUpdater
 * carrying that offset to the main looper, so that work runs after the current click handling
 * returns.
 */
package de.talnolor.ui.notification.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.notification.view.SubscriptionEntryView;
import de.talnolor.ui.notification.viewmodel.SubscriptionEntry;
import de.talnolor.ui.view.CustomListView;

import java.util.List;

public class SubscriptionEntryAdapter<T extends SubscriptionEntry> extends CustomListAdapter implements CustomListView.OnItemClickListener {

    private final Context context;
    private final List<T> entries;

    public SubscriptionEntryAdapter(Context context, List<T> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        SubscriptionEntryView view = new SubscriptionEntryView(context);
        view.setEntry(entries.get(position));

        return view;
    }

    @Override
    public void onItemClick(ViewGroup parent, View itemView, int position) {
        // The offset is measured right after requestLayout, which does not relayout immediately,
        // so it reflects where the row sat when clicked.
        onEntryClicked(itemView, position);
        postPositionUpdate(parent, itemView);
    }

    private void onEntryClicked(View itemView, int position) {
        T item = entries.get(position);
        item.onClick();
        itemView.requestLayout();
    }

    private void postPositionUpdate(ViewGroup parent, View itemView) {
        int[] location = new int[2];
        itemView.getLocationOnScreen(location);

        int[] parentLocation = new int[2];
        parent.getLocationOnScreen(parentLocation);

        // Row screen position minus parent screen position gives the row's offset within the
        // parent; e.g. row at (0, 840) and parent at (0, 200) give (0, 640).
        final int relativeX = location[0] - parentLocation[0];
        final int relativeY = location[1] - parentLocation[1];

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new PositionUpdater(this, relativeX, relativeY, itemView, parent));
    }

    @Nullable
    @Override
    public View getEmptyView(ViewGroup parent) {
        // Null means this adapter supplies no placeholder when the list is empty.
        return null;
    }
}
