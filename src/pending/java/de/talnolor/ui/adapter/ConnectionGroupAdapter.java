package de.talnolor.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.Settings;
import de.talnolor.data.ConnectionHolder;
import de.talnolor.data.request.connection.ConnectionRequestService;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.data.request.connection.groups.SelectionGroupConfiguration;
import de.talnolor.ui.view.ConnectionGroupItemView;
import de.talnolor.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for creating/maintaining the toggle buttons for the
 * selectable connection groups.
 * <p>
 * Two different RecyclerView adapters are used to handle the display: The
 * PrimaryAdapter handles the initially displayed toggle items and the
 * expander button, and the SecondaryAdapter handles the toggle items to
 * display when the buttons are expanded.
 */
public class ConnectionGroupAdapter
{

    public interface GroupChangedListener
    {
        void onGroupSelected(ConnectionGroupConfiguration group);
    }

    /**
     * Listener to pass the information to hidden groups modifiers when hidden options are shown.
     */
    public interface ExpandSecondaryListener
    {
        /**
         * This event is fired when the additional hidden options are shown or hidden.
         */
        void onToggleExpansion(boolean isExpanded);
    }


    private final Context context;

    private final Settings settings;
    private final int primaryCount;
    private final int secondaryCount;
    private PrimaryAdapter primaryAdapter;
    private SecondaryAdapter secondaryAdapter;

    /**
     * C'tor
     *
     * @param context The context to use
     */
    public ConnectionGroupAdapter(@NonNull Context context)
    {
        // Counts are fixed here from the configuration and resources. Changing the number of
        // selections later does not resize either adapter.
        this.context = context;
        settings = Settings.getInstance();
        settings.initSelectedConnectionGroupId();

        // Example: 3 columns and 2 rows give 6 cells. With 8 selections, primaryCount is 5 and
        // secondaryCount is 3. The sixth cell holds the expand button. With maxRows <= 0 there is
        // no limit and every selection goes into the primary adapter.
        int totalCount = MainConfig.getInstance().getConnectionGroupConfigurations().getSelections().size();
        int columns = context.getResources().getInteger(R.integer.haf_connection_toggle_column_count);
        int maxRows = context.getResources().getInteger(R.integer.haf_connection_toggle_max_row_count);
        int maxPrimaryCount = columns * maxRows;

        if (maxRows > 0 && totalCount > maxPrimaryCount)
        {
            primaryCount = maxPrimaryCount - 1; // Make room for the "Expand" button
            secondaryCount = totalCount - primaryCount;
        }
        else
        {
            primaryCount = totalCount;
            secondaryCount = 0;
        }
    }

    /**
     * Returns the ConnectionGroupConfiguration with the specified ID.
     *
     * @param id The ID to find the group for
     * @return The connection group or null if the group is not present in the MainConfig
     */
    private static ConnectionGroupConfiguration findGroupById(@NonNull String id)
    {
        // Linear scan that returns the first group with an equal ID, or null if none matches.
        List<ConnectionGroupConfiguration> groups = MainConfig.getInstance().getConnectionGroupConfigurations().getGroups();
        for (ConnectionGroupConfiguration group : groups)
        {
            if (id.equals(group.getId()))
            {
                return group;
            }
        }
        return null;
    }


    /**
     * Returns the selection index in the list of ConnectionGroups.
     *
     * @param group The group for which the selection index is requested
     * @return The current selection index (0 for the first button) or -1 if the group is excluded by all selection groups.
     */
    private static int getSelectionIndex(ConnectionGroupConfiguration group)
    {
        // Returns the first selection, in configuration order, whose bit is set in the group's
        // mask. Example: mask 0b0110 with selection bit indices [0, 2, 1] gives idx 1.
        int groupMask = group.getSelectionMask();
        List<SelectionGroupConfiguration> groups = MainConfig.getInstance().getConnectionGroupConfigurations().getSelections();
        for (int idx = 0; idx < groups.size(); idx++)
        {
            SelectionGroupConfiguration selection = groups.get(idx);
            if (((groupMask >> selection.getBitIndex()) & 1) == 1)
            {
                return idx;
            }
        }
        return -1;
    }
    /**
     * Find the first group matching the given selection index.
     *
     * @param index The index to use as {@link ConnectionGroupAdapter#getSelectionIndex(ConnectionGroupConfiguration)}.
     * @return The first group matching or null if no group is found.
     */
    private static ConnectionGroupConfiguration findGroupBySelectionIndex(int index)
    {
        // This is the inverse of getSelectionIndex for binding. It returns the first group whose
        // mask contains the selection's bit. A negative index gives null.
        ConnectionGroupConfigurations groups = MainConfig.getInstance().getConnectionGroupConfigurations();
        if (index >= 0 && index < groups.getSelections().size())
        {
            int mask = 1 << groups.getSelections().get(index).getBitIndex();
            for (ConnectionGroupConfiguration group : groups.getGroups())
            {
                if ((group.getSelectionMask() & mask) == mask)
                {
                    return group;
                }
            }
        }
        return null;
    }

