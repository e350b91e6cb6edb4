/*
 * Builds the rows of a tariff list: an optional message header row, then one collapsible
 * ExpandView per tariff group, holding entry views for its tariffs and an optional remark text. A
 * group row is hidden when the filter state matches none of its tariffs, and the same check sets
 * each entry view's visibility. Each group view built by getView is stored by group index together
 * with its entry view list. updateVisibility uses these stored views to re-apply the filter to
 * views already built and to recompute hasVisibleTariffs. The layout mode from MainConfig picks a
 * simple or a full group layout, and the simple mode leaves out remark texts.
 */
package de.talnolor.tariff;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.config.messages.MessageMapping;
import de.talnolor.data.MessageHolder;
import de.talnolor.tariff.filters.TariffFilterState;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.adapter.LocationListAdapter;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter for a list of TariffGroups, splitting items into collapsible groups.
 * An optional MessagesHeader can be used to add global Tariff messages to the top
 */
public class GroupedTariffAdapter extends CustomListAdapter {
    /**
     * When true, each group shows its expand indicator icon and starts collapsed unless another
     * rule expands it; when false, every group starts expanded.
     */
    final boolean showExpandIndicators;
    protected final Context context;
    protected final TariffEntryView.OnClickListener tariffClickListener;

    /**
     * Null means no filtering, so every tariff and every group counts as visible.
     */
    @Nullable
    private TariffFilterState filterState;

    private List<TariffGroup> groups;
    private LayoutInflater inflater;

    /**
     * Set only when the message holder yields at least one row; while set, adapter position 0 is
     * the message header.
     */
    private CustomListAdapter messageAdapter;

    /**
     * Expands the group at group index 0, which is adapter position 1 when a message header is
     * present.
     */
    private final boolean expandFirstGroup;
    /**
     * Becomes true once a built group view has a tariff that passes the filter; updateVisibility
     * resets it and recomputes it.
     */
    private boolean hasVisibleTariffs = false;
    /**
     * Maps group index (without the header offset) to that group's views; only groups that went
     * through getView are in here, so only they are updated later.
     */
    private final SparseArray<GroupHolder> groupViews = new SparseArray<>();
    /**
     * Read once at construction and used to decide whether remark texts are added.
     */
    boolean simpleLayout;

    public GroupedTariffAdapter(Context context, List<TariffGroup> groups, MessageHolder messageHolder, @Nullable TariffFilterState filterState, TariffEntryView.OnClickListener listener, boolean showExpandIndicators, boolean expandFirstGroup) {
        super();
        this.context = context;
        this.filterState = filterState;
        this.tariffClickListener = listener;
        // Runs after context is assigned, because building the message adapter needs it.
        setupMessages(messageHolder);

        this.groups = groups;
        inflater = LayoutInflater.from(context);
        this.showExpandIndicators = showExpandIndicators;
        this.expandFirstGroup = expandFirstGroup;

        simpleLayout = MainConfig.getInstance().getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE;
    }

    @Override
    public int getCount() {
        // Example: a message header plus 3 groups gives 4 rows; without messages the count is 3.
        int cnt = 0;
        if (hasMessages()) {
            cnt++;
        }
        cnt += groups.size();
        return cnt;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        if (hasMessages()) {
            if (position == 0) {
                return createMessageView(parent);
            }
            // Skips the header row so position indexes groups; with messages, adapter position 2
            // becomes group 1.
            position--;
        }
        int layoutRes = getLayoutResId();
        final ExpandView expandView = (ExpandView) inflater.inflate(layoutRes, parent, false);
        TariffGroup item = groups.get(position);

        // hide group view if no tariff is visible because of filtering
        expandView.setVisibility(View.GONE);
        // Starts hidden and turns visible at the first matching tariff; a group with an empty
        // tariff list stays hidden.
        for (TariffDefinition tariff : item.getTariffList()) {
            if (filterState == null || filterState.matches(tariff)) {
                expandView.setVisibility(View.VISIBLE);
                hasVisibleTariffs = true;
                break;
            }
        }

        // add entry views to group view
        final List<TariffEntryView> entryViews = new ArrayList<>(item.getTariffList().size());
        // The list starts empty with room for one view per tariff; the same list goes to the view
        // provider and into the holder, so later filter updates reach whatever it ends up holding.
        groupViews.append(position, new GroupHolder(expandView, entryViews));
        expandView.provideNewViews(new TariffGroupViewProvider(this, item, expandView, entryViews));

        ImageView image = findExpandIndicator(expandView);
        if (image != null && showExpandIndicators) {
            image.setVisibility(View.VISIBLE);
            expandView.addExpandListener(new ImageExpandListener(image));
        }

        // && binds before ||, so the group expands if it is group 0 with expandFirstGroup set, or
        // if indicators are off, or if its name is empty. Example: indicators on, expandFirstGroup
        // off, unnamed group 3 gives expanded.
        if (position == 0 && expandFirstGroup || !showExpandIndicators || TextUtils.isEmpty(item.getName())) {
            expandView.setExpanded(true);
        }

        return expandView;
    }

    /**
     * Appends in tariff list order, so when given a holder's list, index j holds the view for
     * tariff j, the pairing updateVisibility relies on.
     */
    final void addTariffEntryViews(List<TariffEntryView> entryViews, TariffGroup item, ViewGroup expandView) {
        for (TariffDefinition tariff : item.getTariffList()) {
            entryViews.add(createTariffEntryView(tariff, expandView));
        }
    }

