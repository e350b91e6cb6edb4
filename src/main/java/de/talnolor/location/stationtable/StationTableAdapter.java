/*
 * Feeds a RecyclerView with station-table rows. applyStationTable stores an EntriesResult, and
 * createEntries picks a builder: an empty one when there are no entries, otherwise the grouped
 * journey builder or the plain list depending on the grouped flag. refreshEntries then asks that
 * builder for rows, and submitEntries passes them to ListAdapter with the shared footer moved to
 * the end. Each row's layout id is also its view type, which onCreateViewHolder inflates and maps
 * to a holder, and onBindViewHolder attaches click listeners before binding. Footer visibility is
 * recomputed from the observed load state, the grouped flag and two config switches, and holders
 * bind LiveData through a weakly held LifecycleOwner.
 */
package de.talnolor.location.stationtable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.LoadState;
import de.talnolor.data.StopEntry;
import de.talnolor.data.StopList;
import de.talnolor.location.stationtable.entries.DateEntry;
import de.talnolor.location.stationtable.entries.EmptyStationTableBuilder;
import de.talnolor.location.stationtable.entries.EntriesResult;
import de.talnolor.location.stationtable.entries.GroupHeaderEntry;
import de.talnolor.location.stationtable.entries.GroupedJourneyEntry;
import de.talnolor.location.stationtable.entries.LocationGroupHeader;
import de.talnolor.location.stationtable.entries.StationTableBuilder;
import de.talnolor.location.stationtable.entries.StationTableEntry;
import de.talnolor.location.stationtable.entries.StationTableEntry2;
import de.talnolor.location.stationtable.entries.StationTableEntryList;
import de.talnolor.location.stationtable.entries.StationTableFooter;
import de.talnolor.location.stationtable.entries.StationTableHeader;
import de.talnolor.location.stationtable.entries.StationTableJourneyBuilder;
import de.talnolor.location.stationtable.entries.TextEntry;
import de.talnolor.location.stationtable.entries.UngroupedJourneyEntry;
import de.talnolor.location.stationtable.view.StationTableEntryGroupedView;
import de.talnolor.ui.listener.MessageItemClickListener;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.FavoriteAndDistanceView;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.StopTimeView;
import de.talnolor.utils.Bindable;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.BindingUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

/**
 * Submitted lists are diffed item by item through StationTableDiffCallback instead of being
 * replaced wholesale.
 */
public class StationTableAdapter extends ListAdapter<StationTableEntry2, StationTableAdapter.StationTableViewHolder> {

    //boolean mit Daten aus der Config für gruppierte Daten verfügbar
    public static final boolean scrollableGrouped = MainConfig.getInstance().getBoolean("GROUPED_DEPARTURES_RESULT_SCROLLABLE", true);
    /**
     * With the default false, shouldScroll returns true for every input.
     */
    public static final boolean noScrollOnEmptyFiltered = MainConfig.getInstance().getBoolean("STATION_TABLE_NO_SCROLL_ON_EMPTY_FILTERED", false);

    public final Context context;
    public final StopClickListener clickListener;

    /**
     * Held weakly so the adapter does not keep the owner alive; every reader goes through
     * getLifecycleOwner and has to cope with null.
     */
    public final WeakReference<LifecycleOwner> lifecycleRef;
    public final StationTableHeader header;
    /**
     * The same footer instance is put at the end of every list that submitEntries submits, so it
     * always forms one single last row.
     */
    public final StationTableFooter footer;
    /**
     * Kept in a field so observeState can remove exactly the observer instance it added earlier.
     */
    public final Observer<? super LoadState> stateObserver = this::onStateChanged;
    /**
     * Builder chosen by createEntries; it is null while there is no station, and then
     * refreshEntries and setExpanded submit nothing.
     */
    public StationTableBuilder currentEntries;
    public EntriesResult stationTable;
    public LiveData<LoadState> stateLiveData;
    /**
     * One-shot callback that is passed to the next submitList and cleared straight after, so it
     * belongs to one commit only.
     */
    public Runnable commitCallback;

