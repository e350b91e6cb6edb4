/*
 * Lists the purchased tickets in a RecyclerView and binds each one to a TicketWebTicketView. The
 * constructor takes the tickets from TicketStorage and sorts them once with TicketDateComparator;
 * each bind sets price, name and validity texts, then the status text, icon, loading and error
 * views from the ticket state. The ticket list is shared with the inner ViewHolder, which uses the
 * row position to pick the ticket on a click: failed tickets open an error page in a
 * TicketWebScreen, others go to TicketWebConnector. A long press opens a popup menu, from which
 * removal is confirmed through a YesOrNoDialog.
 */
package de.talnolor.ticketing.web.ui;

import android.app.Activity;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.data.MyCalendar;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ticketing.web.Ticket;
import de.talnolor.ticketing.web.TicketStorage;
import de.talnolor.ticketing.web.TicketWebConnector;
import de.talnolor.ticketing.web.TicketWebScreen;
import de.talnolor.ui.screen.YesOrNoDialog;
import de.talnolor.utils.StringUtils;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for the {@link RecyclerView} to show purchased tickets.
 */
public class TicketWebOverviewAdapter extends RecyclerView.Adapter<TicketWebOverviewAdapter.ViewHolder> {

    /**
     * Read by both binding and click handling, so it must stay in the order shown on screen; a
     * null list yields zero items.
     */
    List<Ticket> tickets;
    private Activity activity;

    /**
     * Constructor
     *
     * @param activity the activity
     */
    public TicketWebOverviewAdapter(@NonNull Activity activity) {
        this.activity = activity;
        tickets = TicketStorage.getInstance().getTickets();
        // Sorting happens only here, so tickets added to storage later are neither listed nor
        // ordered by this adapter.
        sortTickets();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TicketWebTicketView ticketView = new TicketWebTicketView(activity);
        return new ViewHolder(ticketView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With getItemCount returning the list size, this guard only matters if the list changes
        // between counting and binding; the row then keeps its earlier content.
        if (tickets == null || tickets.size() <= 0) {
            return; // exceptional state or no tickets available
        }
        Ticket currentTicket = tickets.get(position);
        holder.ticketView.setTextTicketPrice(currentTicket.getPrice());
        holder.ticketView.setTextTicketTitle(currentTicket.getName());

        // Setup validity dates
        String validFrom = getValidityText(currentTicket.getValidFrom(), true);
        holder.ticketView.setTextTicketValidityBegin(validFrom);
        String validUntil = getValidityText(currentTicket.getValidUntil(), false);
        holder.ticketView.setTextTicketValidityEnd(validUntil);

        // These defaults apply if the state matches no case: setImageTicketStatus ignores id 0, so
        // the previous icon stays.
        String statusText = "";
        int iconId = 0;

        switch (currentTicket.getStatus()) {
            // Icon id 0 leaves the image untouched; setLoading(true) hides it and shows the
            // progress bar instead.
            case LOADING: {
                statusText = activity.getString(R.string.haf_ticket_loading);
                iconId = 0;
                holder.ticketView.setLoading(true);
                holder.ticketView.setError(false);
                break;
            }
            case LOADED: {
                statusText = activity.getString(R.string.haf_ticket_valid);
                iconId = de.talnolor.android.R.drawable.haf_ic_ticket_valid;
                holder.ticketView.setLoading(false);
                holder.ticketView.setError(false);
                break;
            }
            case FAILED: {
                statusText = activity.getString(R.string.haf_ticket_reload);
                iconId = de.talnolor.android.R.drawable.haf_ic_ticket_reload;
                holder.ticketView.setLoading(false);
                holder.ticketView.setError(true);
                break;
            }

        }

        // For a positive id this also calls setLoading(false), making the icon visible again.
        holder.ticketView.setImageTicketStatus(iconId);
        holder.ticketView.setTextTicketStatus(statusText);
    }

    @Override
    public int getItemCount() {
        return tickets == null ? 0 : tickets.size();
    }

    final void sortTickets() {
        if (tickets != null) {
            Collections.sort(tickets, new TicketDateComparator(this));
        }
    }

    // MARK - View Holder

    /**
     * A class that enhances the {@link RecyclerView.ViewHolder}.
     * This is the actual item view class.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {


        private TicketWebTicketView ticketView;

        public ViewHolder(TicketWebTicketView itemView) {
            super(itemView);
            this.ticketView = itemView;
            this.ticketView.setOnLongClickListener(this);
            this.ticketView.setOnClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            showPopupMenu();
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

        private void showPopupMenu() {
            PopupMenu popupMenu = new PopupMenu(activity, ticketView);
            popupMenu.getMenuInflater().inflate(de.talnolor.android.R.menu.haf_ticketweb_overview_item_menu, popupMenu.getMenu());
            // The popup is shown only when the inflated menu has at least one visible item.
            if (popupMenu.getMenu().hasVisibleItems()) {
                popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this));
                popupMenu.show();
            }
        }

        /**
         * The dialog's answer goes to RemoveConfirmListener, which holds this holder.
         */
        final void confirmRemove() {
            RemoveConfirmListener removeConfirmListener = new RemoveConfirmListener(this);
            YesOrNoDialog removeConfirmDialog = new YesOrNoDialog(
                    activity, removeConfirmListener,
                    activity.getResources().getString(R.string.haf_ticket_remove_confirm), 0);
            removeConfirmDialog.show();
        }

        @Override
        public void onClick(View v) {
            // The layout position indexes the shared list, so the list must not be reordered
            // without rebinding.
            Ticket ticket = tickets.get(getLayoutPosition());

            if (ticket.getStatus().equals(Ticket.State.LOADING)) {
                return;
            }
            if (ticket.getStatus().equals(Ticket.State.FAILED)) {
                // Every occurrence of the configured placeholder in the error URL is replaced by
                // the HTTP status, e.g. status 503 inserts "503".
                String status = String.valueOf(ticket.getHttpStatus());
                String checkStr = TalnolorConfig.getInstance().getString("TICKETING_WEB_ERROR_STATUS");
                String url = ticket.getErrorURL().replace(checkStr, status);
                // The activity must be a TalnolorApp here and below, or the cast throws
                // ClassCastException.
                TicketWebScreen webScreen = new TicketWebScreen(
                        (TalnolorApp) activity, url, "",
                        "", ((TalnolorApp) activity).getCurrentScreen(true),
                        false);
                ((TalnolorApp) activity).showView(webScreen, ((TalnolorApp) activity).getCurrentView(),
                        ((TalnolorApp) activity).getCurrentStack(), 7);
                // Returning here keeps a failed ticket from also being opened through the
                // connector.
                return;
            }
            // Any state other than LOADING or FAILED opens the purchased ticket by its id.
            new TicketWebConnector((TalnolorApp) activity).showPurchasedTicket(ticket.getId());
        }
    }

    // MARK - Helper
    private String getValidityText(long date, boolean begin) {
        if (date == 0) {
            return "";
        }

        // The date is a time in milliseconds and gets formatted as a short date without the
        // weekday, plus a time.
        MyCalendar mcal = new MyCalendar().setTimeInMillis(date);
        String day = StringUtils.getNiceDate(activity, mcal, true, StringUtils.DateFormatType.SHORT_NODAY);
        String time = StringUtils.getNiceTime(activity, mcal);

        // Both strings are format strings that take the day first and then the time.
        int stringId = begin ? R.string.haf_ticket_valid_from : R.string.haf_ticket_valid_until;
        return activity.getString(stringId, day, time);
    }
}
