package de.talnolor.ticketing.web.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.ticketing.web.TicketWebScreen;
import de.talnolor.utils.ViewUtils;

/**
 * A class that shows all tickets purchased by the user and allows him to see the status of each
 * ticket.
 */
public class TicketWebOverviewScreen extends TalnolorViewFragment {

    private TicketWebOverviewAdapter adapter;
    private TicketOverviewViewModel viewModel;
    private RecyclerView recyclerView;
    private TextView footerText;
    private TextView noTicketsText;
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so each view lifetime has
     * exactly one registration.
     */
    private FetchResultReceiver fetchResultReceiver = new FetchResultReceiver();

    public TicketWebOverviewScreen() {
        enableDefaultMenuActions();

        String ticketingUrl = TalnolorConfig.getInstance().getString("TICKETING_WEB_LOAD_TICKETS_URL");
        // The reload action exists only when a non-empty URL is configured. The lambda captures
        // this URL at construction time.
        if (ticketingUrl != null && ticketingUrl.length() > 0) {
            addSimpleMenuAction(R.string.haf_ticket_reload,
                    de.talnolor.android.R.drawable.haf_action_ticket_reload, 0,
                    () -> reloadTickets(ticketingUrl));
        }
    }

    // MARK - Actions

    /**
     * Method to load new tickets which is called by the menu.
     *
     * @param url the url to request new tickets
     */
    private void reloadTickets(String url) {
        // Reloading opens a TicketWebScreen with this screen as its back screen.
        showTicketWebScreen(url);
    }


    // MARK - Screen Lifecycle Management
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup mainView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_ticket_web_overview, container, false);
        recyclerView = mainView.findViewById(R.id.ticketweb_tickets_recyclerview);
        footerText = mainView.findViewById(R.id.ticketweb_footer_text);
        noTicketsText = mainView.findViewById(R.id.ticketweb_no_tickets_text);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // This must run after recyclerView, footerText and noTicketsText are assigned, because it
        // uses all three.
        layoutTabletContent();

        // The action must match the action of the broadcast sender.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(fetchResultReceiver,
                new IntentFilter("TICKET_FETCH_RESULT"));
        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(fetchResultReceiver);
    }

    // MARK - Fill Screen

    /**
     * Fills the content of the screen.
     */
    private void layoutTabletContent() {
        if (recyclerView != null) {
            // The tickets are the stored entitlements of the view model (valid ones first); the
            // footer (valid ticket count, last purchase) is built there as well.
            viewModel = new ViewModelProvider(this).get(TicketOverviewViewModel.class);
            adapter = new TicketWebOverviewAdapter(requireActivity(), ViewNavigationKt.getViewNavigation(this), viewModel);
            recyclerView.setAdapter(adapter);
            viewModel.getEntitlements().observe(getViewLifecycleOwner(), tickets -> {
                adapter.updateTickets(tickets);
                // show the empty hint when there are no tickets
                ViewUtils.setVisibility(noTicketsText, tickets.isEmpty());
            });
            viewModel.getFooterText().observe(getViewLifecycleOwner(),
                    text -> footerText.setText(text == null ? "" : text.get(requireContext())));
        }
    }

    private void showTicketWebScreen(String url) {
        // the web screen loads the URL on top of this view; its result comes back as TICKET_FETCH_RESULT
        TicketWebScreen nextView = TicketWebScreen.newInstance(url, "", "", "", null, null, false);
        ViewNavigationKt.getViewNavigation(this).showScreen(nextView, 7);
    }

    class FetchResultReceiver extends BroadcastReceiver {

        private FetchResultReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Fetched tickets are synchronized into the entitlements, which the list observes.
            viewModel.refresh();
        }
    }
}