    @NonNull
    public PrimaryAdapter getPrimaryAdapter()
    {
        // Created lazily. It shows the expand button only when some selections did not fit.
        if (primaryAdapter == null)
        {
            primaryAdapter = new PrimaryAdapter(context, primaryCount, secondaryCount > 0);
        }
        return primaryAdapter;
    }

    @Nullable
    public SecondaryAdapter getSecondaryAdapter()
    {
        // Stays null when all selections fit in the primary adapter, so callers must null-check.
        // Its offset is primaryCount, so its positions continue the selection indices.
        if (secondaryAdapter == null && secondaryCount > 0)
        {
            secondaryAdapter = new SecondaryAdapter(context, primaryCount, secondaryCount);
        }
        return secondaryAdapter;
    }

    public void setGroupChangedListener(GroupChangedListener groupChangedListener)
    {
        getPrimaryAdapter().setGroupChangedListener(groupChangedListener);
        if (getSecondaryAdapter() != null)
            getSecondaryAdapter().setGroupChangedListener(groupChangedListener);
    }

    public void setExpandSecondaryListener(ExpandSecondaryListener expandListener)
    {
        getPrimaryAdapter().setExpandListener(expandListener);
    }

    public void refresh()
    {
        // Posted to the main looper so it can be called from any thread. Adapter notifications
        // must run on the UI thread.
        new Handler(Looper.getMainLooper()).post(this::refreshAdapters);
    }

    private void refreshAdapters() {
        getPrimaryAdapter().notifyDataSetChanged();
        if (getSecondaryAdapter() != null)
            getSecondaryAdapter().notifyDataSetChanged();
    }

    /**
     * Add a group to this adapter
     *
     * @param group The group to add
     * @param requests The connection request service to track progress from
     */
    public synchronized void addGroup(ConnectionGroupConfiguration group, ConnectionRequestService requests)
    {
        // Each part adapter ignores groups whose selection index lies outside its own range.
        getPrimaryAdapter().addRequestForGroup(group, requests);
        if (getSecondaryAdapter() != null)
            getSecondaryAdapter().addRequestForGroup(group, requests);
    }

    public String getSelectedGroupId()
    {
        return settings.getSelectedConnectionGroupId();
    }

    /**
     * Marks the given group as selected
     *
     * @param id The ID of the group to select
     */
    public void setGroupSelected(String id)
    {
        // id must not be null. The early return skips notifications when the selection did not
        // change.
        String oldGroupId = settings.getSelectedConnectionGroupId();
        if (id.equals(oldGroupId))
            return;
        // Settings are written before notifying, because rebinding reads the selected ID from
        // Settings.
        settings.setSelectedConnectionGroupId(id);
        getPrimaryAdapter().onSelectionChanged(id, oldGroupId);
        if (getSecondaryAdapter() != null)
            getSecondaryAdapter().onSelectionChanged(id, oldGroupId);
    }

    /**
     * Collapses the secondary toggle items.
     */
    public void closeExpansion()
    {
        // Only the primary adapter holds the expanded state, so collapsing there is enough.
        getPrimaryAdapter().collapse();
    }

    @Nullable
    public String getSelectedGroupName()
    {
        ConnectionGroupConfiguration group = findGroupById(settings.getSelectedConnectionGroupId());
        return group != null ? StringUtils.getConnectionGroupName(context, group) : null;
    }


    /**
     * Common superclass for the Primary and Secondary adapter implementations.
     */
    static abstract class PartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        protected final Context context;
        /**
         * offset and count define the window [offset, offset + count) of selection indices that
         * this adapter shows.
         */
        final int offset;
        final int count;
        private GroupChangedListener groupChangedListener;
        protected Settings settings;
        /**
         * Keyed by group ID and read when an item is bound. A missing key binds null.
         */
        Map<String, ConnectionHolder> connectionHolders = new HashMap<>();