    /**
     * Adds a remark only when the group has a description and the full layout is used; otherwise
     * the list is left unchanged.
     */
    final void addRemarkViews(List<View> entryViews, TariffGroup item, ViewGroup expandView) {
        final String desc = item.getDesc();
        if (desc != null && !simpleLayout) {
            TextView textView = (TextView) inflater.inflate(R.layout.haf_view_tariff_remark_text_view, expandView, false);
            ViewUtils.setTextAppearance(textView, R.style.HaCon_Text_Tariff_Remark);
            textView.setText(desc);
            entryViews.add(textView);
        }
    }

    @Nullable
    private static ImageView findExpandIndicator(ExpandView view) {
        // Returns null when the ExpandView has no header view; the caller then shows no indicator.
        View titleView = view.headerView;
        return titleView == null ? null : (ImageView) titleView.findViewById(de.talnolor.common.R.id.image_tariffgroup_expand_indicator);
    }

    /**
     * A null holder, or one that produces no rows, leaves messageAdapter null, so no header row is
     * added.
     */
    private void setupMessages(MessageHolder messageHolder) {
        if (messageHolder == null) {
            return;
        }
        MessageMapping mapping = MessageMapping.getInstance(context);
        LocationListAdapter<MessageHolder> messageAdapter = new LocationListAdapter<>(context, mapping.getContainer("TariffDetailsHeader"), messageHolder);
        if (messageAdapter.getCount() > 0) {
            this.messageAdapter = messageAdapter;
        }
    }

    @SuppressLint("InflateParams")
    @NonNull
    protected TariffEntryView createTariffEntryView(TariffDefinition tariff, ViewGroup expandView) {
        TariffEntryView entryView = TariffEntryView.create(context);
        entryView.setTariffClickListener(tariffClickListener);
        entryView.setTariffDefinition(tariff);
        // The entry starts visible only if there is no filter or the filter matches this tariff.
        ViewUtils.setVisibility(entryView, filterState == null || filterState.matches(tariff));
        return entryView;
    }

    protected View createMessageView(ViewGroup parent) {
        CustomListView messageView = (CustomListView) LayoutInflater.from(context).inflate(R.layout.haf_tariff_messages, parent, false);
        messageView.setAdapter(messageAdapter);
        return messageView;
    }

    /**
     * No separate empty view is supplied.
     */
    @Override
    public View getEmptyView(ViewGroup parent) {
        return null;
    }

    protected boolean hasMessages() {
        return messageAdapter != null;
    }

    /**
     * Re-applies the filter to built group views: each group is first hidden, then shown again if
     * any of its tariffs matches, and each existing entry view is shown or hidden on its own.
     */
    void updateVisibility() {
        hasVisibleTariffs = false;
        for (int i = 0; i < groupViews.size(); i++) {
            final int position = groupViews.keyAt(i);
            final GroupHolder holder = groupViews.valueAt(i);

            // hide group view if no tariff is visible because of filtering
            holder.expandView.setVisibility(View.GONE);

            TariffGroup group = groups.get(position);
            // hide single entries that do not match the filter
            for (int j = 0; j < group.getTariffList().size(); j++) {
                TariffDefinition tariff = group.getTariffList().get(j);
                final boolean visible = filterState == null || filterState.matches(tariff);

                // The entry list may hold fewer views than the group has tariffs; tariffs without
                // a view still count toward the group's visibility.
                if (j < holder.entryViews.size()) {
                    ViewUtils.setVisibility(holder.entryViews.get(j), visible);
                }

                if (visible) {
                    holder.expandView.setVisibility(View.VISIBLE);
                    hasVisibleTariffs = true;
                }
            }
        }
    }

    public boolean hasVisibleTariffs() {
        return hasVisibleTariffs;
    }

    /**
     * Reads the config on each call, unlike the cached simpleLayout flag; SIMPLE picks the compact
     * group layout and every other mode the full one.
     */
    private int getLayoutResId() {
        MainConfig.TariffLayoutMode tariffLayoutMode = MainConfig.getInstance().getTariffLayoutMode();

        switch (tariffLayoutMode) {
            case SIMPLE:
                return R.layout.haf_tariff_group_simple;
            default:
                return R.layout.haf_tariff_group;
        }
    }

    static class TitleToggleListener extends ExpandView.ExpandToggleListener {
        public TitleToggleListener(ExpandView expandView) {
            super(expandView);
        }

        /**
         * Only logs whether the group was expanded or collapsed; the title view is left unchanged.
         */
        @Override
        public void updateTitleView(View titleView, ExpandView expandView, boolean expanded) {
            // log tracking event
            Webbug.trackEvent("tariffgroup-expand-pressed", new Webbug.Param("state", expanded ? "expanded" : "collapsed"));
        }
    }

    static class ImageExpandListener implements ExpandView.ExpandStateListener {
        private ImageView indicator;

        public ImageExpandListener(ImageView indicator) {
            this.indicator = indicator;
        }

        @Override
        public void onExpandedChanged(ExpandView expandView, boolean expanded) {
            // Shows the collapse icon while expanded and the expand icon while collapsed.
            indicator.setImageResource(expanded ? R.drawable.haf_ic_collapse : R.drawable.haf_ic_expand);
        }
    }

    /**
     * Pairs a group's ExpandView with its entry views so both can be updated after a filter
     * change.
     */
    static class GroupHolder {
        final ExpandView expandView;
        final List<TariffEntryView> entryViews;

        private GroupHolder(ExpandView expandView, List<TariffEntryView> entryViews) {
            this.expandView = expandView;
            this.entryViews = entryViews;
        }
    }
}
