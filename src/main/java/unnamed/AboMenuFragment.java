/*
 * Shows the subscription menu: a list of five fixed labels whose clicks lead either to the user's
 * subscription ticket or to the start, transfer, cancel and change screens, chosen by the loaded
 * contract status. onCreate waits for the feature set to load and then takes one of three paths.
 * If subscriptions are off, it shows an error and goes back. If the user is not logged in, it
 * pushes a PIN login screen. Otherwise it launches the contract-status process. Background
 * processes report to onProcessResult, which stores contractStatus and hands it to the adapter.
 * The static helpers only forward to the fragment's own navigation and login methods.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.TicketDetailFragment;
import de.norlalin.htd.android.lib.wswabo.AboStatusContractResponse;

import java.util.ArrayList;

public class AboMenuFragment extends BaseTicketFragment implements ProcessResultListener {
    public ListView listView;
    /**
     * Filled once in onCreate. Clicks are routed by comparing label text, so the order here only
     * sets the display order.
     */
    public final ArrayList<String> menuItems = new ArrayList<>();

    /**
     * Stays null until onProcessResult stores it. setupMenu passes it to the adapter only when it
     * is already set, and every menu item except "show my tickets" reads it on click.
     */
    public AboStatusContractResponse contractStatus;
    public AboMenuAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final LogPayRegistry logPayRegistry = LogPayRegistry.getInstance();

        // Runs once the features are available. The boolean it receives is not used.
        logPayRegistry.ensureFeaturesLoadedThen(getContext(), new ValueHandler<Boolean>() {
            @Override
            public void onResult(Boolean retry) {
                final FeatureConfig features = ProcessDataHandler.getOrganisationFeatures();
                // With subscriptions disabled, the error dialog's dismiss handler navigates back,
                // but only if a navigation listener is attached.
                if (!features.isSubscriptionsEnabled()) {
                    UrlOpener.ErrorDialogs.showErrorRes(getActivity(), R.string.msg_feature_not_available, new NoOpCallback() {
                        @Override
                        public void onDismiss() {
                            final NavigationListener activity = activityForLoad(AboMenuFragment.this);
                            if (null != activity) {
                                activity.onBackPressed();
                            }
                        }
                    });
                } else {
                    //check if user is logged in. If not pin is needed
                    final boolean isUserLoggedIn = isLoggedIn(AboMenuFragment.this);
                    // A user who is not logged in gets the PIN login screen with navigation target
                    // "back". The contract status is not requested on this path.
                    if (!isUserLoggedIn) {
                        final WebLoginFragment pinValidationService = WebLoginFragment.Factory
                                .newInstance(new MessageParams.Builder()
                                        .setMsg(getString(R.string.msg_login_with_pin))
                                        .setNavTo("back")
                                        .build());
                        showFragment(AboMenuFragment.this, pinValidationService, true);
                    } else {
                        loadContractStatus();
                    }
                }
            }
        });
        // Runs synchronously in onCreate, so the labels are in place before onViewCreated builds
        // the adapter over this same list.
        addMenuItems();
    }

    /**
     * Appends without clearing, so a second call would list every label twice.
     */
    public final void addMenuItems() {
        menuItems.add(getString(R.string.lbl_show_my_tickets));
        menuItems.add(getString(R.string.lbl_new_abo));
        menuItems.add(getString(R.string.lbl_transfer_abo));
        menuItems.add(getString(R.string.lbl_change_abo));
        menuItems.add(getString(R.string.lbl_cancel_abo));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.frag_wsw_abo_management, container, false);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getString(R.string.lbl_abo));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Find the ListView resource.
        listView = view.findViewById(R.id.main_listview);
        // setupMenu uses listView, so the lookup above must come first.
        setupMenu();
    }

    public void setupMenu() {

        //set up adapter
        adapter = new AboMenuAdapter(getContext(), menuItems);
        listView.setAdapter(adapter);

        // ListView Item Click Listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    final View view, int position, long id) {

                // ListView Clicked item value
                String itemValue = menuItems.get(position);

                // Matching is by localized label text, not by position. Each branch compares
                // against the same string resources that addMenuItems used.
                if (getString(R.string.lbl_show_my_tickets).equals(itemValue)) {

                    openTicket();

                } else {
                    // Every branch below relies on onProcessResult having already stored a
                    // contract status.
                    final String status = contractStatus.getSubscriptionStatus();
                    if (getString(R.string.lbl_new_abo).equals(itemValue)) {
                        // A new subscription is blocked with the server's message only when the
                        // status is NEXT_MONTH_DISABLED and the date is outside the six-week
                        // window. Any other status, or NEXT_MONTH_DISABLED inside the window,
                        // opens the start screen.
                        if (status.equals("NEXT_MONTH_DISABLED") && DateUtil.isWithinSixWeeks() == false) {
                            showMessage(AboMenuFragment.this.contractStatus.getMessage());
                        } else {
                            pushFragment(AboMenuFragment.this, new AboStartFragment());
                        }
                    } else if (getString(R.string.lbl_transfer_abo).equals(itemValue)) {
                        // Only TRANSFER_REQUESTED opens the transmission screen. An empty or any
                        // other status opens the transfer form.
                        if (StringUtils2.isNotEmpty(status)
                                && status.equals("TRANSFER_REQUESTED")) {
                            pushTransferFragment(AboMenuFragment.this, new AboTransmissionFragment());
                        } else {
                            pushTransferFragment(AboMenuFragment.this, new AboTransferFragment());
                        }
                    } else if (getString(R.string.lbl_cancel_abo).equals(itemValue)) {
                        // The ticket type text from the status is turned into an ID by
                        // TicketNameParser before the cancel screen is built for it.
                        final String ticketType = AboMenuFragment.this.contractStatus.getTicketType();
                        final String ticketTypeId = TicketNameParser.parse(ticketType);
                        pushCancelFragment(AboMenuFragment.this, AboCancelFragment.newInstanceForTicket(ticketTypeId));
                    } else if (getString(R.string.lbl_change_abo).equals(itemValue)) {

                        // CHANGE_DISABLED shows the server message. Otherwise the change flow
                        // reuses AboCancelFragment, created with its second argument set to true.
                        if (status.equals("CHANGE_DISABLED")) {
                            showMessage(AboMenuFragment.this.contractStatus.getMessage());
                        } else {
                            final String ticketTypeString = AboMenuFragment.this.contractStatus.getTicketType();
                            final String ticketType = TicketNameParser.parse(ticketTypeString);
                            pushChangeFragment(AboMenuFragment.this, AboCancelFragment.newInstance(
                                    ticketType, true));
                        }
                    }
                }


            }

        });

        // Covers the case where the status arrived before the view existed. Otherwise
        // onProcessResult hands it to the adapter later.
        if (contractStatus != null) {
            adapter.setContractResponse(contractStatus);
        }


    }


    /**
     * Runs asynchronously. The title is also the process name that onProcessResult compares
     * against to pick its branch.
     */
    public final void loadContractStatus() {
        TaskLauncher.launch(new RequestConfig.Builder()
                .setListener(this)
                .setTitle("abo.GetAboContractStatusProcess")
                .setText(ClientInfo.getInfo())
                .build());
    }


    /*
     * Check if transfer is rejected
     */
    public final void showTransferRejected() {
        // Shows a message only for TRANSFER_REJECTED with a non-empty text. Any other status does
        // nothing.
        final String status = contractStatus.getSubscriptionStatus();
        if (status.equals("TRANSFER_REJECTED")) {
            final String transferRejectedMsg = contractStatus.getMessage();
            if (StringUtils2.isNotEmpty(transferRejectedMsg)) {
                showMessage(transferRejectedMsg);
            }
        }
    }


    /**
     * Looks in the local ticket database first, using the ticket ID from the status stored in
     * ProcessDataHandler. If no ticket is found, it launches the load process, and onProcessResult
     * repeats the lookup once that finishes.
     */
    public final void openTicket() {
        Ticket2 aboTicket = null;
        if (contractStatus.isAboTicketPresent()) {
            final AboStatusContractResponse aboStatus = ProcessDataHandler.getAboContractStatus();
            final String ticketId = aboStatus.getWswAboTicketId();
            final TicketDatabase database = TicketDatabase.getInstance(getContext());

            aboTicket = database.getBerechtigungByTicketId(ticketId);
        }
        if (null != aboTicket) {
            showTicket(aboTicket);
        } else {

            TaskLauncher.launch(new RequestConfig.Builder()
                    .setListener(this)
                    .setTitle("abo.LoadSubscriptionTicketProcess")
                    .setText(ClientInfo.getInfo())
                    .build());
        }
    }

    /**
     * The ticket is handed over both as an object and as its ID under the "ticketID" argument key.
     */
    public final void showTicket(final Ticket2 aboTicket) {
        TicketDetailFragment ticketDetailFragment = new TicketDetailFragment();
        ticketDetailFragment.setTicket(aboTicket);

        final Bundle args = new Bundle();
        args.putString("ticketID", aboTicket.getTicketId());
        ticketDetailFragment.setArguments(args);
        showFragment(ticketDetailFragment);
    }

    public final void showMessage(final String message) {
        MessageDialogs.showUntitledMessage(getContext(), message, null);
    }

    /**
     * All four activityFor helpers return the same main callback.
     */
    public static NavigationListener activityForLoad(final AboMenuFragment menu) {
        return menu.getMainCallback();
    }

    public static NavigationListener activityForStatus(final AboMenuFragment menu) {
        return menu.getMainCallback();
    }

    public static NavigationListener activityForStatusError(final AboMenuFragment menu) {
        return menu.getMainCallback();
    }

    public static NavigationListener activityForTicketError(final AboMenuFragment menu) {
        return menu.getMainCallback();
    }

    /**
     * The four push helpers all call showFragment(fragment). The static showFragment below uses
     * showFragmentAfterPop instead.
     */
    public static void pushFragment(final AboMenuFragment menu, final Fragment fragment) {
        menu.showFragment(fragment);
    }

    public static void pushTransferFragment(final AboMenuFragment menu, final Fragment fragment) {
        menu.showFragment(fragment);
    }

    public static void pushCancelFragment(final AboMenuFragment menu, final Fragment fragment) {
        menu.showFragment(fragment);
    }
    public static void pushChangeFragment(final AboMenuFragment menu, final Fragment fragment) {
        menu.showFragment(fragment);
    }

    public static boolean isLoggedIn(final AboMenuFragment menu) {
        return menu.isLoggedIn();
    }

    public static void showFragment(final AboMenuFragment menu, final Fragment fragment, boolean addToBackStack) {
        menu.showFragmentAfterPop(fragment, addToBackStack);
    }

    @Override
    public void onProcessResult(String processName) {
        // The pending message is consumed before anything else. A non-null result means the
        // process failed and is shown as an error whose dismissal navigates back. A null result
        // means success, and the stored contract status is refreshed for both processes.
        final ProcessResult pendingResult = ProcessDataHandler.consumePendingMessage();
        if (null == pendingResult) {
            this.contractStatus = ProcessDataHandler.getAboContractStatus();
            if (processName.equals("abo.GetAboContractStatusProcess")) {
                // An empty subscription status counts as a status error. The dialog for it
                // navigates back on dismiss.
                if (StringUtils2.isNotEmpty(this.contractStatus.getSubscriptionStatus())) {
                    adapter.setContractResponse(contractStatus);
                    showTransferRejected();
                } else {
                    UrlOpener.ErrorDialogs.showErrorRes(getContext(),
                            R.string.err_abo_status_error,
                            new NoOpCallback() {
                                @Override
                                public void onDismiss() {
                                    // nothing to do here but go back
                                    final NavigationListener activity = activityForStatus(AboMenuFragment.this);
                                    if (null != activity) {
                                        // The null check is made on one helper's result and the
                                        // call goes through another, but both return the same main
                                        // callback.
                                        activityForStatusError(AboMenuFragment.this).onBackPressed();
                                    }
                                }
                            });

                }
            } else if (processName.equals("abo.LoadSubscriptionTicketProcess")) {

                // If the ticket is still not in the database after loading, nothing is shown.
                final String ticketId = contractStatus.getWswAboTicketId();
                Ticket2 aboTicket = TicketDatabase.getInstance(getContext()).getBerechtigungByTicketId(ticketId);

                if (null != aboTicket) {
                    showTicket(aboTicket);
                }
            }
        } else {
            // The error dialog is built from the pending message text, with the process name as
            // its description.
            UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder().setContext(getContext())
                    .setToken(pendingResult.getMessage())
                    .setDescription(processName)
                    .setHandler(new NoOpCallback() {
                        @Override
                        public void onDismiss() {
                            // nothing to do here but go back
                            final NavigationListener activity = activityForTicketError(AboMenuFragment.this);
                            if (null != activity) {
                                activity.onBackPressed();
                            }
                        }
                    }).build());
        }

    }

    @Override
    public String getScreenTag() {
        return "WSWAboMenu";
    }
}
