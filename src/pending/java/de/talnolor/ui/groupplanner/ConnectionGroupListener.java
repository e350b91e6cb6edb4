/*
 * Drives one expandable group of connection results: expanding it starts a search through a
 * ConnectionRequestService, and collapsing it cancels the search. Request events come back through
 * an inner listener. That listener feeds the connection holder into an adapter and turns each
 * adapter row into a clickable view. It then hands the views to the view provider and refreshes
 * the ExpandView on the main looper. A second inner class turns scroll-button clicks into earlier,
 * later, first and last requests. Scroll buttons are hidden while a request runs and shown again
 * once results or an error arrive.
 */
package de.talnolor.ui.groupplanner;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.InternetException;
import de.talnolor.common.R;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionHolder;
import de.talnolor.data.DataUtils;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.ConnectionRequestListener;
import de.talnolor.data.request.connection.ConnectionRequestService;
import de.talnolor.data.request.connection.DefaultConnectionRequestListener;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.ui.adapter.ConnectionOverviewStandardAdapter;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.planner.screen.ConnectionOverviewScreen;
import de.talnolor.ui.view.ConnectionHintView;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ErrorMessageFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Processes the change of the state of an {@link ExpandView} and creates a new connection request for the passed configuration.
 * Uses the {@link ConnectionExpandViewProvider} to set the Intermediate Views.
 *
 * @see ExpandView
 * @see ConnectionExpandViewProvider
 */
public class ConnectionGroupListener implements ExpandView.ExpandStateListener {

    ConnectionExpandViewProvider viewProvider;
    TalnolorContext talnolorContext;
    ExpandView expandView;
    ConnectionOverviewStandardAdapter adapter;
    ConnectionRequestService requestService;

    private ConnectionGroupConfiguration configuration;

    /**
     * Creates an ConnectionGroupListener for the passed configuration.
     *
     * @param expandView   The view which will receive the expanded views.
     * @param context      The TalnolorContext which is used to create the requests.
     * @param service      The service for bind the events.
     * @param viewProvider The utility class which will be used to set infos and buttons for the intermediate views.
     * @param configuration    The configuration for the new request.
     */
    public ConnectionGroupListener(ExpandView expandView, TalnolorContext context, ConnectionRequestService service,
                                   ConnectionExpandViewProvider viewProvider, ConnectionGroupConfiguration configuration) {

        this.configuration = configuration;
        this.viewProvider = viewProvider;
        this.talnolorContext = context;
        this.expandView = expandView;
        // The adapter starts with no connection holder. showErrorMessage uses this to tell whether
        // any results have arrived yet.
        adapter = new ConnectionOverviewStandardAdapter(this.talnolorContext.getContext(), null, false);
        requestService = service;

        // Every request outcome (start, completion, changed or refreshed connections, errors)
        // reaches this class only through this handler.
        service.addRequestListener(new ConnectionRequestHandler());
        // Without this step no buttons exist: updateScrollButtons does nothing, and the first/last
        // setters find null buttons.
        if (configuration.isScrollable()) {
            viewProvider.setupScrollButtons(new ScrollButtonHandler());
        }
    }

    @Override
    public void onExpandedChanged(ExpandView expandView, boolean expand) {
        if (expand) {
            requestService.search();
        } else {
            requestService.cancel();
        }
    }

    private void updateScrollButtons(boolean enabled) {
        // Non-scrollable groups have no buttons, so the call is skipped; otherwise the visibility
        // change is posted through AppUtils.runOnUiThread.
        if (configuration.isScrollable()) {
            AppUtils.runOnUiThread(() -> viewProvider.setScrollButtonsVisible(enabled));
        }
    }

    private List<View> buildViews(ConnectionOverviewStandardAdapter connectionOverviewAdapter) {
        List<View> newViews = new ArrayList<>(connectionOverviewAdapter.getCount());
        // This LinearLayout is created only to serve as the parent argument for the adapter's
        // getView.
        LinearLayout container = new LinearLayout(talnolorContext.getContext());
        for (int i = 0; i < connectionOverviewAdapter.getCount(); i++) {
            View viewForRow = connectionOverviewAdapter.getView(i, container);
            viewForRow.setOnClickListener(createClickListener(i));
            newViews.add(viewForRow);
        }
        return newViews;
    }

    /**
     * The holder is read when the row is clicked, not when it was built. The index i is the row's
     * position in buildViews.
     */
    private View.OnClickListener createClickListener(final int i) {
        return view -> talnolorContext.getTalnolorViewNavigation()
                .navigateTo(
                        new ConnectionDetailsScreen(adapter.getConnectionHolder())
                                .setConnectionIndex(i)
                );
    }

    private void showViews(List<View> views) {
        viewProvider.setExpandedViews(views);
        // The provider receives the list at once. The ExpandView refresh is posted to the main
        // looper, so it runs on the UI thread after the list has been replaced.
        new Handler(Looper.getMainLooper()).post(ConnectionGroupListener.this::updateViews);
    }

    private void updateViews() {
        expandView.updateView(true);
        expandView.setExpandArrowVisibility();
    }