    /**
     * Selects StationTableJourneyBuilder when true and StationTableEntryList when false; expanded
     * is passed to whichever builder is active.
     */
    public boolean grouped = false;
    public boolean expanded = false;

    public interface StopClickListener {
        void onStopClicked(StopEntry stop);
    }

    public static class StationTableDiffCallback extends DiffUtil.ItemCallback<StationTableEntry2> {

        @Override
        public boolean areContentsTheSame(StationTableEntry2 oldItem, StationTableEntry2 newItem) {
            // Contents count as equal only when the entries' equals says so; otherwise the row is
            // rebound in place.
            return Objects.equals(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(StationTableEntry2 oldItem, StationTableEntry2 newItem) {
            // Item identity is decided by a type-specific key, and both items must be of the same
            // type for that key to be compared.
            if (oldItem instanceof StationTableFooter && newItem instanceof StationTableFooter) {
                // Der Footer ist immer dieselbe Instanz
                return true;
            }
            else if (oldItem instanceof StationTableEntry && newItem instanceof StationTableEntry) {
                // Journey rows keep their identity across lists through getStableId, even when
                // their contents change.
                return ((StationTableEntry) oldItem).getStableId() == ((StationTableEntry) newItem).getStableId();
            }
            else if (oldItem instanceof DateEntry && newItem instanceof DateEntry) {
                return ((DateEntry) oldItem).getDate() == ((DateEntry) newItem).getDate();
            }
            else if (oldItem instanceof GroupHeaderEntry && newItem instanceof GroupHeaderEntry) {
                return ((GroupHeaderEntry) oldItem).getGroupIndex() == ((GroupHeaderEntry) newItem).getGroupIndex();
            }
            else if (oldItem instanceof LocationGroupHeader && newItem instanceof LocationGroupHeader) {
                return ((LocationGroupHeader) oldItem).getLocation() == ((LocationGroupHeader) newItem).getLocation();
            }
            else if (oldItem instanceof StationTableHeader && newItem instanceof StationTableHeader) {
                return ((StationTableHeader) oldItem).getMessageAdapter() == ((StationTableHeader) newItem).getMessageAdapter();
            }
            // Any other pairing counts as different items, so the old row is removed and the new
            // one is inserted. This covers mixed types and also two TextEntry rows.
            return false;
        }
    }

    public StationTableAdapter(Context context, LifecycleOwner lifecycleOwner, boolean hasRealtime, View.OnClickListener onDateClicked,
                               StopClickListener stopClickListener) {
        // The diff callback has to be passed to super here because ListAdapter computes all list
        // differences with it.
        super(new StationTableDiffCallback());
        lifecycleRef = new WeakReference<>(lifecycleOwner);
        this.context = context;
        this.clickListener = stopClickListener;
        this.header = new StationTableHeader(context);
        this.footer = new StationTableFooter(context, onDateClicked, hasRealtime);

        // Ticking is bound directly to the owner's Lifecycle, so lifecycleOwner must not be null
        // at construction time, even though it is held weakly afterwards.
        StationTableTickerKt.startTicking(this, lifecycleOwner.getLifecycle());
    }

    public void observeState(LiveData<LoadState> stream) {
        // Detaches from the previous stream first, so only one stream drives the footer at a time.
        if (stateLiveData != null) {
            stateLiveData.removeObserver(stateObserver);
        }
        LifecycleOwner lifecycleOwner = getLifecycleOwner();
        // If the owner is already gone, the new stream is neither stored nor observed.
        if (lifecycleOwner != null) {
            stateLiveData = stream;
            stateLiveData.observe(lifecycleOwner, stateObserver);
        }
    }

    /**
     * The state argument itself is ignored; updateFooterVisibility reads the current value back
     * from stateLiveData.
     */
    private void onStateChanged(LoadState state) {
        updateFooterVisibility();
    }

    public final LifecycleOwner getLifecycleOwner() {
        return lifecycleRef.get();
    }

    public final StopList getStation() {
        // Null before the first table is applied and after applying null.
        return stationTable != null ? stationTable.stops : null;
    }

    @Override
    public final int getItemViewType(int position) {
        // The layout resource id doubles as the view type, which onCreateViewHolder inflates
        // directly.
        return getItem(position).getLayoutId();
    }

    @Override
    public StationTableViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates before the type is checked; attachToRoot is false because RecyclerView adds the
        // view to its parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);
        if (viewType == R.layout.haf_view_stationtable_multi_group_header) {
            return new MultiGroupHeaderHolder(view);
        }
        else if (viewType == R.layout.haf_view_stationtable_entry_group_header) {
            return new GroupHeaderHolder(view);
        }
        else if (viewType == R.layout.haf_view_stationtable_overview_date) {
            return new DateHeaderHolder(view);
        }
        else if (viewType == R.layout.haf_view_stationtable_entry_ungrouped) {
            return new UngroupedEntryHolder(view);
        }
        else if (viewType == R.layout.haf_view_stationtable_entry_grouped_view) {
            return new GroupedEntryHolder(view);
        }
        else if (viewType == R.layout.haf_view_stationtable_overview_footer) {
            return new FooterHolder(view);
        }
        else if (viewType == R.layout.haf_view_stationtable_text) {
            return new TextHolder(view);
        }
        else if (viewType == R.layout.haf_view_stationtable_header_message_view) {
            return new HeaderMessageHolder(view);
        }
        // A layout id that is not listed above throws, so every new entry layout needs a matching
        // branch here.
        throw new IllegalStateException("Unknown view type for StationTableAdapter");
    }

