/*
 * Splits the configured connection groups into a grid of toggle tiles and an optional overflow
 * list, and keeps one selected group in sync between them. The constructor sizes the split from
 * resource limits. An ExpandableConnectionGroupAdapter is created lazily for the first
 * primaryCount selection indices, and a ListConnectionGroupAdapter for the rest only when groups
 * overflow. A tile click runs onGroupClicked, which calls selectGroup and then the view model; the
 * view model's live selection comes back through onSelectionChanged, where the unchanged-id check
 * in selectGroup ends the loop. The selected id lives in the AppSettingsManager singleton that
 * both adapters read when binding, and selection index i maps to a configuration through that
 * selection's bit in each group's mask.
 */
package de.talnolor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.AppSettingsManager;
import de.talnolor.app.config.OnlineAppConfiguration;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.data.request.connection.groups.SelectionGroupConfiguration;
import de.talnolor.planner.overview.ConnectionGroup;
import de.talnolor.planner.overview.ConnectionOverviewViewModel;
import de.talnolor.planner.overview.GroupMetrics;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.ConnectionGroupItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Manages the adapters showing the connection group toggles and keeps their selection in sync.
 */
public class ConnectionGroupController {

    /**
     * Singleton holding the selected group id; each adapter fetches the same instance, so a value
     * written here is what the tiles show on their next bind.
     */
    public final AppSettingsManager selectionStore;
    public final ConnectionOverviewViewModel overview;
    /**
     * Grid width: the number of groups, capped at the configured maximum column count.
     */
    public final int columnCount;
    /**
     * Number of selection indices, counted from 0, shown as tiles in the expandable adapter; it is
     * also the list adapter's offset.
     */
    public final int primaryCount;
    /**
     * Number of selection indices left for the list adapter; 0 means there is no list adapter and
     * no expand button.
     */
    public final int overflowCount;
    public final Context context;
    public final LifecycleOwner lifecycleOwner;
    /**
     * Created on first use by getExpandableAdapter; read it through that getter.
     */
    public ExpandableConnectionGroupAdapter expandableAdapter;
    /**
     * Stays null while overflowCount is 0, so callers go through getListAdapter and check for
     * null.
     */
    public ListConnectionGroupAdapter listAdapter;

    public ConnectionGroupController(Context context, ConnectionOverviewViewModel overview, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.selectionStore = AppSettingsManager.getInstance();
        // Loads the stored selection before any adapter can bind and read it.
        this.selectionStore.restoreSelectedGroup();

        this.overview = overview;
        this.lifecycleOwner = lifecycleOwner;

        int allGroups = overview.getGroupIds().size();
        int maxColumns = context.getResources().getInteger(R.integer.haf_connection_toggle_max_column_count);
        int maxRows = context.getResources().getInteger(R.integer.haf_connection_toggle_max_row_count);
        // The grid can hold columns times rows entries in total.
        int maxGroups = maxColumns * maxRows;

        this.columnCount = Math.min(allGroups, maxColumns);

        // Example: 4 columns and 2 rows give 8 slots; with 10 groups, 7 become tiles, the 8th slot
        // holds the expand button and the other 3 go to the list. A row count of 0 turns the split
        // off, so every group becomes a tile.
        if ((maxRows > 0) && allGroups > maxGroups) {
            // Reserve room for the expand button.
            int primaryGroups = maxGroups - 1;
            this.primaryCount = primaryGroups;       // visible before hitting "show more"
            this.overflowCount = allGroups - primaryGroups;   // visible after clicking the more button
       } else {
            this.primaryCount = allGroups;           // every position representing a selection group is visible
            this.overflowCount = 0;                    // no "show more" button needed
       }

       // Registered last, because onSelectionChanged reaches selectGroup and the adapters, which
       // need the counts set above.
       overview.getGroupSelectionLive().observe(lifecycleOwner, this::onSelectionChanged);
    }

    public static ConnectionGroupConfiguration getConfigurationAt(int index) {
        return findConfigurationForSelection(index);
    }

    public static int getSelectionIndex(ConnectionGroupConfiguration config) {
        return findSelectionIndex(config);
    }

    /**
     * @param index Index of one of the selection groups.
     * @return The first group configuration that contains the implied selection bit.
     */
    public static ConnectionGroupConfiguration findConfigurationForSelection(int index) {
        ConnectionGroupConfigurations configuration = OnlineAppConfiguration.getInstance().getConnectionGroupConfigurations();
        // The index has to be valid for both the groups list and the selections list; otherwise
        // the result is null.
        if (index < 0 || index >= configuration.getGroups().size() || index >= configuration.getSelections().size()) {
            return null;
        }

        // Example: a bit index of 2 gives mask bit 4, which a group with mask 6 (binary 110)
        // contains.
        int selectionBit = 1 << configuration.getSelections().get(index).getBitIndex();

        // Groups are scanned in configured order, so when several masks contain the bit, the
        // earliest group wins.
        for (ConnectionGroupConfiguration group : configuration.getGroups()) {
            if ((group.getSelectionMask() &  selectionBit) == selectionBit) {
                return group;
            }
        }

        return null;
    }

