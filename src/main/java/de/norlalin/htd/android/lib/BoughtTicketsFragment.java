/*
 * Shows the user's purchased tickets from the local TicketDatabase in a list with two tabs. State
 * 1 lists every entry from getAllBerechtigungen through TicketListAdapter, and state 2 lists
 * getUniqueBerechtigungen through PurchasedSectionAdapter with an extra footer. reloadTickets
 * rebuilds both lists and the adapter on every resume, tab change and successful sync result.
 * Sync, delete and cancel requests go through TaskLauncher with this fragment as listener, and
 * onProcessResult reloads or retries. Buy-again and favorite actions call OrgSwitcher, whose
 * onOrgSwitched callback reads selectedTicket and bBuyAgain, so both must be set before
 * switchToOrg is called.
 */
package de.norlalin.htd.android.lib;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;
import unnamed.AppConfig;
import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.AppTheme;
import unnamed.AnalyticsEvents;
import unnamed.ActionCallback;
import unnamed.DataRecord;
import unnamed.DateUtil;
import unnamed.OrgSwitchCallback;
import unnamed.FragmentNavigator;
import unnamed.ItemSelectCallback;
import unnamed.KeyValue2;
import unnamed.ClientInfo;
import unnamed.NavigationListener;
import unnamed.NetworkChecker;
import unnamed.NotificationHelper;
import unnamed.OrgSwitcher;
import unnamed.ParamSelector;
import unnamed.PaymentRequest;
import unnamed.ProcessDataHandler;
import unnamed.ProcessResultListener;
import unnamed.ProductFilter2;
import unnamed.RequestConfig;
import unnamed.SettingsCache;
import unnamed.StringUtils2;
import unnamed.TaskLauncher;
import unnamed.TicketArguments;
import unnamed.TicketDatabase;
import unnamed.Ticket2;
import unnamed.UrlOpener;

public class BoughtTicketsFragment extends BaseTicketFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ProcessResultListener, OrgSwitchCallback, View.OnClickListener {

    public ListView listView = null;
    /**
     * Refilled in place by reloadTickets, so the tab 1 adapter built on it always sees the latest
     * query result.
     */
    public final List<Ticket2> tickets = new ArrayList<Ticket2>();
    /**
     * Replaced once in onCreateView and afterwards cleared and refilled in place by reloadTickets.
     */
    public List<Ticket2> sectionTickets = new ArrayList<Ticket2>();
    /**
     * Null until the first tap on tab 2 or the first long-press; buildMenuItems, handleMenuAction
     * and onOrgSwitched all read it without a null check.
     */
    public Ticket2 selectedTicket = null;
    public View footerView = null;
    public String tan = "";
    public String lastMsgText = "";

    /**
     * Read by onOrgSwitched: true opens the parameter selection for buying again, false only
     * shows this fragment again.
     */
    public boolean bBuyAgain = true;
    /**
     * When false, the next onStart skips the network sync once and sets it back to true;
     * showTicketDetail clears it so returning from the detail screen does not sync again.
     */
    public boolean bDoReload = true;

    /**
     * Client id refreshed in onStart and sent as the text of every ticket sync request.
     */
    public String sessionKey;
    public boolean isRegistered = false;

    public Button button1 = null;
    public Button button2 = null;