    @Override
    public void onBindViewHolder(StationTableViewHolder holder, int position) {
        // prepareItem attaches the click listener to the entry before bind, and bind then reads
        // that listener back from the entry.
        holder.bind(prepareItem(position));
    }

    @Override
    public StationTableEntry2 getItem(int position) {
        return super.getItem(position);
    }

    /**
     * A new listener is created on every bind for journey entries; all other entry types are
     * returned unchanged.
     */
    public final StationTableEntry2 prepareItem(int position) {
        StationTableEntry2 item = getItem(position);
        if (item instanceof UngroupedJourneyEntry) {
            UngroupedJourneyEntry entry = (UngroupedJourneyEntry) item;
            entry.setClickListener(new EntryClickListener(entry));
        }
        else if (item instanceof GroupedJourneyEntry) {
            GroupedJourneyEntry entry = (GroupedJourneyEntry) item;
            entry.setClickListener(new GroupedEntryClickListener(entry));
        }
        return item;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setExpanded(boolean expanded) {
        // Nothing is rebuilt when the value is unchanged, but the footer's realtime flag below is
        // still set on every call.
        if (this.expanded != expanded) {
            this.expanded = expanded;
            if (currentEntries != null) {
                submitEntries(currentEntries.refreshEntries(expanded));
                // The full refresh rebinds every row, including rows the diff would have kept, so
                // that all of them reflect the new expanded state.
                notifyDataSetChanged();
            }
        }
        footer.setRealtimeEnabled(expanded);
    }

    public void setGrouped(boolean isChecked, Runnable commitCallback) {
        // Only a real change stores the callback and rebuilds the rows. It rebuilds through
        // applyStationTable, which calls createEntries again, so the builder type changes together
        // with the flag.
        if (grouped != isChecked) {
            grouped = isChecked;
            this.commitCallback = commitCallback;
            applyStationTable(stationTable);
        }

        // These footer updates run on every call, even when the grouped state did not change.
        footer.setDayOfSearch(grouped);
        updateFooterVisibility();
    }

    public final void applyStationTable(EntriesResult entries) {
        // Must be stored first: createEntries, shouldScroll and the footer all read the table
        // through stationTable or getStation.
        this.stationTable = entries;
        footer.setFooterJourney(entries != null ? entries.stops : null);
        // The builder has to be created before refreshEntries asks it for rows; with a null table
        // both steps leave the list as it was.
        createEntries();
        refreshEntries();
        updateFooterVisibility();
        if (entries != null) {
            footer.setRealtimeNoteFlags(entries.hasEntriesOffDate, entries.hasTimedEntries);
        }
        else {
            footer.setRealtimeNoteFlags(false, false);
        }
    }

    /**
     * Example with the option enabled: a null station gives false. A station of size 5 whose
     * filtered entries are empty gives false. Non-empty entries give true, and an empty station
     * with empty entries also gives true.
     */
    public final boolean shouldScroll(StopList station) {
        // Ist die Config-Option gesetzt, wird bei einem leeren, gefilterten Ergebnis nicht gescrollt
        return !noScrollOnEmptyFiltered || station != null && (!stationTable.entries.isEmpty() || station.size() <= 0);
    }

    public void setStationTable(EntriesResult entries) {
        StopList station = entries == null ? null : entries.stops;
        // The header message is set from the stops before rows are built, so the header entry in
        // the new list already carries it.
        header.setMessage(station);

        applyStationTable(entries);
    }

    public void setStationTableWithCallback(EntriesResult entries, Runnable commitCallback) {
        // Stored before setStationTable so that the submitEntries call it triggers hands the
        // callback to submitList.
        this.commitCallback = commitCallback;
        setStationTable(entries);
    }

    public final void updateFooterVisibility() {
        // Gruppierte Verbindungen: Kein Footer anzeigen, es sei denn: GroupedDeparturesResultScrollable == true
        // In allen anderen Fällen, zeigen wir den Footer an, wenn geladen wurde
        boolean visible = stateLiveData != null && stateLiveData.getValue() != null && stateLiveData.getValue() == LoadState.SUCCESS
                //Config && Bedingung: Gruppierte müssen scrollbar sein
                && (!grouped || scrollableGrouped)
                // Bedingung: Wir scrollen nur, wenn wir sollen
                && shouldScroll(getStation());
        footer.setFooterVisible(visible);
    }

    public final void createEntries() {
        // Reset first so that a null station drops the previous builder instead of keeping stale
        // rows around.
        currentEntries = null;
        StopList station = getStation();
        if (station != null) {
            if (stationTable.entries.isEmpty()) {
                currentEntries = new EmptyStationTableBuilder(context, stationTable, header, footer);
            }
            else {
                currentEntries = grouped ? new StationTableJourneyBuilder(context, stationTable, header, footer) : new StationTableEntryList(context, stationTable, header, footer);
            }
        }
    }

    public final void refreshEntries() {
        if (currentEntries != null) {
            submitEntries(currentEntries.buildEntries(expanded));
        }
    }

    public final void submitEntries(List<StationTableEntry2> entries) {
        // Removing and then appending the footer keeps it last even when the builder already
        // placed it somewhere. This mutates the list it is given, so builders must return a
        // mutable list.
        entries.remove(footer);
        entries.add(footer);
        submitList(entries, commitCallback);
        // Cleared after submission so the callback runs for this commit only.
        commitCallback = null;
    }

    /**
     * Base holder; each subclass checks the entry type in bind and returns silently when it does
     * not match.
     */
    public abstract static class StationTableViewHolder extends RecyclerView.ViewHolder implements Bindable<StationTableEntry2> {

        public StationTableViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final class MultiGroupHeaderHolder extends StationTableViewHolder {

        public final TextView stationNameView;
        public final FavoriteAndDistanceView distanceView;
        /**
         * Last header bound to this holder; its LiveData is observed again only when a different
         * header instance arrives.
         */
        private LocationGroupHeader boundHeader;

        public MultiGroupHeaderHolder(View v) {
            super(v);
            stationNameView = v.findViewById(R.id.text_multi_station);
            distanceView = v.findViewById(R.id.distance_multi_station);
        }

        @Override
        public void bind(StationTableEntry2 entry) {
            // Nothing is bound without a lifecycle owner, because the title, permission and
            // location bindings all need one.
            if (!(entry instanceof LocationGroupHeader) || getLifecycleOwner() == null) {
                return;
            }
            LocationGroupHeader headerEntry = (LocationGroupHeader) entry;
            // The header's live data is observed only once per holder.
            boolean observe = headerEntry != boundHeader;
            boundHeader = headerEntry;
            if (stationNameView != null) {
                if (observe) {
                    BindingUtils.bindText(stationNameView, getLifecycleOwner(), headerEntry.getTitleLiveData());
                }
                // The heading flag is set on every bind, so a recycled view keeps it.
                ViewCompat.setAccessibilityHeading(stationNameView, true);
            }
            if (distanceView != null) {
                distanceView.setShowDirection(true);
                distanceView.setShowFavorite(false);
                distanceView.setLocation(headerEntry.getLocation());
                if (observe) {
                    BindingUtils.bindVisibleOrGone(distanceView, getLifecycleOwner(), headerEntry.getPermissionLiveData());
                    headerEntry.getGeoPointLiveData().observe(getLifecycleOwner(), distanceView::setCurrentLocation);
                }
                distanceView.requestLayout();
            }
        }
    }

    public static final class GroupHeaderHolder extends StationTableViewHolder {

        public final TextView lineNameView;
        public final ImageView productIconView;

        public GroupHeaderHolder(View view) {
            super(view);
            lineNameView = view.findViewById(R.id.text_line_name);
            productIconView = view.findViewById(R.id.image_product_icon);
        }

        @Override
        public void bind(StationTableEntry2 entry) {
            if (!(entry instanceof GroupHeaderEntry)) {
                return;
            }
            GroupHeaderEntry headerEntry = (GroupHeaderEntry) entry;
            ViewUtils.setText(lineNameView, headerEntry.getTitle());
            if (lineNameView != null) {
                ViewCompat.setAccessibilityHeading(lineNameView, true);
            }
            ViewUtils.setImageDrawable(productIconView, headerEntry.getIcon());
        }
    }

    public static final class DateHeaderHolder extends StationTableViewHolder {

        public DateHeaderHolder(View view) {
            super(view);
        }

        @Override
        public void bind(StationTableEntry2 entry) {
            // The whole item view is the date button; when the root is not a TextView the row
            // stays unbound.
            if (!(entry instanceof DateEntry) || !(itemView instanceof TextView)) {
                return;
            }
            TextView dateButtonView = (TextView) itemView;
            DateEntry dateEntry = (DateEntry) entry;
            dateButtonView.setText(dateEntry.getDateText());
            dateButtonView.setContentDescription(dateEntry.getDescription());
        }
    }

    public final class UngroupedEntryHolder extends StationTableViewHolder {

        public final View dividerView;
        public final StopTimeView stopTimeView;
        public final ImageView productIconView;
        public final ProductSignetView lineNameView;
        public final CustomListView lowerMessageList;
        public final TextView directionView;
        public final TextView platformView;
        public final TextView anabstationView;
        public final View upperDividerView;
        // RT: Meldungen, die als Ankunftsmeldungen zu deuten sind
        public final CustomListView upperMessageList;

        public UngroupedEntryHolder(View view) {
            super(view);

            dividerView = view.findViewById(R.id.divider_bottom);
            stopTimeView = view.findViewById(R.id.text_stop_time);
            productIconView = view.findViewById(R.id.image_product_icon);
            lineNameView = view.findViewById(R.id.text_line_name);
            lowerMessageList = view.findViewById(R.id.rt_lower_message_list);
            directionView = view.findViewById(R.id.text_direction);
            platformView = view.findViewById(R.id.text_platform);
            anabstationView = view.findViewById(R.id.text_anabstation);
            upperDividerView = view.findViewById(R.id.rt_upper_message_list_divider);
            upperMessageList = view.findViewById(R.id.rt_upper_message_list);
        }

        @Override
        public void bind(StationTableEntry2 entry) {
            if (!(entry instanceof UngroupedJourneyEntry)) {
                return;
            }
            UngroupedJourneyEntry journeyEntry = (UngroupedJourneyEntry) entry;
            // Clickability follows whether the entry has a listener; the listener itself was
            // attached by prepareItem just before this bind.
            itemView.setClickable(journeyEntry.getHasClickListener());
            itemView.setContentDescription(journeyEntry.getDescription());
            itemView.setOnClickListener(journeyEntry.getClickListener());
            ViewUtils.setVisible(dividerView, journeyEntry.isEnabled());
            stopTimeView.setMinWidth(journeyEntry.getCurrentIndex());
            stopTimeView.setUpdate(journeyEntry.getCurrentViewConfig());
            productIconView.setImageDrawable(journeyEntry.getIcon());
            ViewUtils.setVisible(productIconView, journeyEntry.getHasIcon());
            lineNameView.setMinimumWidth(journeyEntry.getPrimaryIndex());
            lineNameView.setProductAndVisibility(journeyEntry.getStopEntry().getJourney().getProduct());
            ViewUtils.setVisible(lowerMessageList, journeyEntry.getHasDepartureSource());
            lowerMessageList.setAdapter(journeyEntry.getDepartureSource());
            directionView.setText(journeyEntry.getSubtitle());
            ViewUtils.setTextAndVisible(platformView, journeyEntry.getPlatformName(), journeyEntry.getHasPlatformName());
            // getPlatformTextColor is used as a color resource id and resolved through the
            // adapter's context.
            platformView.setTextColor(androidx.core.content.ContextCompat.getColor(context, journeyEntry.getPlatformTextColor()));
            // The stop name is shown only when getShowDelay is true, and hidden otherwise.
            ViewUtils.setTextAndVisible(anabstationView, journeyEntry.getStopName(), journeyEntry.getShowDelay());
            ViewUtils.setVisible(upperDividerView, journeyEntry.getHasArrivalSource());
            // The upper divider and the upper message list are shown or hidden together, based on
            // whether the entry has an arrival source.
            ViewUtils.setVisible(upperMessageList, journeyEntry.getHasArrivalSource());
            upperMessageList.setAdapter(journeyEntry.getArrivalSource());
        }

    }

    public final class GroupedEntryHolder extends StationTableViewHolder {

        public final View dividerView;
        public final StationTableEntryGroupedView groupedView;

        public GroupedEntryHolder(View view) {
            super(view);
            dividerView = view.findViewById(R.id.divider_bottom);
            groupedView = view.findViewById(R.id.station_table_entry);
        }

        @Override
        public void bind(StationTableEntry2 entry) {
            // ohne verfügbaren Lifecycle wird nichts gebunden
            if (!(entry instanceof GroupedJourneyEntry && getLifecycleOwner() != null)) {
                return;
            }
            GroupedJourneyEntry groupedJourneyEntry = (GroupedJourneyEntry) entry;

            if (groupedView != null) {
                groupedView.setClickable(groupedJourneyEntry.getHasClickListener());
                // The view model supplies the content, and GroupedEntryClickListener later reads
                // the selected entry back from the same view model.
                groupedView.setViewModel(groupedJourneyEntry.getViewModel());
                groupedView.setOnClickListener(groupedJourneyEntry.getClickListener());
            }
            ViewUtils.setVisible(dividerView, groupedJourneyEntry.isEnabled());
        }
    }

    public final class FooterHolder extends StationTableViewHolder {

        public final TextView laterButton;
        public final CustomListView lowerMessageList;
        public final TextView legendView;
        public final TextView noteView;
        public final View container;
        /**
         * Last footer bound to this holder, so each LiveData below is observed only once per
         * footer instance.
         */
        private StationTableFooter boundFooter;

        public FooterHolder(View v) {
            super(v);
            container = v.findViewById(R.id.container);
            laterButton = v.findViewById(R.id.button_later);
            lowerMessageList = v.findViewById(R.id.rt_lower_message_list);
            legendView = v.findViewById(R.id.text_legend);
            noteView = v.findViewById(R.id.text_note);
        }

        @Override
        public void bind(StationTableEntry2 entry) {
            LifecycleOwner lifecycleOwner = getLifecycleOwner();
            if (!(entry instanceof StationTableFooter && lifecycleOwner != null)) {
                return;
            }
            StationTableFooter footer = (StationTableFooter) entry;
            // The footer's live data is observed only once per holder.
            boolean observe = footer != boundFooter;
            boundFooter = footer;
            if (observe) {
                BindingUtils.bindVisibleOrGone(container, lifecycleOwner, footer.getFooterVisibleLiveData());
            }
            // The label, click handler, scroll listener and note text are set on every bind; only
            // the LiveData subscriptions depend on observe.
            laterButton.setText(footer.getLaterLabel());
            laterButton.setOnClickListener(footer::onClick);

            if (observe) {
                // The message list's adapter is replaced each time the footer's item LiveData
                // emits a new value.
                footer.getFooterItemLiveData().observe(lifecycleOwner, lowerMessageList::setAdapter);
            }
            lowerMessageList.setOnItemClickListener(footer.getScrollListener());

            if (observe) {
                BindingUtils.bindVisibleOrGone(legendView, lifecycleOwner, footer.getNoteVisibleLiveData());
                BindingUtils.bindText(legendView, lifecycleOwner, footer.getNoteLiveData());
            }
            ViewUtils.setText(noteView, footer.getNoteText());
        }
    }

    public static final class TextHolder extends StationTableViewHolder {

        public TextHolder(View view) {
            super(view);
        }

        @Override
        public void bind(StationTableEntry2 entry) {
            // Like the date row, the whole item view must be a TextView for any text to be bound.
            if (!(entry instanceof TextEntry && itemView instanceof TextView)) {
                return;
            }
            ViewUtils.setText((TextView) itemView, ((TextEntry) entry).getText());
        }
    }

    public final class HeaderMessageHolder extends StationTableViewHolder {

        public final CustomListView messageList;

        public HeaderMessageHolder(View view) {
            super(view);
            messageList = view.findViewById(R.id.rt_location_header_message_list);
        }

        @Override
        public void bind(StationTableEntry2 entry) {
            if (!(entry instanceof StationTableHeader)) {
                return;
            }

            StationTableHeader headerEntry = (StationTableHeader) entry;
            messageList.setAdapter(headerEntry.getMessageAdapter());
            // A new message click listener is created on every bind, using the adapter's context.
            messageList.setOnItemClickListener(new MessageItemClickListener(context));
            // The list stays hidden when the header has no messages, although its adapter is still
            // set.
            ViewUtils.setVisible(messageList, headerEntry.hasMessages());
        }
    }

    /**
     * Forwards a click on an ungrouped row to the adapter's StopClickListener; the click is
     * ignored when that listener is null.
     */
    public class EntryClickListener implements View.OnClickListener {

        public final UngroupedJourneyEntry entry;

        public EntryClickListener(UngroupedJourneyEntry entry) {
            this.entry = entry;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onStopClicked(entry.getStopEntry());
            }
        }
    }

    /**
     * Clicklistener für gruppierte Einträge
     */
    public class GroupedEntryClickListener implements View.OnClickListener {

        public final GroupedJourneyEntry entry;

        public GroupedEntryClickListener(GroupedJourneyEntry entry) {
            this.entry = entry;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Reports the stop entry that is currently selected in the grouped row's view
                // model, not a fixed one.
                clickListener.onStopClicked(entry.getViewModel().getSelectedEntry());
            }
        }
    }
}