    /**
     * Reverse of findConfigurationForSelection: returns the lowest selection index whose bit is
     * set in the group's mask, or -1 if none is set. Example: mask 6 with bit indices 0, 1, 2
     * gives index 1, even though bit 2 is also set.
     */
    public static int findSelectionIndex(ConnectionGroupConfiguration config) {
        int selectionMask = config.getSelectionMask();
        List<SelectionGroupConfiguration> selections = OnlineAppConfiguration.getInstance().getConnectionGroupConfigurations().getSelections();
        for (int i = 0; i < selections.size(); ++i) {
            int bit = (selectionMask >> selections.get(i).getBitIndex()) & 1;
            if (bit == 1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The local selection is updated first, so the affected tiles refresh at once. When the view
     * model's live selection reports the same id back, selectGroup finds it unchanged and returns
     * early. The tracked type turns an id such as REGIONAL_TRAIN into regional-train.
     */
    private void onGroupClicked(ConnectionGroupConfiguration group) {
        selectGroup(group.getId());
        overview.selectGroup(group.getId());
        Webbug.trackEvent(
                "tripplanner-overview-cluster-pressed",
                new Webbug.Param("type", group.getId().toLowerCase(Locale.ROOT).replace("_", "-"))
        );
    }

    private void onSelectionChanged(ConnectionGroup group) {
        // A null live selection leaves the stored selection as it is; otherwise the group's main
        // id is selected.
        if (group != null) {
            selectGroup(group.getMainId());
        }
    }

    /**
     * Registers a metrics observer for the group in whichever adapter holds its selection index,
     * then installs the click listener on both adapters. Every call adds a further observer tied
     * to lifecycleOwner.
     */
    public synchronized void updateSelection(String selectedGroup){

        getExpandableAdapter().observeMetrics(selectedGroup);
        if(getListAdapter() != null){
            getListAdapter().observeMetrics(selectedGroup);
        }

        setGroupListener(this::onGroupClicked);
    }

    public void collapse() {
        getExpandableAdapter().collapse();
    }

    public int getColumnCount() {
        return columnCount;
    }

    public ExpandableConnectionGroupAdapter getExpandableAdapter() {
        if (expandableAdapter == null) {
            // The expand button is shown only when some groups overflow into the list adapter.
            expandableAdapter = new ExpandableConnectionGroupAdapter(context, primaryCount, overflowCount > 0, overview, lifecycleOwner);
        }
        return expandableAdapter;
    }

    public ListConnectionGroupAdapter getListAdapter() {
        if (listAdapter == null && overflowCount > 0) {
            listAdapter = new ListConnectionGroupAdapter(context, primaryCount, overflowCount, overview, lifecycleOwner);
        }

        return listAdapter;
    }

    public void setExpandListener(ExpandStateListener expandListener) {
        getExpandableAdapter().setExpandListener(expandListener);
    }

    public void setGroupListener(GroupSelectionListener groupListener) {
        getExpandableAdapter().setGroupListener(groupListener);
        if (getListAdapter() != null) {
            getListAdapter().setGroupListener(groupListener);
        }
    }

    /**
     * The id must be non-null. After the store is updated, the previous and the new position are
     * refreshed in both adapters; each adapter ignores ids outside its own range, so calling both
     * is enough.
     */
    public final void selectGroup(String id) {
        String prevId = this.selectionStore.getSelectedGroupId();

        if (id.equals(prevId)) {
            // Unchanged, do nothing
            return;
        }
        this.selectionStore.setSelectedGroupId(id);

        getExpandableAdapter().onSelectionChanged(id, prevId);
        if(getListAdapter() != null) {
            getListAdapter().onSelectionChanged(id, prevId);
        }
    }

    public interface GroupSelectionListener {
        void onGroupSelected(ConnectionGroupConfiguration group);
    }

    public interface ExpandStateListener {
        void onExpandChanged(boolean isExpanded);
    }


    /**
     * Adapter position p shows selection index p + offset, over count positions; subclasses supply
     * the view types and create the holders.
     */
    public static abstract class BaseConnectionGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final Context context;
        public GroupSelectionListener groupListener;
        public AppSettingsManager selectionStore;
        /**
         * Latest metrics per group id; observers from observeMetrics fill it and onBindViewHolder
         * reads it.
         */
        public final Map<String, GroupMetrics> metricsByGroup = new HashMap<>();
        public ConnectionOverviewViewModel overview;
        public LifecycleOwner lifecycleOwner;
        public final int count;
        public final int offset;


        public BaseConnectionGroupAdapter(Context context, int offset, int count, ConnectionOverviewViewModel overview, LifecycleOwner lifecycleOwner) {
            super();
            this.context = context;
            this.count = count;
            this.offset = offset;

            this.selectionStore = AppSettingsManager.getInstance();
            this.overview = overview;
            this.lifecycleOwner = lifecycleOwner;
        }

        /**
         * The index arrives as a selection index and is turned back into this adapter's position
         * before the rebind.
         */
        private void updateMetrics(ConnectionGroupConfiguration groupConfig, int index, GroupMetrics metrics) {
            metricsByGroup.put(groupConfig.getId(), metrics);
            notifyItemChanged(index - this.offset);
        }

        private void onItemClicked(ConnectionGroupConfiguration group, View view) {
            // The tile is marked selected at once, before the listener updates the store; later
            // binds take the state from the store again.
            view.setSelected(true);
            if (groupListener != null) {
                groupListener.onGroupSelected(group);
            }
        }

        public void observeMetrics(String groupId) {
            ConnectionGroupConfiguration group = this.overview.findGroupConfiguration(groupId);
            if (group != null) {
                int selectionIndex = ConnectionGroupController.getSelectionIndex(group);
                // Only groups whose selection index falls in this adapter's range get an observer,
                // so each group is watched by at most one adapter.
                if (isInRange(selectionIndex)) {
                    this.overview.getGroupConnections(groupId).observe(this.lifecycleOwner, m -> updateMetrics(group, selectionIndex, m));
                }
            }
        }

        /**
         * Example: offset 7 and count 3 accept indices 7 to 9.
         */
        public boolean isInRange(int index) {
            return index >= this.offset && index < this.offset + this.count;
        }

        @Override
        public int getItemCount() {
            return this.count;
        }

        /**
         * Forces a redrawing of the item at the position of the given group.
         *
         * @param groupId The group ID to lookup and redraw.
         */
        public final void refreshItem(String groupId) {
            ConnectionGroupConfiguration group = groupId != null ? this.overview.findGroupConfiguration(groupId) : null;
            // An unknown or null id yields -1, which isInRange rejects in both adapters here, so
            // nothing is redrawn.
            int index = group != null ? ConnectionGroupController.getSelectionIndex(group) : -1;

            if (isInRange(index)) {
                this.notifyItemChanged(index - this.offset);
            }
        }

        public void setGroupListener(GroupSelectionListener groupListener) {
            this.groupListener = groupListener;
        }

        public void onSelectionChanged(String id, String prevId) {
            // The old tile is redrawn as deselected and the new one as selected; either call is
            // skipped when its id lies outside this adapter.
            refreshItem(prevId);
            refreshItem(id);
        }

        @Override
        public synchronized void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // View type 2, the expand button, is bound by the subclass.
            if (holder.getItemViewType() != 1) {
                // Not applicable
                return;
            }
            int index = position + this.offset;
            ConnectionGroupConfiguration groupConfig = ConnectionGroupController.getConfigurationAt(index);
            // Null when the index lies outside the configured lists; the holder then keeps
            // whatever it showed before.
            if (groupConfig == null) {
                return;
            }

            ConnectionGroupViewHolder groupViewHolder = (ConnectionGroupViewHolder) holder;

            groupViewHolder.groupView.setOnClickListener(v -> onItemClicked(groupConfig, v));
            // get(index) cannot go out of range here, because getConfigurationAt already returned
            // null for indices past the selections list.
            groupViewHolder.groupView.setSelectionGroup(
                    OnlineAppConfiguration.getInstance()
                            .getConnectionGroupConfigurations()
                            .getSelections()
                            .get(index)
            );
            groupViewHolder.groupView.setMetrics(metricsByGroup.get(groupConfig.getId()));
            // Selection state comes from the shared store, not from the view's own selected flag
            // set on click.
            groupViewHolder.groupView.setSelected(groupConfig.getId().equals(selectionStore.getSelectedGroupId()));
            groupViewHolder.groupView.updateContentDescription();
        }

        public static class ConnectionGroupViewHolder extends RecyclerView.ViewHolder {
            public ConnectionGroupItemView groupView;

            public ConnectionGroupViewHolder(ConnectionGroupItemView view) {
                super(view);
                this.groupView = view;
            }
        }
    }

    /**
     * The primary adapter for the connection group tiles, with an optional
     * button to expand the remaining groups.
     */
    public static class ExpandableConnectionGroupAdapter extends BaseConnectionGroupAdapter {

        public ExpandStateListener expandListener;
        public final boolean collapsible;
        public boolean expanded = false;
        public final boolean groupIconOverText;

        public ExpandableConnectionGroupAdapter(Context context, int count, boolean collapsible, ConnectionOverviewViewModel overview, LifecycleOwner lifecycleOwner) {
            // The tiles always start at selection index 0.
            super(context, 0, count, overview, lifecycleOwner);
            this.collapsible = collapsible;
            this.groupIconOverText = context.getResources().getBoolean(R.bool.haf_connection_group_icon_over_text);
        }

        @Override
        public int getItemCount() {
            // Reserve room for the more button if necessary.
            int superCount = super.getItemCount();
            // Example: 7 tiles plus the button give 8 items.
            return this.collapsible ? superCount + 1 : superCount;
        }

        @Override
        public int getItemViewType(int position) {
            // With the button present, only the last position (index count) is type 2.
            return !this.collapsible || position < super.getItemCount() ? 1 : 2;
        }

        private void onExpandClicked(View view) {
            expanded = !expanded;
            // Rebinds just the button so that its icon and selected state follow the new expanded
            // value.
            notifyItemChanged(this.getItemCount() - 1);
            if (expandListener != null) {
                expandListener.onExpandChanged(expanded);
            }

            if (expanded) {
                Webbug.trackEvent("tripplanner-overview-cluster-more-opened");
            }
        }

        @Override
        public void onSelectionChanged(String id, String prevId) {
            super.onSelectionChanged(id, prevId);
            // Any selection change folds the overflow list away again.
            collapse();
        }

        public void setExpandListener(ExpandStateListener listener) {
            this.expandListener = listener;
        }

        /**
         * Does nothing when there is no button; otherwise it reports false to the listener even if
         * the list was already collapsed.
         */
        public void collapse() {
            if (this.collapsible) {
                this.expanded = false;
                notifyItemChanged(getItemCount() - 1);
                if (expandListener != null) {
                    expandListener.onExpandChanged(false);
                }
            }
        }

        @Override
        public synchronized void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == 1) {
                super.onBindViewHolder(holder, position);
            } else if (holder.getItemViewType() == 2) {
                ExpandButtonViewHolder expandHolder = (ExpandButtonViewHolder) holder;
                expandHolder.expandIcon.setImageResource(this.expanded ? R.drawable.haf_cl_collapse_selector : R.drawable.haf_cl_expand_selector);
                ConnectionGroupConfiguration group = overview.findGroupConfiguration(selectionStore.getSelectedGroupId());
                int selectionIndex = group != null ? ConnectionGroupController.getSelectionIndex(group) : -1;

                // Make this button appear selected when its own potential expanded content contains
                // the current selection.
                expandHolder.view.setSelected(!isInRange(selectionIndex) || this.expanded);
                expandHolder.view.setOnClickListener(this::onExpandClicked);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                ConnectionGroupItemView view = (ConnectionGroupItemView) LayoutInflater.from(this.context).inflate(R.layout.haf_connection_group_toggle_view, parent, false);
                // Orientation is 1 when the resource flag is set and 0 otherwise.
                view.setOrientation(this.groupIconOverText ? 1 : 0);
                return new ConnectionGroupViewHolder(view);
            } else {
                View view = LayoutInflater.from(this.context).inflate(R.layout.haf_connection_group_expand_button, parent, false);
                return new ExpandButtonViewHolder(view);
            }
        }

        public static class ExpandButtonViewHolder extends RecyclerView.ViewHolder {

            public ImageView expandIcon;
            public View view;

            public ExpandButtonViewHolder(View view) {
                super(view);
                this.view = view;
                expandIcon = view.findViewById(R.id.image_connection_group_more_button);
            }
        }
    }

    /**
     * Adapter for the connection groups beyond the primary ones.
     *
     * It shares the selection state with the expandable adapter so that
     * only one selection group is selected at any time.
     */
    public static class ListConnectionGroupAdapter extends BaseConnectionGroupAdapter {

        public ListConnectionGroupAdapter(Context context, int offset, int count, ConnectionOverviewViewModel overview, LifecycleOwner lifecycleOwner) {
            super(context, offset, count, overview, lifecycleOwner);
        }

        @Override
        public int getItemViewType(int position) {
            // Every row here is a group tile, so the base bind, which acts only on type 1, handles
            // all of them.
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ConnectionGroupItemView view = (ConnectionGroupItemView) LayoutInflater.from(this.context).inflate(R.layout.haf_connection_group_list_item_view, parent, false);
            return new ConnectionGroupViewHolder(view) ;
        }
    }
}
