/*
 * Keeps a list of SubscriptionEntry objects in step with a list of items and exposes them through
 * one SubscriptionEntryAdapter. setData drops entries whose item is gone, updates entries that
 * match an incoming item, appends new ones built from the DataMapperFactory, and then notifies the
 * adapter. Each new entry gets two inner listeners: one collapses the group's other entries when
 * an entry expands, and the other forwards button clicks to the GroupClickListener, which may be
 * null.
 */
package de.talnolor.ui.notification.viewmodel;

import android.content.Context;
import androidx.databinding.BaseObservable;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.ui.notification.adapter.SubscriptionEntryAdapter;
import de.talnolor.ui.notification.viewmodel.datamapper.DataMapperFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SubscriptionGroup<T> extends BaseObservable {

    /**
     * Order follows first arrival: kept entries stay where they were, and new ones are appended at
     * the end.
     */
    private List<SubscriptionEntry<T>> entries;

    private SubscriptionEntryAdapter entryAdapter;

    private DataMapperFactory<T> dataMapperFactory;

    private Context context;
    private GroupClickListener<T> clickListener;

    public SubscriptionGroup(Context context, DataMapperFactory<T> dataMapperFactory,
                             GroupClickListener<T> clickListener) {

        this.context = context;
        this.dataMapperFactory = dataMapperFactory;
        this.clickListener = clickListener;

        entries = new ArrayList<>();
        // The adapter receives the entries list at construction; setData ends with
        // notifyDataSetChanged after changing that list.
        entryAdapter = new SubscriptionEntryAdapter<>(context, entries);
    }

    /**
     * Example: with entries for A and B and data [B, C], A is removed as stale, B is updated in
     * place and C is appended, leaving B then C. An empty list removes every entry.
     */
    public void setData(List<T> data) {

        removeStaleEntries(data);

        for (T item : data) {

            addOrUpdateEntry(item);
        }

        entryAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the iterator's remove so entries can be dropped during the walk without a
     * ConcurrentModificationException.
     */
    private void removeStaleEntries(List<T> data) {

        Iterator<SubscriptionEntry<T>> iterator = entries.iterator();

        while (iterator.hasNext()) {

            SubscriptionEntry<T> entry = iterator.next();

            if (isEntryStale(entry, data)) {
                iterator.remove();
            }
        }
    }

    /**
     * An entry is stale when no item in data matches it; this is a linear scan per entry, so the
     * cost grows with entries times items.
     */
    private boolean isEntryStale(SubscriptionEntry<T> entry, List<T> data) {

        for (T item : data) {

            if (entry.containsData(item)) {

                return false;
            }
        }

        return true;
    }

    /**
     * If data holds two items that the same entry's mapper matches, the second only updates that
     * entry again.
     */
    private void addOrUpdateEntry(T item) {

        SubscriptionEntry<T> entry = findEntry(item);

        if (entry == null) {

            addEntry(item);
        } else {

            entry.setItem(item);
        }
    }

    private void addEntry(T item) {

        SubscriptionEntry entry =
                new SubscriptionEntry<>(context, dataMapperFactory.createInstance(item));

        entry.setExpandListener(new EntryExpandListener());
        entry.setClickListener(new EntryClickForwarder());

        entries.add(entry);
    }

    /**
     * Unlike setData, this only changes an entry that already matches; it never adds, removes or
     * notifies the adapter, and an unmatched item is ignored.
     */
    public void updateItem(T item) {

        SubscriptionEntry<T> data = findEntry(item);

        if (data != null) {

            data.setItem(item);
        }
    }

    /**
     * Returns the first entry whose mapper matches, or null.
     */
    private SubscriptionEntry<T> findEntry(T item) {

        for (SubscriptionEntry<T> connection : entries) {

            if (connection.containsData(item)) {

                return connection;
            }
        }

        return null;
    }

    public SubscriptionEntryAdapter getSubscriptionEntryAdapter() {

        return entryAdapter;
    }

    public void onAddClick() {

        if (clickListener != null) {

            clickListener.onAddClick();
        }
    }

    /**
     * setExpanded notifies each entry's views, but no ExpandListener fires from this path.
     */
    void collapseAllEntries() {

        for (SubscriptionEntry<T> connection : entries) {

            connection.setExpanded(false);
        }
    }

    public int getSubscriptionCount() {

        return entries.size();
    }

    public boolean isShowAddButton() {

        // Reads a config flag, passing true as the default.
        return TalnolorConfig.getInstance().getBool("PUSH_GROUPS_SHOW_ADD_BUTTON", true);
    }

    class EntryExpandListener implements SubscriptionEntry.ExpandListener {

        private EntryExpandListener() {}

        @Override
        public void onExpand(SubscriptionEntry data, boolean expanded) {

            // Only expansion triggers anything here; collapsing an entry changes nothing else.
            // Entries are compared by reference, so only the one that expanded stays open, and
            // then the group listener learns which group had an expansion.
            if (expanded) {

                for (SubscriptionEntry connection : entries) {

                    if (connection != data) {

                        connection.setExpanded(false);
                    }
                }

                if (clickListener != null) {

                    clickListener.onEntryExpanded(SubscriptionGroup.this);
                }
            }
        }
    }

    class EntryClickForwarder implements SubscriptionEntry.OnClickListener<T> {

        private EntryClickForwarder() {}

        /**
         * Each forward drops the click silently when the group has no listener.
         */
        @Override
        public void onDetailsClick(T data) {

            if (clickListener != null) {

                clickListener.onDetailsClick(data);
            }
        }

        @Override
        public void onMessagesClick(T data) {

            if (clickListener != null) {

                clickListener.onMessagesClick(data);
            }
        }

        @Override
        public void onEditClick(T data) {

            if (clickListener != null) {

                clickListener.onEditClick(data);
            }
        }

        @Override
        public void onAlternativesClick(T data) {

            if (clickListener != null) {

                clickListener.onAlternativesClick(data);
            }
        }

        @Override
        public void onDeleteClick(T data) {

            if (clickListener != null) {

                clickListener.onDeleteClick(data);
            }
        }
    }

    public interface GroupClickListener<T> {

        void onAddClick();
        void onEntryExpanded(SubscriptionGroup group);

        void onDetailsClick(T data);
        void onMessagesClick(T data);
        void onEditClick(T data);
        void onAlternativesClick(T data);
        void onDeleteClick(T data);
    }
}
