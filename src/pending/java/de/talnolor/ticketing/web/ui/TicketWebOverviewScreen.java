package de.talnolor.ticketing.web.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.TalnolorViewNavigation;
import de.talnolor.common.R;
import de.talnolor.data.MyCalendar;
import de.talnolor.framework.TalnolorView;
import de.talnolor.ticketing.web.Ticket;
import de.talnolor.ticketing.web.TicketStorage;
import de.talnolor.ticketing.web.TicketWebScreen;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

import java.util.List;

/**
 * A class that shows all tickets purchased by the user and allows him to see the status of each
 * ticket.
 */
public class TicketWebOverviewScreen extends TalnolorView {

    private TicketWebOverviewAdapter adapter;
    private RecyclerView recyclerView;
    private TextView footerText;
    private TextView noTicketsText;
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so each view lifetime has
     * exactly one registration.
     */
    private FetchResultReceiver fetchResultReceiver = new FetchResultReceiver();

    /**
     * Constructor
     *
     * @param context    the context
     * @param backScreen the back screen
     */
    public TicketWebOverviewScreen(TalnolorContext context, TalnolorView backScreen) {
        super(context);
        super.setBackScreen(backScreen);
        super.addDefaultMenuActions();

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
            // Each created view gets a new adapter, which reads and sorts the tickets from storage
            // again.
            adapter = new TicketWebOverviewAdapter(talnolorContext.getAppCompatActivity());
            recyclerView.setAdapter(adapter);
            // notifyDataSetChanged() reaches onChanged() and so refresh(). Item-range
            // notifications do not, because only onChanged is overridden.
            adapter.registerAdapterDataObserver(new AdapterChangeObserver());
        }
        refresh();
    }

    /**
     * Refreshes the content of the screen (footer text and empty hint).
     */
    public void refresh() {
        if (footerText != null) {
            footerText.setText(setupToolbar());
        }

        // show the empty hint when there are no tickets
        ViewUtils.setVisibility(noTicketsText, TicketStorage.getInstance().getTickets().size() == 0);
    }

    private String setupToolbar() {
        List<Ticket> ticketList = TicketStorage.getInstance().getTickets();

        if (ticketList.size() > 0) {
            int validTicketCount = 0;
            long mostRecentPurchase = 0;

            for (Ticket ticket : ticketList) {
                // get number of valid tickets
                if (ticket.getValidUntil() > new MyCalendar().getTimeInMillis()) {
                    validTicketCount++;
                }

                // get most recent purchase date
                if (ticket.getPurchasedAt() > mostRecentPurchase) {
                    mostRecentPurchase = ticket.getPurchasedAt();
                }
            }

            MyCalendar lastPurchase = new MyCalendar().setTimeInMillis(mostRecentPurchase);
            String dateString = StringUtils.getNiceDate(getContext(), lastPurchase, true, StringUtils.DateFormatType.SHORT_NODAY);
            String timeString = StringUtils.getNiceTime(getContext(), lastPurchase);

            // set footer text
            return getContext().getResources().getQuantityString(R.plurals.haf_ticket_footer_text, validTicketCount,
                    validTicketCount, dateString, timeString);
        }
        // With no tickets, the footer text is empty.
        return "";
    }

    private void showTicketWebScreen(String url) {
        // pass URL to check and back screen to show this view
        TicketWebScreen nextView = new TicketWebScreen(talnolorContext, url, "", "", this, false);
        TalnolorViewNavigation navigation = talnolorContext.getTalnolorViewNavigation();
        navigation.showView(nextView, navigation.getCurrentView(), 9);
    }

    class AdapterChangeObserver extends RecyclerView.AdapterDataObserver {

        private AdapterChangeObserver() {}

        @Override
        public void onChanged() {
            super.onChanged();

            refresh();
        }
    }

    class FetchResultReceiver extends BroadcastReceiver {

        private FetchResultReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebinds from the list the adapter already holds, without re-sorting. Through
            // AdapterChangeObserver this also runs refresh().
            adapter.notifyDataSetChanged();
        }
    }
}
