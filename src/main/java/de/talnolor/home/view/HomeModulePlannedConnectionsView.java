/*
 * Shows the connection history as a horizontal pager whose pages each hold up to three
 * connections, or a text message when there are none. init stores the activity and navigation
 * handler and installs a PlannedConnectionsAdapter, which reads the history list once and derives
 * the page count from it. Each page holder takes its slice of three items and hands it to a
 * PlannedConnectionsPage, which inflates one row per connection. Tapping a row opens a connection
 * details screen through the stored handler, so init must run before any row can be tapped. In
 * right-to-left layouts pages are bound in reverse and the pager is moved to its last position.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.menu.navigationactions.Home;
import de.talnolor.data.Connection;
import de.talnolor.data.history.ConnectionHistoryItem;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.Bindable;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

import java.util.List;

public class HomeModulePlannedConnectionsView extends HomeModulePagerView implements ModulePauseListener {
    /**
     * Set only by init; openConnection uses it to build the details screen, so it is null until
     * init runs.
     */
    public ComponentActivity activity;
    /**
     * Set only by init; openConnection navigates through it.
     */
    public ViewNavigation navigationHandler;


    /**
     * Null until init, which is why onPause checks it before reinstalling it.
     */
    public PlannedConnectionsAdapter adapter;

    public HomeModulePlannedConnectionsView(Context context) {
        this(context, null);
    }

    public HomeModulePlannedConnectionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeModulePlannedConnectionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The pager layout is inflated here, so pager views exist before init attaches an adapter.
        setupLayout();
    }

    @Override
    public void onPause() {
        if (adapter != null) {
            setPagerAdapter(adapter);
        }
        if (AppUtils.isRtl(getContext())) {
            if(adapter != null && pager != null) {
                // In RTL the last adapter position binds page 0 (see onBindViewHolder), so this
                // shows the first page of history.
                pager.setCurrentItem(adapter.getItemCount() - 1);
            }
        }
    }

    public void init(ComponentActivity activity, ViewNavigation navigationHandler) {
        this.activity = activity;
        this.navigationHandler = navigationHandler;
        adapter = new PlannedConnectionsAdapter();
        setPagerAdapter(adapter);
    }

    public final void setupLayout() {
        initPagerViews(R.layout.haf_view_home_module_plannedconnections, R.id.home_module_plannedconnections_pager,
                R.id.home_module_plannedconnections_page_indicator);
    }

    /**
     * One pager page: a vertical list of at most three connection rows that fills the page and is
     * rebuilt from scratch by each setItems call.
     */
    public class PlannedConnectionsPage extends LinearLayout {

        public final LayoutInflater inflater;
        public final ViewGroup.LayoutParams itemParams;

        public PlannedConnectionsPage(Context context) {
            super(context);
            itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            setOrientation(LinearLayout.VERTICAL);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            inflater = LayoutInflater.from(context);
        }

        public View createEmptyView() {
            TextView emptyTextView = new TextView(getContext());
            emptyTextView.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            emptyTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // These padding values are raw pixels, not density-independent units.
            emptyTextView.setPadding(0, 8, 0, 8);
            emptyTextView.setText(R.string.haf_history_no_favorites);
            return emptyTextView;
        }

        public void setItems(ConnectionHistoryItem[] items) {
            // Holders are recycled across positions, so the old rows must go first or a rebind
            // would stack new rows under them.
            removeAllViews();
            // An empty slice happens only when the whole history is empty; the page then shows a
            // single centred message.
            if (items.length == 0) {
                addView(createEmptyView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return;
            }
            for (HistoryItem item : items) {
                View itemView = inflater.inflate(R.layout.haf_view_plannedconnection_item, this, false);
                // Assumes every history item carries a Connection as its data.
                Connection connection = (Connection) item.getData();

                // set text
                ViewUtils.setTextAndVisibility((TextView) itemView.findViewById(R.id.text_history_item_from_time),
                        StringUtils.getStopTime(getContext(), connection.getOrigin().getDepartureTime(), true));
                ViewUtils.setTextAndVisibility((TextView) itemView.findViewById(R.id.text_history_item_from),
                        connection.getOrigin().getLocation().getName());
                ViewUtils.setTextAndVisibility((TextView) itemView.findViewById(R.id.text_history_item_to_time),
                        StringUtils.getStopTime(getContext(), connection.getDestination().getArrivalTime(), true));
                ViewUtils.setTextAndVisibility((TextView) itemView.findViewById(R.id.text_history_item_to),
                        connection.getDestination().getLocation().getName());
                ViewUtils.setTextAndVisibility((TextView) itemView.findViewById(R.id.text_history_item_time),
                        StringUtils.getNiceDate(getContext(), connection.getDepartureDate()));
                addView(itemView, itemParams);

                // The lambda captures this row's connection, so each row opens its own details.
                itemView.setOnClickListener((v) -> openConnection(connection, v));
            }
        }

        /**
         * Records the press, builds a details screen for the connection on the stored activity,
         * and navigates with the Home action; both fields come from init.
         */
        private void openConnection(Connection connection, View view) {
            trackPress();
            ConnectionDetailsScreen connectionScreen = new ConnectionDetailsScreen.ConnectionDetailsBuilder(activity, connection)
                    .build();
            navigationHandler.navigateTo(connectionScreen, Home.INSTANCE, 7);
        }
    }


    /**
     * Each adapter position is one page of up to three connection history entries rather than a
     * single entry.
     */
    public class PlannedConnectionsAdapter extends RecyclerView.Adapter<PlannedConnectionsAdapter.PlannedConnectionsPageHolder> {

        public final List<HistoryItem<Connection>> items;
        public final boolean rtl;

        public PlannedConnectionsAdapter() {
            // The item list and the RTL flag are both read once, when the adapter is created.
            this.items = History.getConnectionHistory().getItems();
            this.rtl = AppUtils.isRtl(getContext());
        }

        @NonNull
        @Override
        public PlannedConnectionsPageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PlannedConnectionsPageHolder(new PlannedConnectionsPage(getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull PlannedConnectionsPageHolder holder, int position) {
            // Mirrors positions in RTL: with 3 pages, position 0 binds page 2 and position 2 binds
            // page 0.
            holder.bind(rtl ? getItemCount() - position - 1 : position);
        }

        @Override
        public int getItemCount() {
            // Rounds up to whole pages and keeps at least one so the empty message has a page: 7
            // items give ceil(2.33) = 3 pages, and 0 items give max(0, 1) = 1.
            return Math.max((int) Math.ceil(items.size() / 3f), 1);
        }

        public class PlannedConnectionsPageHolder extends RecyclerView.ViewHolder implements Bindable<Integer> {

            public final PlannedConnectionsPage page;

            public PlannedConnectionsPageHolder(@NonNull PlannedConnectionsPage page) {
                super(page);
                this.page = page;
            }

            @Override
            public void bind(Integer position) {
                // The page index becomes a start offset into the history list.
                int offset = 3 * position;
                // The last page may be partial: with 7 items, page 2 has offset 6 and takes min(3,
                // 1) = 1 item. An empty history gives 0 items and so the empty view.
                int maxItems = Math.min(3, items.size() - offset);
                ConnectionHistoryItem[] currentPageItems = new ConnectionHistoryItem[maxItems];
                for (int i = 0; i < maxItems; i++) {
                    // Assumes each connection history item is a ConnectionHistoryItem.
                    currentPageItems[i] = (ConnectionHistoryItem) items.get(offset + i);
                }
                page.setItems(currentPageItems);
            }
        }
    }
}