    class ConnectionRequestHandler extends DefaultConnectionRequestListener {
        @Override
        public void onInternetException(InternetException e) {
            showErrorMessage(ErrorMessageFormatter.formatErrorForOutput(talnolorContext.getContext(), e));
        }

        @Override
        public void onError(RequestError requestError) {
            showErrorMessage(ErrorMessageFormatter.formatErrorForOutput(talnolorContext.getContext(), requestError));
        }

        @Override
        public void onActionStart(ConnectionRequestListener.ConnectionRequestAction action) {
            // The loading indicator is turned on and the scroll buttons are hidden;
            // onActionComplete or showErrorMessage reverses this.
            viewProvider.setLoading(true);
            updateScrollButtons(false);
        }

        @Override
        public void onActionComplete(ConnectionRequestListener.ConnectionRequestAction action) {
            viewProvider.setLoading(false);
            // The rows are rebuilt here only to test for emptiness; when rows exist they are
            // discarded, since onConnectionsChanged has already shown them.
            List<View> views = buildViews(adapter);
            // With no rows, the adapter's empty view with a "no connection" message is shown
            // instead, and the scroll buttons stay hidden.
            if (views.isEmpty()) {
                adapter.setErrorMessage(talnolorContext.getContext().getText(R.string.haf_no_connection));
                views.add(adapter.getEmptyView(null));
                showViews(views);
            } else {
                updateScrollButtons(true);
            }
        }

        @Override
        public void onConnectionsChanged(ConnectionRequestListener.ConnectionRequestAction action, ConnectionHolder holder) {
            adapter.setConnectionHolder(holder);
            adapter.setViaAddressAllowed(configuration.isViaAddressAllowed());
            updateFirstLastButtons(holder);

            List<View> newViews = buildViews(adapter);

            // The hint check needs request parameters and a config flag that counts as true when
            // unset.
            if (holder.getRequestParams() != null && TalnolorConfig.getInstance().getBool("OVERVIEW_SHOW_HINT_NO_CON_FOUND_SEARCH_DATE", true)) {
                MyCalendar searchDate = holder.getRequestParams().getDate();
                // When the request has no date, a new MyCalendar is used both for the check and
                // for the hint's date text.
                if (searchDate == null) {
                    searchDate = new MyCalendar();
                }
                if (!DataUtils.hasConnectionsForSearchDate(searchDate, holder)) {
                    ConnectionHintView hintView = new ConnectionHintView(talnolorContext.getContext());
                    hintView.setHintText(R.string.haf_no_connection_date_of_search);
                    hintView.setDateText(searchDate);
                    // The hint goes before the rows; the provider then inserts the loading view
                    // ahead of it.
                    newViews.add(0, hintView);
                }
            }

            showViews(newViews);
        }

        @Override
        public void onConnectionRefreshed(Connection connection, ConnectionHolder holder) {
            if (holder != null) {
                // Refreshing a single connection rebuilds the whole list through
                // onConnectionsChanged; a null holder is ignored.
                onConnectionsChanged(ConnectionRequestListener.ConnectionRequestAction.REFRESH_SINGLE, holder);
            }
        }

        private void updateFirstLastButtons(ConnectionHolder holder) {
            // Example: with first/last allowed and holder.getFirst() returning a non-null value,
            // the first button is disabled; with a null holder, both buttons are enabled.
            viewProvider.setFirstButtonEnabled(configuration.isFirstLastAllowed() && (holder == null || holder.getFirst() == null));
            viewProvider.setLastButtonEnabled(configuration.isFirstLastAllowed() && (holder == null || holder.getLast() == null));
        }

        private void showErrorMessage(String message) {
            // When earlier results exist, the error appears as a toast only while a
            // ConnectionOverviewScreen is current, which also restores the buttons and hides the
            // loader; on any other screen nothing happens. Without results, a dialog is shown.
            if (adapter.getConnectionHolder() != null) {
                if (talnolorContext.getTalnolorViewNavigation().getCurrentScreen(false) instanceof ConnectionOverviewScreen) {
                    updateScrollButtons(true);
                    viewProvider.setLoading(false);

                    AppUtils.runOnUiThread(() -> Toast.makeText(talnolorContext.getContext(), message, Toast.LENGTH_LONG).show());
                }
            } else {
                AppUtils.runOnUiThread(() -> new AlertDialog.Builder(talnolorContext.getContext())
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show());
            }
        }
    }

    class ScrollButtonHandler implements ConnectionExpandViewProvider.ScrollButtonListener {

        @Override
        public void onEarlier() {
            // Each action hides the buttons before its request starts; they come back through
            // onActionComplete with rows or through showErrorMessage.
            updateScrollButtons(false);
            requestService.scrollUp();
        }

        @Override
        public void onLater() {
            updateScrollButtons(false);
            requestService.scrollDown();
        }

        @Override
        public void onFirst() {
            updateScrollButtons(false);
            requestService.searchFirst();
        }

        @Override
        public void onLast() {
            updateScrollButtons(false);
            requestService.searchLast();
        }
    }
}
