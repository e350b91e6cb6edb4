/*
 * Shows the details of one connection in the kids app, driven by the details and request view
 * models from the shared holder. The view is inflated once and reused, but its observers are bound
 * again on every onCreateView. Swipe refresh, the navigation button and the optional map menu
 * action all read the connection currently held by the details view model and hand it to
 * PlannerActions.
 */
package de.talnolor.planner.details;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.data.Connection;
import de.talnolor.framework.BindingSupportTalnolorView;
import de.talnolor.framework.TalnolorView;
import de.talnolor.planner.PlannerActions;
import de.talnolor.planner.PlannerViewModelHolder;
import de.talnolor.utils.material.SwipeRefreshLayoutUtils;

public class KidsAppDetailsScreen extends BindingSupportTalnolorView {

    final PlannerViewModelHolder viewModelHolder;
    final PlannerActions actions;

    ConnectionSliceAdapter adapter;
    View rootView;
    SwipeRefreshLayout swipeRefresh;
    private View startNavigationButton;

    public KidsAppDetailsScreen(TalnolorView backScreen, PlannerViewModelHolder viewModelHolder, PlannerActions plannerActions) {
        this.viewModelHolder = viewModelHolder;
        this.actions = plannerActions;
        setBackScreen(backScreen);
        addDefaultMenuActions();
        // The map menu action is added only when this config flag is set; it is off by default.
        if (TalnolorConfig.getInstance().getBool("KIDSAPP_MAP_ENABLED", false)) {
            addSimpleMenuAction(R.string.haf_action_kids_mobility_map, de.talnolor.android.R.drawable.haf_action_mobility_map, 0, this::addDefaultActions);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, toolbar listeners and colours happen only once; later calls return the same
        // root view.
        if (rootView == null) {
            setTitle(getContext().getString(R.string.haf_title_conn_details));
            rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_kids_app_details, container, false);
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
            startNavigationButton = rootView.findViewById(R.id.fab_start_navigation);
            setupToolbar();
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefresh);
        }
        // This runs on every call, so bindings and observers are attached again each time the view
        // is created.
        layoutTabletContent();
        return rootView;
    }

    private void layoutTabletContent() {
        bindText((TextView) rootView.findViewById(R.id.text_start), viewModelHolder.getOrCreateRequestViewModel().getStartLocationName());
        bindText((TextView) rootView.findViewById(R.id.text_target), viewModelHolder.getOrCreateRequestViewModel().getDestinationLocationName());

        bindEnabled(startNavigationButton, viewModelHolder.getOrCreateDetailsViewModel().isNavigationButtonEnabled());

        // Each new connection builds a fresh ConnectionSliceAdapter rather than updating the old
        // one.
        viewModelHolder.getOrCreateDetailsViewModel().getConnection().observe(this, connection -> {
            adapter = new ConnectionSliceAdapter(getContext(), connection, this);
            ((RecyclerView) rootView.findViewById(R.id.list_connection)).setAdapter(adapter);
        });

        viewModelHolder.getOrCreateDetailsViewModel().isRefreshing().observe(this, isRefreshing -> swipeRefresh.setRefreshing(isRefreshing));

        viewModelHolder.getOrCreateDetailsViewModel().getOnShowToastEvent().observeEvent(this, message -> {
            // applyResource posts null for every non-error resource, so only real error messages
            // show a toast.
            if (message != null) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupToolbar() {
        // findViewById may return null if the layout lacks a view, so listeners are set only on
        // views that were found.
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(() -> {
                // refresh connection when user is swiping refresh
                Connection connection = viewModelHolder.getOrCreateDetailsViewModel().getConnection().getValue();
                // Before any connection has loaded there is nothing to refresh, so the swipe does
                // nothing.
                if (connection != null) {
                    actions.refreshConnection(connection);
                }
            });
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefresh);
        }
        if (startNavigationButton != null) {
            startNavigationButton.setOnClickListener(v -> {
                // The connection may be null here; the button is bound as enabled only while a
                // non-cancelled connection is loaded.
                actions.showNavigate(this, viewModelHolder.getOrCreateDetailsViewModel().getConnection().getValue());
            });
        }
    }

    private void addDefaultActions() {
        Connection connection = viewModelHolder.getOrCreateDetailsViewModel().getConnection().getValue();
        // The map needs a loaded connection; with none, the menu action does nothing.
        if (connection != null) {
            actions.showConnectionOnMap(this, connection, getTitle());
        }
    }
}