    /**
     * 1 selects the all-tickets tab, 2 the unique-entries tab; adapter choice, options menu, tap
     * handling and long-press lookup all branch on it.
     */
    public int state = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.frag_list_tabs, container, false);
        listView = v.findViewById(R.id.main_listview);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // The hint header is not selectable, and because it occupies raw list position 0,
        // onItemLongClick subtracts one from positions whenever a header is present.
        if (ProductFilter2.isCode44() && AppConfig.getInstance(getContext()).isShowTicketsHint()) {
            LayoutInflater header = inflater;
            ViewGroup headerGroup = container;
            View headerView = header.inflate(R.layout.tickets_hint_header_view, headerGroup, false);
            headerView.setTag(11);
            listView.addHeaderView(headerView, null, false);
        }

        // Inflated once without a parent; selectTab adds it for tab 2 and removes it for tab 1.
        footerView = LayoutInflater.from(getContext())
                .inflate(R.layout.footer_multiridetickets, null);

        button1 = (Button) v.findViewById(R.id.btn_tab_1);
        button2 = (Button) v.findViewById(R.id.btn_tab_2);

        // With no unique entries the tab bar is hidden, no click listeners are set and state stays
        // 1; onResume then fills the list through reloadTickets.
        sectionTickets =
                TicketDatabase
                        .getInstance(getActivity())
                        .getUniqueBerechtigungen();
        if (sectionTickets.size() <= 0) {
            (v.findViewById(R.id.ll_reiter)).setVisibility(View.GONE);
        } else {
            button1.setOnClickListener(this);
            button2.setOnClickListener(this);
            // Applies the button states and footer for the current tab and loads the list.
            selectTab(state);
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        if (v == button1) {
            selectTab(1);
        } else if (v == button2) {
            selectTab(2);

            // The last argument is a key handed to the dialog helper along with the title and
            // message.
            UrlOpener.InfoDialogs.showInfoWithTitle(getActivity(),
                    getString(R.string.title_Hinweis),
                    getString(R.string.msg_Mehrfahrtenkarten),
                    "DO_NOT_SHOW_MEHRFAHRTEN");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The refresh menu is offered only on tab 1; tab 2 falls back to the parent's menu.
        if (state == 1) {
            inflater.inflate(R.menu.main_menu_update, menu);
        } else {
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        sessionKey = ClientInfo.getClientId();
        isRegistered = isLoggedIn();

        // Syncs only for a logged-in user with network; when a sync is skipped, bDoReload is
        // re-armed for the next start.
        if (isRegistered && bDoReload) {
            if (NetworkChecker.isNetworkAvailable(getContext())) {
                syncTickets(true);
            }
        } else {
            bDoReload = true;
        }
    }

    @Override
    public void onPause() {
        // Undoes the back-handler registration made in onResume.
        NavigationListener main = getMainCallback();
        if (main != null) {
            main.reset();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationListener main = getMainCallback();
        if (main != null) {
            main.setBackHandler(this);
        }
        // Reloads on every resume so the list reflects database changes made elsewhere.
        reloadTickets();
    }

    @Override
    public void handleBackPressed() {
        NavigationListener main = getMainCallback();
        if (main != null) {
            main.reset();
        }
        FragmentNavigator navigator = getNavigator();
        if (navigator != null) {
            navigator.openById(R.id.btn_Home);
        }
    }

    public final void reloadTickets() {
        // Viewing the list clears the tickets notification.
        NotificationHelper.getInstance(getActivity()
                .getApplicationContext()).cancelTicketsNotification();
        tickets.clear();
        tickets.addAll(TicketDatabase
                .getInstance(getActivity())
                .getAllBerechtigungen());

        sectionTickets.clear();
        sectionTickets.addAll(TicketDatabase
                .getInstance(getActivity())
                .getUniqueBerechtigungen());

        // With nothing stored, placeholder rows from ensureEmptyPlaceholder are shown and
        // isRefreshing is set; that flag makes taps a no-op and turns a long-press into a sync
        // request.
        if (tickets.size() == 0 && sectionTickets.size() == 0) {
            ensureEmptyPlaceholder();

            isRefreshing = true;
            SimpleAdapter adapter = new SimpleAdapter(getActivity(),
                    listRows, R.layout.menu_row_text_only,
                    new String[]{"title"}, new int[]{R.id.txt_title});
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(null);
        } else {
            // Any state other than 1 or 2 leaves the previous adapter in place.
            if (state == 1) {
                isRefreshing = false;
                TicketListAdapter adapter = new TicketListAdapter(
                        getActivity(),
                        tickets,
                        R.layout.gekaufte_tickets_listitem);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(this);
            } else if (state == 2) {
                isRefreshing = false;
                PurchasedSectionAdapter adapter = new PurchasedSectionAdapter(getActivity(), sectionTickets, R.layout.gekaufte_abschnitte_listitem);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(this);
            }
        }

        updateTitle(getString(R.string.menu_TicketGekaufte));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getScreenTag() {
        return "GekaufteTickets";
    }

    // List Action
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on placeholder rows are ignored.
        if (!isRefreshing) {
            if (state == 1) {
                // getItemAtPosition resolves positions including the header, so no offset is
                // applied here.
                Ticket2 ticket = (Ticket2) parent.getItemAtPosition(position);
                if (ticket != null) {
                    showTicketDetail(ticket);
                }
            } else if (state == 2) {
                // getItemAtPosition already accounts for the header, so no offset is needed here.
                // bBuyAgain is read by onOrgSwitched.
                selectedTicket = (Ticket2) parent.getItemAtPosition(position);
                bBuyAgain = true;
                OrgSwitcher switcher = new OrgSwitcher(getActivity(), this);
                switcher.switchToOrg(selectedTicket.getIdKvp());
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Read locally here; an empty value drops the update-list entry from the menu.
        String tan = AppPrefs.getPrefs().getString("REG_MOB", "");

        // On the placeholder, a long-press starts a cancellable sync for registered users or asks
        // them to log in.
        if (isRefreshing) {
            if (isRegistered) {
                syncTickets(false);
            } else {
                UrlOpener.ErrorDialogs.showLoginRequired(getActivity());
            }
        } else {
            // Raw positions count the header; with a header, position 1 becomes index 0 in tickets
            // or sectionTickets.
            if (listView.getHeaderViewsCount() > 0) {
                position -= 1;
            }

            if (state == 1) {
                selectedTicket = tickets.get(position);
            } else if (state == 2) {
                selectedTicket = sectionTickets.get(position);
            }

            // Blocked, then stop it
            if (selectedTicket.isBlocked()) {
                // Returning false leaves the long-press unconsumed and shows no menu.
                return false;
            }

            List<KeyValue2> menuItems = buildMenuItems(tan);
            if (menuItems.size() != 0) {
                UrlOpener.ListDialogs.showUntitledListPopup(getActivity(),
                        menuItems,
                        new ItemSelectCallback() {

                            @Override
                            public void onItemSelected(String sTag, String sText) {
                                handleMenuAction(sText);
                            }
                        });
            }
        }


        return true;
    }

    /**
     * Builds the menu entries for selectedTicket in a fixed order: buy again, favorite, then
     * delete or cancel, then update list. Example: status non-empty, end date tomorrow, tan set,
     * not repurchasable, empty favorite code gives [cancel, update list].
     */
    public final List<KeyValue2> buildMenuItems(String tan) {
        List<KeyValue2> menuItems = new ArrayList<KeyValue2>();

        if (selectedTicket.isRepurchasable()) {
            menuItems.add(new KeyValue2(getString(R.string.polish_command_tick_nochmal)));
        }

        if (StringUtils2.isNotEmpty(selectedTicket.getFavorit())
                && selectedTicket.isFavoriteCapable()) {
            menuItems.add(new KeyValue2(getString(R.string.lbl_zu_Favoriten)));
        }

        // An empty status offers deletion; otherwise cancelling is offered only while the parsed
        // end date lies in the future.
        if (selectedTicket.getStatus().length() == 0) {
            menuItems.add(new KeyValue2(getString(R.string.polish_command_delete)));
        } else {
            Calendar gueltigBis = DateUtil.parseXmlDate(selectedTicket.getGueltigEnde());
            Calendar jetzt = Calendar.getInstance();

            // An end date that fails to parse offers neither delete nor cancel.
            if (gueltigBis != null) {
                long gueltigB = gueltigBis.getTimeInMillis();
                long nowT = jetzt.getTimeInMillis();
                if (nowT < gueltigB) {
                    menuItems.add(new KeyValue2(getString(R.string.polish_command_tick_storno)));
                }
            }
        }

        if (!TextUtils.isEmpty(tan)) {
            menuItems.add(new KeyValue2(getString(R.string.mi_UpdateList)));
        }
        return menuItems;
    }

    public final void handleMenuAction(String selectedValue) {
        // Dispatches by comparing the chosen text with the same string resources used in
        // buildMenuItems, so the labels must stay identical in both places.
        if (getString(R.string.polish_command_tick_nochmal).equals(selectedValue)) {
            bBuyAgain = true;
            OrgSwitcher switcher = new OrgSwitcher(getActivity(), this);
            switcher.switchToOrg(selectedTicket.getIdKvp());
            AnalyticsEvents.trackViewItem("buy_again");
        } else if (getString(R.string.lbl_zu_Favoriten).equals(selectedValue)) {
            // False makes onOrgSwitched show this fragment again instead of opening the parameter
            // selection.
            bBuyAgain = false;
            String s = selectedTicket.getFavorit();
            // Loads the stored favorite code into the shared ticket request, which
            // buildTicketMessage reads below.
            ExternalStartHelper.getTicketRequest().loadFromString(s);
            OrgSwitcher switcher = new OrgSwitcher(getActivity(), this);
            switcher.switchToOrg(selectedTicket.getIdKvp());
            SettingsCache.setCachedValue(selectedTicket.getIdKvp());

            // The toast shows an error when no message can be built, saved when updateFavorit
            // returns true, and already-saved otherwise.
            int text = R.string.title_Fehler;
            DataRecord favorit = ExternalStartHelper.getTicketRequest().buildTicketMessage();
            if (favorit != null) {
                if (TicketDatabase.getInstance(getActivity()).updateFavorit(favorit)) {
                    text = R.string.msg_TicketFavoritGespeichert;
                } else {
                    text = R.string.msg_TicketFavoritBereitsGespeichert;
                }
            }

            Toast.makeText(getActivity(), getString(text), Toast.LENGTH_SHORT).show();
        } else if (getString(R.string.polish_command_tick_rueck).equals(selectedValue)) {
            try {
                OrgSwitcher switcher = new OrgSwitcher(getActivity(), this);
                switcher.switchToOrg(selectedTicket.getIdKvp());
                throw new Exception();
            } catch (Exception ex) {
                UrlOpener.ErrorDialogs.showNoReturnTrip(getActivity());
            }
        } else if (getString(R.string.polish_command_delete).equals(selectedValue)) {
            // Deletes locally first; a logged-in user also sends a non-cancellable deleteticket
            // sync with the ticket id and kvp, and the list is reloaded at once without waiting
            // for the server.
            TicketDatabase.getInstance(getActivity()).deleteBerechtigung(
                    selectedTicket.getTicketId());

            if (isLoggedIn()) {
                TaskLauncher.launch(new RequestConfig.Builder()
                        .setListener(this)
                        .setTitle("generic.SyncTicketStoreProzess")
                        .setMessage("<syncStore/><ticketsynchronization><deleteticket "
                                + "ticket=\"" + selectedTicket.getTicketId() + "\" "
                                + "kvp=\"" + selectedTicket.getIdKvp() + "\"/></ticketsynchronization>")
                        .disableCancel()
                        .setText(sessionKey)
                        .build());
            }

            reloadTickets();
        } else if (getString(R.string.polish_command_tick_storno).equals(selectedValue)) {
            // Cancelling needs a stored uid; the result comes back to onProcessResult under this
            // process title, which triggers the cancelled toast.
            if (TicketDatabase.getInstance(getActivity()).hasUid()) {
                TaskLauncher.launch(new RequestConfig.Builder()
                        .setListener(this)
                        .setTitle("web.ManageTicketsProzess")
                        .setMessage("<ticket>" + selectedTicket.getTicketId() + "</ticket>")
                        .setHint("storniereTicket")
                        .setText(ClientInfo.getClientId())
                        .build());
            } else {
                UrlOpener.ErrorDialogs.showLoginAgain(getActivity());
            }
        } else if (getString(R.string.mi_UpdateList).equals(selectedValue)) {
            // The preference is read again when the action runs.
            String tan = AppPrefs.getPrefs().getString("REG_MOB", "");
            if (!TextUtils.isEmpty(tan)) {
                syncTickets(true);
            } else {
                UrlOpener.ErrorDialogs.showLoginRequired(getActivity());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent's handling wins, and unregistered users get nothing beyond it.
        boolean handle = super.onOptionsItemSelected(item);
        if (handle || !isRegistered) {
            return handle;
        }

        // On tab 2 the refresh entry shows an info dialog instead of syncing.
        if (item.getItemId() == R.id.menu_item_UpdateList) {
            if (state == 1) {
                syncTickets(true);
                handle = true;
            } else if (state == 2) {
                UrlOpener.InfoDialogs.showInfo(getActivity(),
                        getString(R.string.title_Hinweis),
                        getString(R.string.msg_Mehrfahrtenkarten));
                handle = true;
            }
        }

        return handle;
    }

    @Override
    public void onOrgSwitched() {
        // Prepares buying selectedTicket again from its purchase code. An empty code only shows a
        // toast, and a NullPointerException while reading the request data shows the same toast
        // instead of opening anything.
        TicketArguments.TicketArgumentsBuilder bundleBuilder = new TicketArguments.TicketArgumentsBuilder();

        String s = selectedTicket.getFavorit();
        FragmentActivity act = getActivity();

        if (act != null) {
            // An empty purchase code skips loading and only shows the cannot-buy-again toast.
            if (!s.equals("")) {
                boolean loaded = false;
                try {
                    ExternalStartHelper.getTicketRequest().loadFromString(s);
                    bundleBuilder.setNextParams(ExternalStartHelper.getTicketRequest().
                            getParamOrder())
                            .setCurrentTicket(ExternalStartHelper.getTicketRequest()
                                    .serialize());
                    loaded = true;
                } catch (NullPointerException ex) {
                    AppLog.error("GekaufteTickets", "EXCEPTION CAUGHT!!!!!!");
                    Toast.makeText(act, getString(R.string.cannot_buy_again), Toast.LENGTH_SHORT)
                            .show();
                }
                // Navigation happens only after the request data loaded without a
                // NullPointerException; the activity must implement ActionCallback.
                if (loaded) {
                    ((ActionCallback) act).onDismissed();
                    // Hier erneut einkaufen...
                    if (bBuyAgain) {
                        // The bundle carries the request's parameter order and its serialized
                        // form, and ParamSelector picks the fragment from it.
                        super.showFragment(ParamSelector.resolveFragment(TicketArguments.toBundle(bundleBuilder.build()), null));
                    } else {
                        super.showFragment(this);
                    }
                }
            } else {
                Toast.makeText(act, getString(R.string.cannot_buy_again), Toast.LENGTH_SHORT)
                        .show();
            }
            updateTitle(getString(R.string.menu_TicketGekaufte));
        } else {
            return;
        }

        // Runs on every path with a non-null activity, including the toast paths, after the
        // fragment change above.
        AppTheme.reloadActiveSettings(act);
        ((ActionCallback) act).onSelected(R.id.btn_Regionen);
        ((ActionCallback) act).onDismissed();
        AuskunftResponseHandler.resetSearch();
    }

    @Override
    public void onProcessResult(String result) {
        // A pending message text means the process failed, and it is shown as an error instead of
        // any result handling.
        String msgText = ProcessDataHandler.consumePendingMessageText();

        if (msgText.length() != 0) {
            UrlOpener.ErrorDialogs
                    .showErrorFromResult(new PaymentRequest.Builder()
                            .setContext(getActivity())
                            .setToken(msgText)
                            .build());
        } else {
            // The result is the title of the finished process; only the cancel request produces
            // the cancelled toast.
            if (result.compareTo("web.ManageTicketsProzess") == 0) {
                Toast.makeText(getActivity(),
                        getString(R.string.info_ticket_storniert),
                        Toast.LENGTH_LONG).show();
            }

            // After a successful sync the tab bar is shown or hidden by the new unique entries,
            // and the listeners are set because onCreateView skips them when it hides the bar.
            if (!ProcessDataHandler.isTicketSyncFailed()) {
                FragmentActivity act = getActivity();
                if (act != null) {
                    reloadTickets();
                    if (sectionTickets.size() > 0) {
                        findActivityView(R.id.ll_reiter).setVisibility(View.VISIBLE);
                        button1.setOnClickListener(BoughtTicketsFragment.this);
                        button2.setOnClickListener(BoughtTicketsFragment.this);
                        // Removing the footer first keeps selectTab(2) from adding it a second
                        // time.
                        listView.removeFooterView(footerView);
                        selectTab(state);
                    } else {
                        findActivityView(R.id.ll_reiter).setVisibility(View.GONE);
                    }
                }
            } else {
                // On a failed sync a registered user gets a full gettickets request, whose result
                // arrives here again; the failure flag is cleared either way.
                if (isRegistered) {
                    TaskLauncher.launch(new RequestConfig.Builder()
                            .setListener(this)
                            .setTitle("generic.SyncTicketStoreProzess")
                            .setMessage("<syncStore/><ticketsynchronization>" +
                                    "<gettickets/></ticketsynchronization>")
                            .setText(sessionKey)
                            .build());
                }
                ProcessDataHandler.setTicketSyncFailed(false);
            }
        }
    }

    /**
     * The ticket goes to the detail fragment both directly and as its id in the arguments.
     */
    public final void showTicketDetail(Ticket2 ticket) {
        TicketDetailFragment ticketDetail = new TicketDetailFragment();
        ticketDetail.setTicket(ticket);
        Bundle bundle = new Bundle();
        bundle.putString("ticketID", ticket.getTicketId());
        ticketDetail.setArguments(bundle);
        // Prevents the network sync in onStart when the user comes back from the detail screen.
        bDoReload = false;
        super.showFragment(ticketDetail);
    }

    /**
     * Requests the ticket list from the server; shallAbort true makes the progress
     * non-cancellable, and the outcome arrives in onProcessResult.
     */
    public final void syncTickets(boolean shallAbort) {
        RequestConfig.Builder builder = new RequestConfig.Builder()
                .setListener(this)
                .setTitle("generic.SyncTicketStoreProzess")
                .setMessage("<syncStore/><ticketsynchronization>" +
                        "<getticketslist/></ticketsynchronization>")
                .setText(sessionKey);

        if (shallAbort) {
            builder.disableCancel();
        }
        TaskLauncher.launch(builder.build());
    }


    /**
     * The active tab's button is disabled so it cannot be pressed again; values other than 1 or 2
     * only change state before the reload.
     */
    public final void selectTab(int tab) {
        switch (tab) {
            case 1:
                button1.setEnabled(false);
                button2.setEnabled(true);
                listView.removeFooterView(footerView);
                break;

            case 2:
                button1.setEnabled(true);
                button2.setEnabled(false);
                listView.addFooterView(footerView, null, false);
                break;

        }
        state = tab;
        reloadTickets();
    }

}
