/*
 * Shows the connection overview: start and target names, a date-time button, earlier and later
 * buttons, an error text and swipe-to-refresh. The view tree is inflated once and reused on later
 * onCreateView calls, and each call binds the views again to LiveData from the request and
 * overview view models obtained through the holder. The observers for connections, loading and
 * toast events are registered only once per lifecycle, guarded by observersRegistered, which
 * onDestroy resets. Click and refresh handling goes through separate listener classes, each built
 * with a reference to this screen.
 */
package de.talnolor.planner.overview;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.framework.BindingSupportTalnolorView;
import de.talnolor.framework.TalnolorView;
import de.talnolor.planner.PlannerActions;
import de.talnolor.planner.PlannerViewModelHolder;
import de.talnolor.utils.ViewUtils;

public class KidsAppOverviewScreen extends BindingSupportTalnolorView {

    private final PlannerViewModelHolder viewModelHolder;
    /**
     * actions, rootView, swipeRefresh and adapter are package-visible, so classes in the same
     * package can reach them.
     */
    final PlannerActions actions;
    View rootView;
    SwipeRefreshLayout swipeRefresh;
    OverviewAdapter adapter;
    private Button dateTimeButton;
    private Button earlierButton;
    private Button laterButton;
    private TextView errorTextView;
    private boolean observersRegistered;

    /**
     * Menu actions and the back screen are set before any view exists, since they do not depend on
     * the layout.
     */
    public KidsAppOverviewScreen(TalnolorView backScreen, PlannerViewModelHolder viewModelHolder, PlannerActions actions) {
        this.viewModelHolder = viewModelHolder;
        this.actions = actions;

        addDefaultMenuActions();

        setBackScreen(backScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View lookups, the title and the listeners are set up only on first creation; a reused
        // rootView keeps them.
        if (rootView == null) {
            setTitle(getContext().getString(R.string.haf_title_conn_overview));

            rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_kids_app_overview, container, false);

            swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
            dateTimeButton = rootView.findViewById(R.id.button_datetime);
            earlierButton = rootView.findViewById(R.id.button_earlier);
            laterButton = rootView.findViewById(R.id.button_later);
            errorTextView = rootView.findViewById(R.id.text_connection_error);

            setupToolbar();
            ViewUtils.setSwipeRefreshColors(swipeRefresh);
        }

        // This runs on every call, including when rootView is reused, so all bindings are set up
        // again each time. Observers are registered once for each lifecycle of the screen.
        layoutTabletContent();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observers end with this lifecycle; a screen shown again registers them anew.
        observersRegistered = false;
    }

    private void layoutTabletContent() {
        bindText(rootView.findViewById(R.id.text_start), viewModelHolder.getOrCreateRequestViewModel().getStartLocationName());
        bindText(rootView.findViewById(R.id.text_target), viewModelHolder.getOrCreateRequestViewModel().getDestinationLocationName());
        bindText(dateTimeButton, viewModelHolder.getOrCreateRequestViewModel().getDateTimeText());

        // The earlier and later buttons share one flag, so they are always enabled and shown
        // together.
        bindEnabled(earlierButton, viewModelHolder.getOrCreateOverviewViewModel().isScrollingEnabled());
        bindEnabled(laterButton, viewModelHolder.getOrCreateOverviewViewModel().isScrollingEnabled());
        bindVisibleOrGone(earlierButton, viewModelHolder.getOrCreateOverviewViewModel().isScrollingVisible());
        bindVisibleOrGone(laterButton, viewModelHolder.getOrCreateOverviewViewModel().isScrollingVisible());
        bindEnabled(dateTimeButton, viewModelHolder.getOrCreateOverviewViewModel().isDateTimeChangeEnabled());
        bindVisibleOrGone(dateTimeButton, viewModelHolder.getOrCreateOverviewViewModel().isDateTimeButtonVisible());
        // The error view gets both its visibility and its text from the overview view model, so it
        // shows the message only when there is no data.
        bindVisibleOrGone(errorTextView, viewModelHolder.getOrCreateOverviewViewModel().isErrorTextVisible());
        bindText(errorTextView, viewModelHolder.getOrCreateOverviewViewModel().getErrorText());

        // Without this guard, each reuse of rootView would add another set of observers, and each
        // toast or connections update would be handled several times.
        if (observersRegistered) {
            return;
        }
        observersRegistered = true;
        // These observers use this screen as lifecycle owner, so they are removed when it is
        // destroyed; that is why onDestroy clears the flag.
        viewModelHolder.getOrCreateOverviewViewModel().getConnections().observe(this, new ConnectionsObserver(this));

        viewModelHolder.getOrCreateOverviewViewModel().isLoading().observe(this, new LoadingObserver(this));

        viewModelHolder.getOrCreateOverviewViewModel().getOnShowToastEvent().observeEvent(this, new ToastObserver(this));
    }

    private void setupToolbar() {
        // Each view is null-checked, so a layout without one of these views still gets listeners
        // for the others.
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new RefreshListener(this));
            ViewUtils.setSwipeRefreshColors(swipeRefresh);
        }
        if (dateTimeButton != null) {
            dateTimeButton.setOnClickListener(new DateTimeClickListener(this));
        }
        if (earlierButton != null) {
            earlierButton.setOnClickListener(new EarlierClickListener(this));
        }
        if (laterButton != null) {
            laterButton.setOnClickListener(new LaterClickListener(this));
        }
    }
}
