package de.talnolor.app.menu.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.app.menu.entries.ClickableMenuEntry;
import de.talnolor.app.menu.entries.DefaultEntry;
import de.talnolor.app.menu.entries.DividerLineEntry;
import de.talnolor.app.menu.entries.ExpandableEntry;
import de.talnolor.app.menu.entries.HeadlineEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.proguard.Keep;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * This adapter manages the entries of the navigation drawer
 */
public final class TalnolorDrawerAdapter extends RecyclerView.Adapter<EntryViewHolder> {

    // the entries that shall be shown in the drawer
    public final List<NavigationMenuEntry> entries = new ArrayList<>();

    // bitset for the positions of expanded child entries
    public final BitSet expandedPositions = new BitSet();

    // click listener for menu actions clicks
    public final OnEntryClickListener clickListener;

    // observer holding this adapter weakly that listens on whether the entries have changed
    @Keep
    private final AdapterEntryObserver entryListObserver;

    // the tag of the active item in the drawer
    public String activeItemTag;

    //region constructor
    public TalnolorDrawerAdapter(OnEntryClickListener clickListener) {
        this.clickListener = clickListener;
        // Kept in a field because DrawerEntryHolder holds observers only weakly. Without this
        // reference the observer could be collected and the adapter would stop updating.
        this.entryListObserver = new AdapterEntryObserver(this);
        // Registering pushes the current entries at once, so the adapter is filled before the
        // constructor returns.
        DrawerEntryHolder.getInstance().observeEntries(entryListObserver);
    }
    //endregion

    //region populate entries
    public final void appendEntries(List<NavigationMenuEntry> newEntries) {
        for (NavigationMenuEntry entry : newEntries) {
            entries.add(entry);
            // Children are inserted right after their expanded parent, and their positions are
            // flagged. Example: a parent at index 2 with 3 children gives startPosition 3 and size
            // 6, so bits 3 to 5 are set (the end is exclusive). Only top-level entries are
            // checked, so children are never expanded further. getChildren() must not return null.
            // When rebuilding, clear entries and expandedPositions first.
            if (entry instanceof ExpandableEntry && ((ExpandableEntry) entry).isExpanded()) {
                //store the position at which the next expanded entries start
                int startPosition = entries.size();
                // expanded detected, add all child items to the data set
                //noinspection ConstantConditions //already checked above
                entries.addAll(((ExpandableEntry) entry).getChildren());
                //store the expanded entries in the position map, so that binding holder knows
                //which layout type to choose
                expandedPositions.set(startPosition, entries.size());
            }
        }
    }
    //endregion

    //region get data
    public List<NavigationMenuEntry> getEntries() {
        // method to give access external (e.g. for the click listener) data
        return new ArrayList<>(DrawerEntryHolder.getInstance().getEntries());
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // check if item in headline or action defined
        // fire an exception if unknown element in drawer
        NavigationMenuEntry entry = entries.get(position);
        LayoutType layoutType;
        // Checked in this order, so an entry matching several types gets the first match.
        if (entry instanceof DefaultEntry) {
            layoutType = LayoutType.LAYOUT_ID_ITEM;
        } else if (entry instanceof DividerLineEntry) {
            layoutType = LayoutType.LAYOUT_ID_DIVIDER;
        } else if (entry instanceof ExpandableEntry) {
            layoutType = LayoutType.LAYOUT_ID_EXPANDABLE;
        } else if (entry instanceof HeadlineEntry) {
            layoutType = LayoutType.LAYOUT_ID_HEADLINE;
        } else {
            throw new IllegalArgumentException("Unknown entry type " + entry.getClass()
                    .getSimpleName());
        }

        // child entries of expanded entries are flagged with 0x8000
        int expandFlag = expandedPositions.get(position) ? 0x8000 : 0;
        // The view type is the LayoutType ordinal plus bit 0x8000 for children. For example,
        // LAYOUT_ID_ITEM (ordinal 1) as a child gives 0x8001 = 32769.
        return layoutType.ordinal() | expandFlag;
    }

    public String getActiveItemTag() {
        return activeItemTag;
    }

    public OnEntryClickListener getClickListener() {
        return clickListener;
    }
    //endregion

    //region inner binding events
    public final ChildViewHolder createChildHolder(ViewGroup parent, LayoutType layoutType) {
        return new ChildViewHolder(this, parent, layoutType.layoutResId);
    }

