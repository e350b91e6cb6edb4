/*
 * Shows the first level of ticket products as a list and turns a tap on a row into either a
 * sub-product screen or a ticket order. onViewCreated loads the screen-1 items, checks the stored
 * tariff version against the current configuration and either rebuilds the list at once or first
 * clears the tariff data and switches organisation. refreshTicketList needs both listView from
 * onCreateView and ticketProducts from onViewCreated, and it adds optional header rows. For the
 * YoungTicketPLUS product it sends an entitlement status request with this fragment as listener,
 * and onProcessResult and handleEntitlementStatus turn the answer into dialogs, an upload screen
 * or the order flow.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.UploadEntitlementFragment;

public class TicketListFragment extends BaseTicketFragment
        implements AdapterView.OnItemClickListener,
        RefreshListener, ProcessResultListener, OrgSwitchCallback {

    /**
     * Assigned in onCreateView; refreshTicketList and onItemClick use it, so they must not run
     * before the view exists.
     */
    public ListView listView = null;
    /** Set once the organisation features have been loaded for this list. */
    public boolean featuresLoaded;
    /**
     * Filled in onViewCreated before its first call to refreshTicketList; its item order is the
     * one the list rows and onItemClick index into.
     */
    public Screen ticketProducts = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.frag_list, container, false);
        listView = view.findViewById(R.id.main_listview);
        // This fragment receives every row tap, including taps on header rows added later by
        // refreshTicketList.
        listView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public String getScreenTag() {
        return "Screen1Auswahl";
    }

    /**
     * Reload data
     */
    /** The list is rebuilt for the organisation switched to. */
    @Override
    public void onOrgSwitched() {
        refreshTicketList();
    }

    @Override
    public void onDataRefresh() {
        refreshTicketList();
    }

    public final void refreshTicketList() {
        // If features are not loaded and the registry lacks feature F, it asks the registry to
        // load them and carries on building the list straight away. The callback sets
        // featuresLoaded and rebuilds once, but only if the fragment is still attached. If the
        // registry already reports the feature, the flag stays false and no load is requested.
        if (!featuresLoaded) {
            if (!LogPayRegistry.getInstance().hasFeatureF()) {
                LogPayRegistry.getInstance().ensureFeaturesLoadedThen(getContext(), new ValueHandler<Boolean>() {
                    @Override
                    public void onResult(Boolean value) {
                        TicketListFragment.this.featuresLoaded = true;
                        if (TicketListFragment.this.isAdded()) {
                            TicketListFragment.this.refreshTicketList();
                        }
                    }
                });
            }
        }

        final MenuItemAdapter adapter = new MenuItemAdapter(
                getActivity(),
                ticketProducts.getItems(),
                R.layout.menu_row
        );

        listView.setAdapter(adapter);

        FeatureConfig features = ProcessDataHandler.getOrganisationFeatures();
        // The cibo header needs both the organisation feature and the check-in SDK to be
        // available.
        if (features.isCiboAvailable() && CheckInManager.INSTANCE.getSdkAvailable()) {
            addCiboHeader(listView);
        }

        TicketConfig config = TicketConfig.fromContext(getActivity());
        updateTitle(config.getName());

        // A non-empty stored tariff value is shown as an info dialog on every rebuild.
        String ticketnames = AppPrefs.getTariffValue(getActivity());
        if (!StringUtils2.isEmpty(ticketnames)) {
            UrlOpener.InfoDialogs.showInfo(getActivity(), null, ticketnames);
        }

        // The abo header can be added twice, once with false and once with true for a merchant id,
        // so up to four header rows can come before the products.
        if (ProductFilter2.isCode44() && AppConfig.getInstance(getContext()).isShowAboItem()) {
            addAboHeader(listView, false);
        }
        if (LogPayRegistry.getInstance().hasMerchantId()) {
            addAboHeader(listView, true);
        }
        if (LogPayRegistry.getInstance().hasFeatureE()) {
            addFlexHeader(listView);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The screen must be set before any refreshTicketList call below dereferences it.
        ticketProducts = TicketConfig.fromContext(getActivity()).getScreen1();
        int[] tm_version = AppPrefs.getTariffStructureVersion(getActivity());

        // The stored tariff structure version must be above 5.4 to take the version check branch,
        // for example {5,5} or {6,0}; {5,4} or {4,9} just rebuild the list.
        boolean tariffCompatible =
                tm_version[0] > 5 || (tm_version[0] == 5 && tm_version[1] > 4);
        if (!tariffCompatible) {
            refreshTicketList();
        } else {
            SharedPreferences prefs = AppPrefs.getPrefs();
            String active_version = prefs.getString("ACTIVE_TM_VERSION", "");
            int kvp = prefs.getInt("ACTIVE_KVP", -1);

            TicketConfig config = TicketConfig.fromContext(getActivity());

            // With no stored active version, it saves the configuration's version and rebuilds
            // without deleting anything.
            if(active_version == "") {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ACTIVE_TM_VERSION", config.getVersion());
                editor.commit();
                refreshTicketList();
            } else if(config.getVersion().compareTo(active_version) != 0) {
                //potentielles Löschen der Favoriten (nur bei größerer Version)
                try {
                    // Both versions must have at least three numeric dot-separated parts, and only
                    // the first two are compared. Any parse failure is caught, so favourites stay
                    // and the code goes straight on to deleting the tariff data.
                    String[] oldVersionString = active_version.split("\\.");
                    int[] oldVersion = new int[]{
                            Integer.parseInt(oldVersionString[0]), Integer.parseInt(oldVersionString[1]), Integer.parseInt(oldVersionString[2])
                    };
                    String[] newVersionString = config.getVersion().split("\\.");
                    int[] newVersion = new int[]{
                            Integer.parseInt(newVersionString[0]), Integer.parseInt(newVersionString[1]), Integer.parseInt(newVersionString[2])
                    };
                    // Favourites for the stored kvp are deleted only when the stored major version
                    // is higher, or the majors match and the stored minor is higher. Example:
                    // stored "3.2.0" and new "3.1.0" deletes them and records a notice, while
                    // stored "2.9.0" and new "3.0.0" keeps them.
                    boolean neuereVersion = oldVersion[0] > newVersion[0];
                    if (!neuereVersion) {
                        neuereVersion = newVersion[0] == oldVersion[0] && (oldVersion[1] > newVersion[1]);
                    }
                    if (neuereVersion) {
                         TicketDatabase.getInstance(getActivity()).deleteFavoritenByKvp(kvp);
                        TicketDatabase.getInstance(getActivity()).insertMitteilung(
                                new Message2(getString(R.string.title_Tarifupdate), getString(R.string.msg_del_fav_on_update), false));
                    }
                } catch(Exception e) {
                    //Fehler einfach ignorieren, dann werden eben Favoriten nicht gelöscht
                }

                //löschen der Tarifdaten...
                TicketDatabase.getInstance(getActivity()).deleteTarifData(kvp, false);

                // This fragment is passed as the switch callback, and its onOrgSwitched rebuilds
                // the list, so this branch does not call refreshTicketList directly.
                OrgSwitcher org = new OrgSwitcher(getActivity(), this);
                org.switchToOrg(kvp);

            } else {
                refreshTicketList();
            }
        }
    }

    /**
     * Klick / Touch Event auf ein Item der Liste
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // Rows with one of these three tags are ignored. The tag must not be null, or equals
        // throws.
        if (v.getTag().equals(12) ||
                v.getTag().equals(16) ||
                v.getTag().equals(11)) return;

        AppLog.info("Screen1Auswahl", "position: " + position);

        int refId = position;

        // Header rows shift positions. With 2 headers, a tap at position 3 maps to product index
        // 1.
        int menuHeaderCount = listView.getHeaderViewsCount();
        if (menuHeaderCount > 0) refId = position - menuHeaderCount;

        Screen1Item screen1Item = ticketProducts.getItems().get(refId);

        // Sub-Pages / Sub-Products on Screen2
        if (screen1Item.getRefEntries().length > 1) {
            Bundle args = new Bundle();
            args.putIntArray("screen2Items", screen1Item.getRefEntries());
            args.putBoolean("hide_flex_ticket", true);
            args.putBoolean("hide_dt_ticket", true);
            args.putBoolean("hide_cibo", true);
            Fragment f = new ProductSelectionFragment();
            f.setArguments(args);
            showFragment(f);

        // Products Screen3
        } else {
            // A single reference is a 1-based index into the screen-2 items, so refEntries {3}
            // selects list element 2. An empty array throws here.
            int refIndex = screen1Item.getRefEntries()[0];
            Screen2ListItem ticket = TicketConfig.fromContext(getActivity()).getScreen2Items().get(refIndex -1);

            // YoungTicketPLUS
            if (ticket.getHint().equals("YoungTicketPLUS")) {

                if(!isLoggedIn()) {
                    MessageDialogs.showMustLogin(getContext());
                } else {
                    String requestData = buildKvpXml();
                    String requestPls = ClientInfo.get();
                    TaskLauncher.launch(new RequestConfig.Builder()
                            .setListener(this)
                            .setTitle("web.GetEntitlementStatusProcess")
                            .setMessage(requestData)
                            .setText(requestPls)
                            .build());
                }
            } else {
                startTicketOrder(ticket);
            }
        }
    }

    public final void startTicketOrder(Screen2ListItem ticket) {
        // A fresh request object replaces the one held by ExternalStartHelper, and later screens
        // get its serialized form through the bundle.
        int[] nextParams = ticket.getNextParams();
        // create new ticketRequest object
        ExternalStartHelper.setTicketRequest(new Ticket3());
        Ticket3 ticketRequest = ExternalStartHelper.getTicketRequest();
        ticketRequest.setParamOrder(nextParams);
        ticketRequest.setQuantity(ticket.getAcceptAgbType());

        // Copies filters 0 to 5, so the product's filter array must have at least six entries.
        for (int filterIndex = 0; filterIndex <= 5; filterIndex++) {
            ticketRequest.applyFilter(filterIndex, ticket.getFilter()[filterIndex]);
        }

        // nextParams needs at least one entry, or this allocation fails. If the first parameter's
        // filter is already set, that step is skipped. Example: {2,4,7} with filter 2 set becomes
        // {4,7}.
        int[] paramOrderReduced = new int[nextParams.length - 1];
        if (ticketRequest.isFilterSet(nextParams[0])) {
            for (int i = 0; i < (nextParams.length - 1); i++) {
                paramOrderReduced[i] = nextParams[i + 1];
            }
            nextParams = paramOrderReduced;
        }

        // ParamSelector picks the next screen from the remaining parameter order.
        Bundle args = TicketArguments.toBundle(
                new TicketArguments.TicketArgumentsBuilder()
                        .setNextParams(nextParams)
                        .setCurrentTicket(ExternalStartHelper.getTicketRequest().serialize())
                        .build()
        );
        showFragment(ParamSelector.resolveFragment(args, null));
    }

    /**
     * Result callback from processing data
     * @param type Resultat type
     */
    @Override
    public void onProcessResult(String type) {
        AppLog.info("Screen1Auswahl", "onDataAvailable(" + type + ")");
        // A pending message counts as an error for any result type: it is shown with the timeout
        // text as reference, and the normal handling is skipped.
        String msg = ProcessDataHandler.consumePendingMessageText();
        if (StringUtils2.isNotEmpty(msg)) {

            PaymentRequest notice = new PaymentRequest.Builder()
                    .setContext(getActivity())
                    .setDescription(type)
                    .setToken(msg)
                    .setReference(getString(R.string.msg_Timeout))
                    .build();

            UrlOpener.ErrorDialogs.showErrorFromResult(notice);
            return;
        }

        // The type strings match the titles given to the requests sent by onItemClick and
        // requestEntitlementDeletion.
        if (type.equals("web.DeleteEntitlementProcess")) {
            // Popup Info Löschen YoungTicketPLUS OK
            MessageDialogs.showInfoMessage(getActivity(), getString(R.string.ent_delete_success));

        } else if (type.equals("web.GetEntitlementStatusProcess")) {
            // An empty status means nothing happens, even if buying would be allowed.
            String status = ProcessDataHandler.getEntitlementStatus();
            boolean buyable = ProcessDataHandler.canBuy();
            if (StringUtils2.isNotEmpty(status)) {
                handleEntitlementStatus(status, buyable);
            }
        }
    }

    public final void handleEntitlementStatus(String status, boolean buyable) {
        // ACTIVE opens the order flow, AWAITING only informs, and MISSING goes straight to
        // uploading a new entitlement (true). The other statuses wait for the user's choice in a
        // dialog first.
        switch (status) {
            case "ACTIVE":
                openSelectedTicket();
                break;

            case "AWAITING":
                UrlOpener.ConfirmDialogs.showConfirmDialog(getContext(), status, null);
                break;

            // Accepting leads to a second confirmation, and dismissing that one sends the deletion
            // request.
            case "INCHECK":
                UrlOpener.ConfirmDialogs.showConfirmDialog(getContext(), status, new NoOpCallback() {
                    @Override
                    public void onAccept() {
                        UrlOpener.ConfirmDialogs.showDeleteConfirm(getContext(), new NoOpCallback() {
                            @Override
                            public void onDismiss() {
                                requestEntitlementDeletion();
                            }
                        });
                    }
                });
                break;

            // Either status leads to the upload screen (false) once the dialog is dismissed.
            case "REJECTED":
            case "EXPIRED":
                UrlOpener.ConfirmDialogs.showConfirmDialog(getContext(), status, new NoOpCallback() {
                    @Override
                    public void onDismiss() {
                        showFragment(new UploadEntitlementFragment(false));
                    }
                });
                break;

            // Accepting renews the entitlement through the upload screen, and dismissing continues
            // to the order.
            case "EXPIRING":
                UrlOpener.ConfirmDialogs.showConfirmDialog(getContext(), status, new NoOpCallback() {
                    @Override
                    public void onAccept() {
                        showFragment(new UploadEntitlementFragment(false));
                    }

                    @Override
                    public void onDismiss() {
                        openSelectedTicket();
                    }
                });
                break;

            // Combines both cases: accepting asks to delete the pending entitlement, and
            // dismissing continues to the order.
            case "EXPIRINGANDINCHECK":
                UrlOpener.ConfirmDialogs.showConfirmDialog(getContext(), status, new NoOpCallback() {
                    @Override
                    public void onAccept() {
                        UrlOpener.ConfirmDialogs.showDeleteConfirm(getContext(), new NoOpCallback() {
                            @Override
                            public void onDismiss() {
                                requestEntitlementDeletion();
                            }
                        });
                    }

                    @Override
                    public void onDismiss() {
                        openSelectedTicket();
                    }
                });
                break;

            case "MISSING":
                showFragment(new UploadEntitlementFragment(true));
                break;

            // An unknown status opens the order only when the server reported that buying is
            // allowed.
            default:
                if (buyable) {
                    openSelectedTicket();
                }
                break;
        }
    }


    /**
     * Returns the first screen-1 item whose hint is YoungTicketPLUS, or -1 when none exists.
     */
    public final int findYoungTicketIndex() {
        for (int le = 0; le < ticketProducts.getItems().size(); le++) {
            Screen1Item item1  = ticketProducts.getItems().get(le);
            if (item1.getHint().equals("YoungTicketPLUS")) {
                return le;
            }
        }
        return -1;
    }

    /**
     * Builds three sibling elements with no enclosing root. Example: kvp 12 and no stored mobile
     * give "<kvp>12</kvp><user></user><ticketType>YoungTicketPLUS</ticketType>".
     */
    public final String buildKvpXml() {
        SharedPreferences prefs = AppPrefs.getPrefs();
        String registrationMobile = prefs.getString("REG_MOB", "");
        String kvpNumber = String.valueOf(SettingsCache.getCachedValue());
        return "<kvp>" + kvpNumber + "</kvp>"
                + "<user>" + registrationMobile + "</user>"
                + "<ticketType>YoungTicketPLUS</ticketType>";
    }

    /**
     * Same request as the status check except for the title. onProcessResult handles the matching
     * type with a success message.
     */
    public final void requestEntitlementDeletion() {

        String requestData = buildKvpXml();
        String requestPls = ClientInfo.get();
        TaskLauncher.launch(new RequestConfig.Builder()
                .setListener(this)
                .setTitle("web.DeleteEntitlementProcess")
                .setMessage(requestData)
                .setText(requestPls)
                .build());
    }

    // YoungTicketPLUS Bestellung öffnen
    public final void openSelectedTicket() {

        // Opens the first YoungTicketPLUS item in the list, not the tapped row. An index of -1
        // makes the get below throw.
        int posId = findYoungTicketIndex();

        Screen1Item item1 = ticketProducts.getItems().get(posId);
        int refIndex = item1.getRefEntries()[0];
        Screen2ListItem ticket = TicketConfig.fromContext(getActivity()).getScreen2Items().get(refIndex -1);

        startTicketOrder(ticket);
    }
}