        /**
         * C'tor
         *
         * @param context The context to use
         * @param offset The offset index in the list of all ConnectionGroups to use
         * @param count The count of ConnectionGroups to display from the offset
         */
        PartAdapter(Context context, int offset, int count)
        {
            this.context = context;
            this.count = count;
            this.offset = offset;
            this.settings = Settings.getInstance();
        }

        void setGroupChangedListener(GroupChangedListener groupChangedListener)
        {
            this.groupChangedListener = groupChangedListener;
        }

        boolean isInRange(int selectionIndex)
        {
            // The -1 from getSelectionIndex is never in range while offset >= 0.
            return selectionIndex >= offset && selectionIndex < offset + count;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        synchronized public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            // Only type 1 items are group toggles. Any other type is bound by a subclass.
            if (holder.getItemViewType() != 1)
                return;
            // Position is relative to this adapter's window, so the offset turns it back into a
            // selection index.
            int selectionIndex = offset + position;
            ConnectionGroupConfiguration group = findGroupBySelectionIndex(selectionIndex);
            // If no group matches, nothing is rebound and the holder keeps its previous listeners
            // and state.
            if (group == null)
                return;

            ConnectionGroupViewHolder holder2 = (ConnectionGroupViewHolder) holder;
            holder2.view.setOnClickListener(v -> onGroupClicked(group, v));
            holder2.view.setSelectionGroup(MainConfig.getInstance().getConnectionGroupConfigurations().getSelections().get(selectionIndex));
            holder2.view.setConnectionHolder(connectionHolders.get(group.getId()));
            holder2.view.setSelected(group.getId().equals(settings.getSelectedConnectionGroupId()));
            holder2.view.setSelectedItemPosition(position, count);
        }

        /**
         * Marks the clicked button as selected and notifies the listener.
         *
         * @param group  The group that was clicked
         * @param button The button view that was clicked
         */
        private void onGroupClicked(ConnectionGroupConfiguration group, View button)
        {
            // Only the pressed view is marked here. Settings and the other items change when
            // setGroupSelected is called.
            button.setSelected(true);
            if (groupChangedListener != null)
            {
                groupChangedListener.onGroupSelected(group);
            }
        }

        @Override
        public int getItemCount()
        {
            return count;
        }

        void addRequestForGroup(ConnectionGroupConfiguration group, ConnectionRequestService requests)
        {
            int index = getSelectionIndex(group);
            if (!isInRange(index))
                return;
            // Notification is posted to the main thread because addGroup may be called off it.
            requests.addRequestListener(new ConnectionGroupRequestListener(this, group, index));
            notifyDataSetChangedOnUiThread();
        }

        private void notifyDataSetChangedOnUiThread()
        {
            new Handler(Looper.getMainLooper()).post(this::notifyDataSetChanged);
        }

        void onSelectionChanged(String newGroupId, String oldGroupId)
        {
            // Both the previously and the newly selected item are rebound so their selected states
            // swap. A null old ID is skipped.
            notifyGroupChanged(oldGroupId);
            notifyGroupChanged(newGroupId);
        }

        private void notifyGroupChanged(String groupId)
        {
            ConnectionGroupConfiguration group = groupId != null ? findGroupById(groupId) : null;
            int selectionIndex = group != null ? getSelectionIndex(group) : -1;
            if (isInRange(selectionIndex))
                notifyItemChanged(selectionIndex - offset);
        }

        public class ConnectionGroupViewHolder extends RecyclerView.ViewHolder
        {
            public ConnectionGroupItemView view;