    public final EntryViewHolder createEntryHolder(ViewGroup parent, LayoutType layoutType) {
        return new EntryViewHolder(this, parent, layoutType.layoutResId);
    }
    //endregion

    //region set data
    public void setActiveItemTag(String activeItemTag) {
        // -1 means not found. The search runs over the flattened list, so child entries can become
        // active. If a tag occurs several times, the last index wins.
        int activeItemPosition = -1;
        int previousPosition = -1;
        // find in entries the active item and let them update themselves
        for (int i = 0; i < entries.size(); i++) {
            NavigationMenuEntry menuEntry = entries.get(i);
            // getTag() must be non-null for every entry. A null previous tag never matches, so no
            // previous position is refreshed.
            if (menuEntry.getTag().equals(this.activeItemTag)) {
                previousPosition = i;
            }
            if (menuEntry.getTag().equals(activeItemTag)) {
                activeItemPosition = i;
            }
        }
        this.activeItemTag = activeItemTag;
        // Only the old and new positions are rebound, and nothing at all when they are the same.
        if (previousPosition != activeItemPosition) {
            if (previousPosition != -1) {
                notifyItemChanged(previousPosition);
            }
            if (activeItemPosition != -1) {
                notifyItemChanged(activeItemPosition);
            }
        }
    }

    /**
     * Updates the entry list held by the {@link DrawerEntryHolder}.
     */
    public void setEntries(List<NavigationMenuEntry> newEntries) {
        // binding inner data
        DrawerEntryHolder.getInstance().setEntries(new ArrayList<>(newEntries));
    }
    //endregion

    //region recycler view implementation
    @Override
    public void onBindViewHolder(EntryViewHolder holder, int position) {
        holder.bind(entries.get(position));
    }

    @Override
    public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Splits the value built in getItemViewType. For example, 0x8001 gives childFlag 0x8000
        // and baseIndex 1.
        int childFlag = viewType & 0x8000;
        int baseIndex = viewType & ~0x8000;

        // check that there are only the view_types permitted which are defined in this adapter
        if (baseIndex < 0 || baseIndex >= LayoutType.values().length) {
            throw new IllegalArgumentException("unknown view type " + baseIndex);
        }

        // Indexed by ordinal, so the declaration order of LayoutType must match getItemViewType.
        LayoutType layoutType = LayoutType.values()[baseIndex];
        // Children get a ChildViewHolder, which wraps the same layout.
        if (childFlag == 0x8000) {
            return createChildHolder(parent, layoutType);
        } else {
            return createEntryHolder(parent, layoutType);
        }
    }
    //endregion

    /**
     * This listener is being notified once a menu entry is clicked. It can be used to handle the
     * entries individually.
     */
    public interface OnEntryClickListener {

        /**
         * Gets called whenever an entry was clicked.
         *
         * @param context The context of the clicked view
         * @param entry   The entry that has been clicked
         */
        void onEntryClicked(Context context, ClickableMenuEntry entry);

    }

    /**
     * This implementation of a {@link DrawerEntryHolder.EntryListObserver} simply takes an
     * adapter and observes changes in its entry list. The dataset of the adapter will be updated
     * in such cases.
     */
    public static class AdapterEntryObserver implements DrawerEntryHolder.EntryListObserver {

        /**
         * Weak reference to the parent {@link TalnolorDrawerAdapter}.
         */
        public final WeakReference<TalnolorDrawerAdapter> adapterRef;

        public AdapterEntryObserver(TalnolorDrawerAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onEntryListChanged(List<NavigationMenuEntry> newEntries) {
            // The adapter is referenced weakly. Once it has been collected, updates are ignored.
            TalnolorDrawerAdapter adapter = adapterRef.get();
            if (adapter != null) {
                // A snapshot of the old list is taken before clearing, because the diff compares
                // it with the rebuilt list.
                List<NavigationMenuEntry> adapterEntries = new ArrayList<>(adapter.entries);
                // clear adapter
                adapter.entries.clear();
                // appendEntries recomputes child positions, so stale bits must be removed.
                adapter.expandedPositions.clear();
                // set new entries (including check for position change, e.g. expanded elements)
                adapter.appendEntries(newEntries);
                // Move detection is enabled. The diff is dispatched after the entries were
                // replaced, so the adapter already holds the new list.
                DiffUtil.DiffResult result = DiffUtil
                        .calculateDiff(new EntryDiffCallback(adapterEntries, adapter.entries),
                                true);
                result.dispatchUpdatesTo(adapter);
            }
        }

    }

}
