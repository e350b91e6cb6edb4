/*
 * Turns a tariff list into a tree of RecyclerView rows and rebuilds that tree whenever the query
 * changes. Each group that keeps at least one entry after filtering becomes a caption node. Its
 * children are its entries, plus any fare-set header and footer message lists, and a padding node
 * follows it. Overall message sections wrap the groups, or a single no-results node stands in when
 * no group is left. View types are plain ints: 1 top-level messages, 2 caption, 3 indented
 * messages, 4 entry, 6 padding, 7 list header, 8 no results. The diff callbacks compare rows by
 * type and by their own and their parents' list indices.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.config.messages.MessageMapping;
import de.talnolor.data.Message2;
import de.talnolor.data.MessageHolder;
import de.talnolor.tariff.filters.TariffFilterState;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.adapter.LocationListAdapter;
import de.talnolor.ui.adapter.TreeRecyclerAdapter;
import de.talnolor.ui.listener.MessageItemClickListener;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.HafaslibUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TariffAdapter extends TreeRecyclerAdapter {

    /**
     * The one root handed to setRootNode; rebuildItems only swaps its children, so the root object
     * stays the same across rebuilds.
     */
    public final TreeNode rootItem = new TreeNode();

    public final Context context;

    /**
     * Fixed at construction: empty for null data, a single merged group in UNGROUPED mode,
     * otherwise the list's own groups.
     */
    public final List<TariffGroup> groups;
    public final MessageHolder data;
    public final boolean messagesEnabled;
    public final boolean autoExpandFirst;
    public final boolean expandable;
    public final TariffEntryView.TariffClickListener tariffListener;
    /**
     * Read once here, while getMessageLayout and createPaddingView ask MainConfig again on every
     * call.
     */
    public boolean simpleLayout;

    /**
     * Null means every definition is shown and no simple-layout list header is added.
     */
    public TariffFilterState filter;
    /**
     * Set by rebuildItems to whether any group kept an entry, counted before message sections are
     * added.
     */
    public boolean hasEntries;
    /**
     * Only passed into the no-results node; entries are not matched against it here.
     */
    public String query;
    public final LayoutInflater inflater;

    public TariffAdapter(Context context, TariffList data, boolean messagesEnabled,
            TariffFilterState filter, TariffEntryView.TariffClickListener tariffListener,
            MainConfig.TariffListMode tariffListMode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // With null data there are no groups, so rebuildItems yields just the no-results node.
        if (data == null) {
            groups = new ArrayList<>();
        } else if (tariffListMode == MainConfig.TariffListMode.UNGROUPED) {
            groups = Collections.singletonList(mergeGroups(data));
        } else {
            groups = data.getTariffGroups();
        }
        this.data = data;
        this.messagesEnabled = messagesEnabled;
        this.filter = filter;
        this.tariffListener = tariffListener;
        // AUTO_EXPAND_FIRST also counts as expandable; in any other mode than these two, groups
        // are not expandable and always start expanded.
        autoExpandFirst = tariffListMode == MainConfig.TariffListMode.AUTO_EXPAND_FIRST;
        expandable = tariffListMode == MainConfig.TariffListMode.EXPANDABLE || autoExpandFirst;
        this.simpleLayout =
                MainConfig.getInstance().getTariffLayoutMode() ==
                        MainConfig.TariffLayoutMode.SIMPLE;
        setRootNode(rootItem, false);
        rebuildItems();
    }

    // View type 1 holds top-level messages, every other type uses the group message layout
    public int getMessageLayout(int viewType){
        switch (viewType) {
            case 1:
                return R.layout.haf_tariff_messages;
            default:
                return MainConfig.getInstance().getTariffLayoutMode() ==
                        MainConfig.TariffLayoutMode.SIMPLE ? R.layout.haf_tariff_group_messages_simple :
                        R.layout.haf_tariff_group_messages;
        }
    }

    public boolean hasEntries() {
        return hasEntries;
    }

    /**
     * Concatenates every group's definitions and messages in group order, so entry indices in the
     * merged group run 0..n-1 across all former groups.
     */
    public TariffGroup mergeGroups(TariffList data) {
        List<TariffDefinition> definitions = new ArrayList<>();
        List<Message2> messages = new ArrayList<>();
        for (TariffGroup group : data.getTariffGroups()) {
            definitions.addAll(group.getTariffDefinitions());
            for (Message2 message : HafaslibUtils.messages(group)) {
                messages.add(message);
            }
        }
        return new TariffGroup(null, null, definitions, null, messages);
    }

    @Override
    public NodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 3 share one holder and differ only in the layout getMessageLayout picks;
        // unknown types get an empty View.
        switch (viewType) {
            case 3:
            case 1:
                return new MessageListHolder(inflater.inflate(getMessageLayout(viewType), parent, false));
            case 2:
                return new CaptionHolder(new TariffCaptionView(context));
            case 4:
                return new EntryHolder(TariffEntryView.createTariffEntryView(context));
            case 7:
                return new NodeViewHolder(inflater.inflate(R.layout.haf_view_tariff_list_header,
                        parent, false));
            case 8:
                return new ErrorHolder(inflater.inflate(R.layout.haf_view_tariff_list_no_results, parent, false));
            case 6:
                return new NodeViewHolder(createPaddingView(parent));
            default:
                return new NodeViewHolder(new View(context));
        }
    }

    public void setQuery(String query) {
        this.query = query;
        rebuildItems();
    }

    /**
     * Example: three groups where the filter empties group 1 give Group(0), Padding(0), Group(2),
     * Padding(2); nodes keep the original group position as index, so rows keep their identity
     * across rebuilds.
     */
    public void rebuildItems(){
        List<TreeNode> children = new LinkedList<>();
        boolean first = true;
        for (int i = 0; i < groups.size(); i++) {
            TariffGroup group = groups.get(i);
            List<TreeNode> groupItems = buildGroupItems(group);
            if (!groupItems.isEmpty()) {
                GroupItem groupNode = new GroupItem(group, i);
                groupNode.setChildren(groupItems);
                // "first" means the first group that kept entries, not group 0; a group with an
                // empty or null name is always expanded.
                groupNode.setExpanded((first && autoExpandFirst) || !expandable || TextUtils.isEmpty(group.getName()));
                children.add(groupNode);
                children.add(new PaddingItem(i));
                first = false;
            }
        }
        hasEntries = !children.isEmpty();
        if (!hasEntries) {
            // No message sections are added in this case, only the no-results node.
            children.add(new NoResultsItem(query));
        } else {
            // Index 0 inserts at the front and the others append, giving box header, groups, box
            // footer, then details footer.
            addSection(children, data, "TariffDetailsBoxHeader", 0, false);
            addSection(children, data, "TariffDetailsBoxFooter", 1, false);
            addSection(children, data, "TariffDetailsFooter", 2, false);
            // The simple layout shows a list header on top when a filter is set
            if (filter != null && simpleLayout) {
                // Inserted at position 0 after the header section, so the list header ends up
                // above the box header messages.
                children.add(0, new ValueNode<>(7, null));
            }
        }
        rootItem.setChildren(children);
    }

    @Override
    public boolean areItemsTheSame(TreeNode oldItem, TreeNode newItem) {
        // No-results nodes match by equals; any other non-group node always matches, and group
        // nodes match only when their expanded state is equal, so a toggle makes a group a
        // different item.
        if (oldItem.getType() == 8) {
            return oldItem.equals(newItem);
        }
        return !(oldItem instanceof GroupItem) || oldItem.isExpanded() == newItem.isExpanded();
    }

    @Override
    public boolean areContentsTheSame(TreeNode oldItem, TreeNode newItem) {
        // Same object, or same type and either type 7 or 8, or both indexed with equal index and
        // parents that match in turn; e.g. entry 2 under group 0 matches entry 2 under group 0
        // whatever its definition is.
        return oldItem == newItem ||
                oldItem.getType() == newItem.getType() &&
                        (oldItem.getType() == 7 || oldItem.getType() == 8 ||
                                (oldItem.getParent() == null ||
                                        areContentsTheSame(oldItem.getParent(), newItem.getParent())) &&
                                        (oldItem instanceof IndexedItem && newItem instanceof IndexedItem &&
                                                ((IndexedItem<?>) oldItem).index == ((IndexedItem<?>) newItem).index));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Removing the animator makes rebuilds and expand toggles show at once, without animation.
        recyclerView.setItemAnimator(null);
    }

    /**
     * Nothing is added when no adapter results; index 0 puts the section first and any other index
     * puts it last.
     */
    public void addSection(List<TreeNode> children, MessageHolder data, String type, int index,
            boolean indented) {
        CustomListAdapter adapter = createMessageAdapter(data, type);
        if (adapter == null) {
            return;
        }
        children.add(index == 0 ? 0 : children.size(), new MessageListItem(adapter, index, indented));
    }

    /**
     * Returns null when messages are disabled, data is null or the mapped container gives no
     * items, so empty sections never get a row.
     */
    public CustomListAdapter createMessageAdapter(MessageHolder data, String type) {
        if (!messagesEnabled || data == null) {
            return null;
        }
        MessageMapping mapping = MessageMapping.getInstance(context);
        LocationListAdapter<MessageHolder> adapter = new LocationListAdapter<>(context,
                mapping.getContainer(type), data);
        return adapter.getCount() > 0 ? adapter : null;
    }

    public View createPaddingView(ViewGroup parent) {
        return inflater.inflate(
                MainConfig.getInstance().getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE ?
                        R.layout.haf_view_tariff_padding_simple : R.layout.haf_view_tariff_padding,
                parent, false);
    }

    /**
     * j is the position in the full definition list, so a matching entry keeps the same index
     * whatever the filter hides.
     */
    public List<TreeNode> buildGroupItems(TariffGroup group) {
        List<TreeNode> groupItems = new LinkedList<>();
        List<TariffDefinition> definitions = group.getTariffDefinitions();
        for (int j = 0; j < definitions.size(); j++) {
            if (filter == null || filter.matches(definitions.get(j))) {
                EntryItem entryNode = new EntryItem(definitions.get(j), j);
                groupItems.add(entryNode);
            }
        }
        // Sections are only added when an entry matched, so a group whose entries are all filtered
        // out is dropped even if it has messages.
        if (!groupItems.isEmpty()) {
            addSection(groupItems, group, "TariffDetailsFareSetHeader", 0, true);
            addSection(groupItems, group, "TariffDetailsFareSetFooter", 1, true);
        }
        return groupItems;
    }

    public static class NoResultsItem extends ValueNode<String> {
        public NoResultsItem(String query) {
            super(8, query);
        }
    }

    public class MessageListHolder extends NodeViewHolder {

        public CustomListView messageList;

        public MessageListHolder(View itemView) {
            super(itemView);
            messageList = itemView.findViewById(R.id.message_list);
        }

        @Override
        public void bind(TreeNode treeNode) {
            if (!(treeNode instanceof MessageListItem)) {
                return;
            }
            messageList.setAdapter(((MessageListItem) treeNode).getMessageAdapter());
            // A fresh click listener is set on each bind.
            messageList.setOnItemClickListener(new MessageItemClickListener(context));
        }
    }

    public class MessageListItem extends IndexedItem<CustomListAdapter> {
        public MessageListItem(CustomListAdapter messageAdapter, int index, boolean indented) {
            super(indented ? 3 : 1, messageAdapter, index);
        }

        public CustomListAdapter getMessageAdapter() {
            return getValue();
        }
    }

    public class CaptionHolder extends NodeViewHolder {
        public TariffCaptionView caption;
        public ImageView expandIndicator;

        public CaptionHolder(View itemView) {
            super(itemView);
            caption = (TariffCaptionView) itemView;
            expandIndicator = itemView.findViewById(R.id.image_tariffgroup_expand_indicator);
        }

        /**
         * Flips the expanded state of the node at this holder's position, tracks the new state and
         * updates the indicator; it does nothing when no node is found.
         */
        private void toggleExpanded(View v) {
            TreeNode item = getNodeAtPosition();
            if (item != null) {
                boolean expanded = !item.isExpanded();
                item.setExpanded(expanded);
                Webbug.trackEvent("tariffgroup-expand-pressed",
                        new Webbug.Param("state", expanded ? "expanded" : "collapsed"));
                updateExpandIndicator(expandIndicator, expanded);
            }
        }

        @Override
        public void bind(TreeNode treeNode) {
            if (!(treeNode instanceof GroupItem)) {
                return;
            }
            TariffGroup group = ((GroupItem) treeNode).getValue();

            caption.setCaptionText(group.getName());
            caption.setIcon(group.getIcon());
            caption.setTextDescription(group.getDesc());
            caption.setDividersVisible(TariffAdapter.this.simpleLayout);

            // Only in expandable mode is the indicator shown and the caption made clickable;
            // otherwise the indicator stays as the layout defines it.
            if (expandable) {
                updateExpandIndicator(expandIndicator, treeNode.isExpanded());
                caption.setOnClickListener(this::toggleExpanded);
            }

            caption.setMessages(group);
        }

        public void updateExpandIndicator(ImageView imageView, boolean expanded) {
            // Returns early when the caption layout has no indicator view.
            if (imageView == null){
                return;
            }
            imageView.setVisibility(View.VISIBLE);

            Context context = imageView.getContext();
            String description = expanded ? context.getString(R.string.haf_descr_information_hide) :
                    context.getString(R.string.haf_descr_information_show);

            imageView.setContentDescription(description);
            imageView.setImageResource(expanded ? R.drawable.haf_ic_collapse : R.drawable.haf_ic_expand);
        }
    }

    public class EntryHolder extends NodeViewHolder {
        public TariffEntryView entryView;

        public EntryHolder(View itemView) {
            super(itemView);
            entryView = (TariffEntryView) itemView;
        }

        @Override
        public void bind(TreeNode treeNode) {
            if (!(treeNode instanceof EntryItem)) {
                return;
            }
            entryView.setTariffDefinition(((EntryItem) treeNode).getValue(), true);
            // The same listener serves both the tariff click and the additional-info click.
            entryView.setTariffClickListener(tariffListener);
            entryView.setAdditionalInfoClickListener(tariffListener);
        }
    }

    public static class ErrorHolder extends NodeViewHolder {

        public final TextView errorText;

        public ErrorHolder(View itemView) {
            super(itemView);
            errorText = itemView.findViewById(R.id.text_tariff_error_text);
        }

        @Override
        public void bind(TreeNode treeNode) {
            // The no-results node carries the query, so a non-null query is shown as the text
            // itself; otherwise a fixed no-results string is used.
            if (treeNode instanceof NoResultsItem && ((NoResultsItem) treeNode).getValue() != null) {
                errorText.setText(((NoResultsItem) treeNode).getValue());
            } else {

                errorText.setText(R.string.haf_tariff_no_filter_results);
            }
        }
    }

    /**
     * index is the row's position among its siblings (group, definition or section number) and is
     * what areContentsTheSame compares.
     */
    public static class IndexedItem<T> extends ValueNode<T> {
        public final int index;

        public IndexedItem(int type, T value, int index) {
            super(type, value);
            this.index = index;
        }
    }

    public static class GroupItem extends IndexedItem<TariffGroup> {
        public GroupItem(TariffGroup group, int index) {
            super(2, group, index);
        }
    }

    public static class PaddingItem extends IndexedItem<Void> {
        public PaddingItem(int index) {
            super(6, null, index);
        }
    }

    public static class EntryItem extends IndexedItem<TariffDefinition> {
        public EntryItem(TariffDefinition definition, int index) {
            super(4, definition, index);
        }
    }
}