            ConnectionGroupViewHolder(ConnectionGroupItemView view)
            {
                super(view);
                this.view = view;
            }
        }
    }


    /**
     * Adapter for the Primary RecyclerView handling a small amount of (or even all) ConnectionGroups.
     */
    public static class PrimaryAdapter extends PartAdapter
    {

        private final boolean expandable;
        private final boolean iconOverText;
        private ExpandSecondaryListener expandListener;
        private boolean expanded = false;


        /**
         * C'tor
         *
         * @param context    The context to use, forwarded to {@link PartAdapter#PartAdapter(Context, int, int)}
         * @param total      The total number of groups available
         * @param expandable True if the expander button should be shown to show additional buttons
         */
        PrimaryAdapter(Context context, int total, boolean expandable)
        {
            // The primary window always starts at selection index 0.
            super(context, 0, total);
            this.expandable = expandable;
            this.iconOverText = context.getResources().getBoolean(R.bool.haf_connection_group_icon_over_text);
        }

        public class ExpandButtonViewHolder extends RecyclerView.ViewHolder
        {
            public View view;
            public ImageView imageView;

            ExpandButtonViewHolder(View view)
            {
                super(view);
                this.view = view;
                this.imageView = view.findViewById(de.talnolor.common.R.id.image_connection_group_more_button);
            }
        }

        @Override
        void onSelectionChanged(String newGroupId, String oldGroupId)
        {
            super.onSelectionChanged(newGroupId, oldGroupId);
            // Picking any group folds the secondary list away again.
            collapse();
        }

        void collapse()
        {
            // Without the expander, the last item is a toggle and must not be treated as the
            // button.
            if (expandable)
            {
                expanded = false;
                // The expand button is always the last position.
                notifyItemChanged(getItemCount() - 1);
                if (expandListener != null)
                    expandListener.onToggleExpansion(false);
            }
        }

        @Override
        public int getItemCount()
        {
            // The extra last item is the expand button.
            return expandable ? count + 1 : count;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Type 1 is a group toggle and type 2 is the expand button at position count.
            return (!expandable || position < count) ? 1 : 2;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            if (viewType == 1)
            {
                ConnectionGroupItemView layout = (ConnectionGroupItemView) LayoutInflater.from(context).inflate(
                        R.layout.haf_connection_group_toggle_view,
                        parent,
                        false
                );

                layout.setOrientation(iconOverText ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

                return new ConnectionGroupViewHolder(layout);
            }

            View button = LayoutInflater.from(context).inflate(
                    R.layout.haf_connection_group_expand_button,
                    parent,
                    false
            );
            return new ExpandButtonViewHolder(button);
        }

        @Override
        synchronized public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            if (holder.getItemViewType() == 1)
            {
                super.onBindViewHolder(holder, position);
            }

            else if (holder.getItemViewType() == 2)
            {
                ExpandButtonViewHolder holder2 = (ExpandButtonViewHolder) holder;

                holder2.imageView.setImageResource(
                        expanded ? R.drawable.haf_button_group_more_collapse : R.drawable.haf_button_group_more_expand
                );

                ConnectionGroupConfiguration selection = ConnectionGroupAdapter.findGroupById(settings.getSelectedConnectionGroupId());
                int selectionIndex = selection != null ? getSelectionIndex(selection) : -1;
                // The button appears selected while expanded, or when the selected group lies
                // outside the primary range, so a hidden selection is still signalled.
                holder2.view.setSelected(!isInRange(selectionIndex) || expanded);
                holder2.view.setOnClickListener(this::onExpandButtonClicked);
            }
        }

        private void onExpandButtonClicked(View button)
        {
            // The button image is swapped by rebinding only the last item.
            this.expanded = !expanded;
            notifyItemChanged(getItemCount() - 1);
            if (expandListener != null)
                expandListener.onToggleExpansion(expanded);
        }

        void setExpandListener(ExpandSecondaryListener expandListener)
        {
            this.expandListener = expandListener;
        }
    }

    /**
     * Adapter for the Secondary RecyclerView listing the remaining ConnectionGroups.
     */
    public static class SecondaryAdapter extends PartAdapter
    {

        /**
         * C'tor
         *
         * @param context The context to use, forwarded to {@link PartAdapter#PartAdapter(Context, int, int)}
         * @param offset  The index offset to use, forwarded to {@link PartAdapter#PartAdapter(Context, int, int)}
         * @param count   The number of items to show on this page, forwarded to {@link PartAdapter#PartAdapter(Context, int, int)}
         */
        SecondaryAdapter(Context context, int offset, int count)
        {
            super(context, offset, count);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            ConnectionGroupItemView layout = (ConnectionGroupItemView) LayoutInflater.from(context).inflate(
                    R.layout.haf_connection_group_list_item_view,
                    parent,
                    false
            );
            return new ConnectionGroupViewHolder(layout);
        }

        @Override
        public int getItemViewType(int position)
        {
            // Every item is a group toggle, so PartAdapter binds all positions.
            return 1;
        }
    }
}
