/*
 * Feeds a RecyclerView with a journey's stops, framed by one header row and one footer row.
 * updateStops must run first: it turns each shown stop into a StopLineInfo and a perl model at the
 * same index, and registers each model with the shared PerlUpdater. Row positions follow the order
 * of VIEW_TYPES. Per-type row counts are summed into offsets, getItemViewType maps a position back
 * to its type, and onBindViewHolder maps it to a stop index. The header and footer holders read
 * the setter-controlled fields at bind time, so a setter takes effect the next time that row is
 * bound.
 */
package de.talnolor.ui.adapter;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.app.config.messages.MessageMapping;
import de.talnolor.data.Stop2;
import de.talnolor.data.StopSequence;
import de.talnolor.formatter.SpannableFormatter;
import de.talnolor.planner.FormatterFactory;
import de.talnolor.planner.details.ConnectionStopItem;
import de.talnolor.ui.listener.MessageItemClickListener;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.QuickactionView;
import de.talnolor.ui.view.StopLineView;
import de.talnolor.ui.view.perl.PerlStyleModel;
import de.talnolor.utils.PerlUpdater;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.StyledLineResourceProvider;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class JourneyDetailsAdapter extends RecyclerView.Adapter<JourneyDetailsAdapter.BindingViewHolder> {

    // header, first stop, stopovers, last stop, footer
    public static final int[] VIEW_TYPES = {1, 6, 7, 8, 11};


    /**
     * Computed once, when the adapter is created, from both AppConfig push checks.
     * onCreateViewHolder copies it into every stop view it inflates.
     */
    public final boolean showLocationAbo = AppConfig.getInstance2().isPushFlagSet(4) &&
            AppConfig.getInstance2().isJourneyPushEnabledFor(MainConfig.PushScope.ALL);

    /**
     * The header list shows primaryRoute only while showUpper is true, and the footer list shows
     * secondaryRoute only while showLower is true.
     */
    public CustomListAdapter primaryRoute;
    public CustomListAdapter secondaryRoute;
    public QuickactionView.ButtonVisibility quickactionListener;
    public StyledLineResourceProvider lineProvider;

    public LifecycleOwner lifecycleOwner;

    /**
     * Holds the perl model of every shown stop. startTimer and stopTimer switch its timer on and
     * off.
     */
    public final PerlUpdater perlUpdater = new PerlUpdater();

    /**
     * stops and perlList are parallel: entry i of one belongs to entry i of the other.
     * StopViewHolder.bind relies on this when it looks up the perl at the stop's index.
     */
    public final List<StopLineInfo> stops = new ArrayList<>();
    public final List<PerlStyleModel> perlList = new ArrayList<>();


    public OnItemClickListener itemClickListener;
    public OnStopClickListener stopClickListener;

    public CharSequence headerText;
    public CharSequence noteText;

    public View.OnClickListener pushListener;
    public View.OnClickListener mapListener;
    public boolean showMapButton;

    public boolean showNote;
    public boolean showLegend;
    public boolean showLower;
    public boolean showUpper;

    public final LayoutInflater inflater;

    public final Context context;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public JourneyDetailsAdapter(Context context, CustomListAdapter primaryRoute, CustomListAdapter secondaryRoute) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.primaryRoute = primaryRoute;
        this.secondaryRoute = secondaryRoute;
    }

    public void updateStops(StopSequence stops, LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;

        // Both lists are emptied together so their indices stay paired. unlinkModels is called on
        // the old models first, while they are still reachable.
        this.stops.clear();
        this.perlList.forEach(PerlStyleModel::unlinkModels);
        this.perlList.clear();

        // The updater receives the full sequence, including stops that the loop below may skip.
        perlUpdater.setStopSequence(stops);
        int stopCount = stops.size();

        SpannableFormatter stopFormatter = new FormatterFactory(context).createOverviewFormatter();

        for (int index = 0; index < stopCount; index++) {
            // First and last are judged by index in the full sequence, not among the shown stops,
            // so if stop 0 is hidden, no shown stop is treated as the first one.
            boolean isFirstStop = index == 0;
            boolean isLastStop = index == stopCount - 1;

            Stop2 stop = stops.get(index);
            // When the config asks for it, a stop whose departure and arrival times are both
            // negative is skipped. For example, with stops A, B and C where only B has both times
            // negative, A and C are added at indices 0 and 1.
            if (MainConfig.getInstance().isHideStopsWithNoTimes() &&
                    stop.getDepartureTime() < 0 &&
                    stop.getArrivalTime() < 0) {
                continue;
            }

            MessageMapping messageMapping = MessageMapping.getInstance(context);

            LocationListAdapter stopLocationInfo = new LocationListAdapter<>(context, messageMapping.getContainer("JourneyDetailsLocation"), stop, false);
            MessageListAdapter additionalStopInfo = new MessageListAdapter<>(context, messageMapping.getContainer("JourneyDetailsLocationInfo"), stop);
            StopLineInfo stopInfo = new StopLineInfo(context, stop, lineProvider, !isFirstStop, !isLastStop,
                    !(isFirstStop || isLastStop), false, stopLocationInfo, null, additionalStopInfo, null);

            PerlStyleModel perl = new ConnectionStopItem.StopListItem(stops, stop, false, stopFormatter);

            // The position is read before the add, so it is the index the new perl receives.
            // stopInfo is then added to stops at that same index.
            int position = perlList.size();
            perlList.add(perl);
            this.stops.add(stopInfo);

            // perlList.get(position) is the perl just added, and the updater is given its index.
            perlUpdater.addPerl(perlList.get(position), 0, position);
        }
    }

    public void startTimer() {
        perlUpdater.setTimer();
    }

    public void stopTimer() {
        perlUpdater.unsetTimer();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the shown stops.
     */
    public StopLineInfo getStop(int position) {
        return stops.get(position);
    }

    public int getStopCount() {
        return stops.size();
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 6 and 8 (first and last stop) share one layout, and type 7 uses the stopover
        // layout. Any other type, including 11, gets the footer.
        switch (viewType) {
            case 1:
                return new HeaderViewHolder(inflater.inflate(R.layout.haf_view_journey_details_header, parent, false));
            case 6:
            case 8:
                StopLineView stopView = (StopLineView) inflater.inflate(R.layout.haf_view_journey_stop, parent, false);
                stopView.setShowLocationAbo(showLocationAbo);
                return new StopViewHolder(stopView);
            case 7:
                StopLineView stopoverView = (StopLineView) inflater.inflate(R.layout.haf_view_journey_stopover, parent, false);
                stopoverView.setShowLocationAbo(showLocationAbo);
                return new StopViewHolder(stopoverView);
        }

        return new FooterViewHolder(inflater.inflate(R.layout.haf_view_journey_details_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Header and footer bind to null. The first and last stop rows bind to the ends of stops,
        // and stopover rows map their position to a stop index.
        switch (viewType) {
            case 1:
            case 11:
                holder.bind(null);
                break;
            case 6:
                holder.bind(stops.get(0));
                break;
            case 7:
                // The offset minus one turns a row position into a stop index, because stops[0]
                // belongs to the first-stop row. With 5 stops, the stopover offset is 2, so
                // positions 2 to 4 bind stops[1] to stops[3].
                int offset = getOffsetForType(viewType) - 1;
                int finalPosition = position - offset;
                holder.bind(stops.get(finalPosition));
                break;
            case 8:
                holder.bind(stops.get(stops.size() - 1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checks every type except the last. A position that falls in none of their ranges is
        // treated as the footer. With 1 stop, the counts are 1,0,0,0,1, so position 0 is the
        // header and position 1 is the footer.
        for (int viewTypeId = 0; viewTypeId < VIEW_TYPES.length - 1; viewTypeId++) {
            int numberOfEntries = getItemCountForType(VIEW_TYPES[viewTypeId]);
            int offset = getOffsetForType(VIEW_TYPES[viewTypeId]);
            // A type with no rows is skipped, so its empty range can never be chosen.
            if (numberOfEntries == 0 || (position < offset || position >= offset + numberOfEntries)) {
                continue;
            }
            return VIEW_TYPES[viewTypeId];
        }
        return VIEW_TYPES[VIEW_TYPES.length - 1];
    }

    @Override
    public int getItemCount() {
        // Adds the rows of every type. With 5 stops this gives 1+1+3+1+1 = 7 rows.
        int result = 0;
        for (int viewType : VIEW_TYPES) {
            result += getItemCountForType(viewType);
        }
        return result;
    }

    public int getItemCountForType(int viewType) {
        switch (viewType) {
            case 1:
            case 11:
                return 1;
            case 6:
            case 8:
                // The first and last stop rows appear only when there are at least two stops. With
                // fewer, no stop rows are shown even though stops may hold one entry.
                return (stops.size() >= 2) ? 1 : 0;
            case 7:
                // Stopovers are all stops except the two ends, and the count never goes below
                // zero.
                return Math.max(0, stops.size() - 2);
            default:
                return 0;
        }
    }

    public int getOffsetForType(int viewType) {
        // The offset is the number of rows of all types listed before viewType. For example, the
        // last-stop offset with 5 stops is 1+1+3 = 5. An unknown type yields the total row count.
        int offset = 0;
        for (int type : VIEW_TYPES) {
            if (type == viewType) {
                break;
            }
            offset += getItemCountForType(type);
        }
        return offset;
    }

    public final boolean isLast(StopLineInfo stop) {
        // indexOf uses equals and returns the first match, so a stop is last only if its first
        // occurrence is at the end.
        return stops.indexOf(stop) == stops.size() - 1;
    }

    public void setSecondaryRoute(CustomListAdapter lowerList) {
        this.secondaryRoute = lowerList;
    }

    public void setQuickactionListener(QuickactionView.ButtonVisibility listener) {
        this.quickactionListener = listener;
    }

    /**
     * The text goes into the header's error text view, which is visible only while showNote is
     * true.
     */
    public void setHeaderText(CharSequence error) {
        this.headerText = error;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLineProvider(StyledLineResourceProvider lineProvider) {
        this.lineProvider = lineProvider;
    }

    public void setMapListener(View.OnClickListener mapListener) {
        this.mapListener = mapListener;
    }

    /**
     * The note text is set on the footer's note view each time the footer binds.
     */
    public void setNoteText(Spanned note) {
        this.noteText = note;
    }

    public void setStopClickListener(OnStopClickListener stopClickListener) {
        this.stopClickListener = stopClickListener;
    }

    public void setPrimaryRoute(CustomListAdapter primaryRoute) {
        this.primaryRoute = primaryRoute;
    }

    public void setPushListener(View.OnClickListener pushListener) {
        this.pushListener = pushListener;
    }

    public void setShowMapButton(boolean showMapButton) {
        this.showMapButton = showMapButton;
    }

    /**
     * showNote controls the visibility of the header's error text.
     */
    public void setShowNote(boolean showNote) {
        this.showNote = showNote;
    }

    /**
     * showLegend controls the visibility of the header's progress view.
     */
    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public void setShowLower(boolean showLower) {
        this.showLower = showLower;
    }

    public void setShowUpper(boolean showUpper) {
        this.showUpper = showUpper;
    }

    public interface OnStopClickListener {
        void onStopClick(View view, Stop2 stop);
    }

    /**
     * A common base, so onBindViewHolder can call bind on any holder. Header and footer holders
     * receive null.
     */
    public abstract static class BindingViewHolder<T> extends RecyclerView.ViewHolder {

        public BindingViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(T data);
    }

    public class FooterViewHolder extends BindingViewHolder<Void> {
        public final CustomListView lowerList;
        public final TextView noteView;

        public FooterViewHolder(View itemView) {
            super(itemView);

            lowerList = itemView.findViewById(R.id.rt_lower_lv);
            noteView = itemView.findViewById(R.id.text_note);

            // The click listener is set once, at creation. bind only swaps the adapter.
            lowerList.setOnItemClickListener(new MessageItemClickListener(itemView.getContext()));
        }

        @Override
        public void bind(Void data) {
            // Passing null detaches the list's adapter while the lower section is hidden.
            lowerList.setAdapter(showLower ? secondaryRoute : null);

            noteView.setText(noteText);

            // The legend text is set only for the REAL_ICON delay format. Otherwise bind leaves
            // the legend view as it was.
            if (MainConfig.getInstance().getDelayedTimeFormat() == MainConfig.DelayedTimeFormat.REAL_ICON) {
                ViewUtils.setTextAndVisibility(itemView.findViewById(R.id.text_legend), StringUtils.getRealTimeNoteText(itemView.getContext()));
            }

            ViewUtils.setVisible(lowerList, showLower);
        }
    }

    public class HeaderViewHolder extends BindingViewHolder<Void> {
        public final CustomListView listView;
        public final QuickactionView quickactions;
        public final TextView errorText;
        public final View progressView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            listView = itemView.findViewById(R.id.rt_upper_lv);
            quickactions = itemView.findViewById(R.id.journey_detail_navigation_quickactions);
            errorText = itemView.findViewById(R.id.text_error_message);
            progressView = itemView.findViewById(R.id.progress_load);

            listView.setOnItemClickListener(new MessageItemClickListener(itemView.getContext()));
        }

        @Override
        public void bind(Void data) {
            // Passing null detaches the upper list's adapter while showUpper is false.
            listView.setAdapter(showUpper ? primaryRoute : null);

            quickactions.applyVisibility(quickactionListener);
            quickactions.setMapButtonEnabled(showMapButton);
            errorText.setText(headerText);

            ViewUtils.setVisible(listView, showUpper);
            ViewUtils.setVisible(errorText, showNote);
            ViewUtils.setVisible(progressView, showLegend);

            quickactions.setPushListener(pushListener);
            quickactions.setMapListener(mapListener);
        }
    }

    public class StopViewHolder extends BindingViewHolder<StopLineInfo> implements View.OnClickListener {
        public final StopLineView stopView;
        public StopLineInfo boundStop;

        public StopViewHolder(View itemView) {
            super(itemView);
            // onCreateViewHolder always passes a StopLineView for types 6 to 8, which satisfies
            // this check.
            if (!(itemView instanceof StopLineView)) {
                throw new IllegalArgumentException("itemView must be " + StopLineView.class.getName());
            }
            itemView.setOnClickListener(this);
            stopView = (StopLineView) itemView;
        }

        private void onItemClicked(int position, View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        }

        @Override
        public void bind(StopLineInfo stopLineInfo) {
            // The bound info is kept so onClick can report its Stop2.
            boundStop = stopLineInfo;
            stopView.setShowBottomDivider(!isLast(stopLineInfo));
            stopView.setStop(stopLineInfo);
            // This is the index into stops and perlList, not the adapter position.
            int position = stops.indexOf(stopLineInfo);

            PerlStyleModel perl = perlList.get(position);
            // Observers tied to lifecycleOwner are removed before the model is set on the perl
            // view again, so rebinding starts without that owner's old observers.
            perl.removeObservers(lifecycleOwner);
            stopView.getPerlView().setModel(perl, lifecycleOwner);
            stopLineInfo.applyStyle(perl);
            perlUpdater.update();

            View aboButton = stopView.getLocationAboButton();
            if (aboButton != null) {
                // The lambda captures the stop index and passes it on as the position given to
                // itemClickListener.
                aboButton.setOnClickListener((view) -> onItemClicked(position, view));
            }
        }

        @Override
        public void onClick(View v) {
            // stopClickListener must be set before a stop row is tapped.
            stopClickListener.onStopClick(v, boundStop.getStop());
        }
    }
}
