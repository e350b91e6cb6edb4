/*
 * Screen that requests price-level routes for a start text and a target text, lists them, and
 * turns a chosen route into the next ticket parameter screen. onResume either sends a new request
 * through DownloadTask or, when AuskunftResponseHandler already holds routes, treats them as a
 * finished result. onProcessResult turns the routes into list rows, and showResults binds them. A
 * click puts a fresh Ticket3 in place as the shared request and applies the route to it. If that
 * fails, OrgSwitcher is started with this fragment as its callback; otherwise onOrgSwitched runs
 * directly to pick the parameter order and open the next fragment.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ResultFragment;
import de.norlalin.htd.android.lib.ausk.Route;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PsaOverviewFragment extends ResultFragment implements
        ProcessResultListener,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        OrgSwitchCallback {

    /**
     * Read from the ACTIVE_KVP preference (-1 when unset) and passed both to the request and to
     * OrgSwitcher.
     */
    public int activeKvp;
    public AdapterView<ListAdapter> listView;
    /**
     * Holds one map per route with "title" and "icon" keys, in the same order as
     * AuskunftResponseHandler.getRoutes(), so a list position also indexes that route list.
     */
    public ArrayList<HashMap<String, Object>> routeItems;
    public String startText = "";
    public String targetText = "";
    /**
     * Set only by the three-argument constructor; buildRequest needs it to be non-null.
     */
    public ExtendedInfo searchParams = null;
    /**
     * The route whose parameters onOrgSwitched applies; it is set on each item click before either
     * path runs.
     */
    public Route selectedRoute;

    public PsaOverviewFragment() {
    }

    public PsaOverviewFragment(String start, String target, ExtendedInfo searchParams) {
        this.startText = start;
        this.targetText = target;
        this.searchParams = searchParams;
    }

    public final void showResults() {
        listView = (ListView) findActivityView(R.id.lv_vba_result);
        listView.setOnItemClickListener(this);
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), routeItems,
                R.layout.htd_psa_eintrag_mit_icon,
                new String[]{"title", "icon"}, new int[]{R.id.text1,
                R.id.imageView1});

        listView.setAdapter(adapter);
        if (routeItems.isEmpty()) {
            showErrorView();
        } else {
            showPendingView();
        }

        final TicketConfig config = TicketConfig.fromContext(getActivity());
        // The title comes from the parameter whose index is the lowest set bit of the ticket's
        // first bitmask.
        updateTitle(config.getParamTitle(AppPrefs.lowestSetBitIndex(ExternalStartHelper.getTicketRequest().bitmasks[0]), 1));
    }

    @Override
    public void onOrgSwitched() {
        Ticket3 tempTicket = ExternalStartHelper.getTicketRequest();
        // The parameters are applied again here because this method is also reached after
        // OrgSwitcher, once the first attempt has returned false.
        tempTicket.applyParameter(selectedRoute.getProdParams(),
                selectedRoute.getPv(), selectedRoute.getVias(), 2);
        List<Screen2ListItem> tempList = tempTicket.getAvailableTickets();

        // genau ein passendes Ticket -> dessen Parameterreihenfolge übernehmen
        if (tempList.size() == 1) {
            ExternalStartHelper.getTicketRequest().setParamOrder(tempList.get(0).getNextParams());
            AppLog.error("PSAOverview", "genau 1 treffer -> wurde gew\u00e4hlt");
        } else {
            int paramOrderChip[];
            AppLog.error("PSAOverview", "kein treffer -> standart");
            // sonst Standard-Reihenfolge der Parameter setzen
            if (tempTicket.flags78 == 0) {
                // When flags78 is 0, the default order has ten entries including parameter 9, and
                // the texts at indexes 7 and 8 are cleared. Otherwise parameter 9 is left out,
                // giving nine entries.
                paramOrderChip = new int[]{1,
                        7,
                        8,
                        9,
                        2,
                        11,
                        3,
                        4,
                        5,
                        6};
                tempTicket.texts[7] = "";
                tempTicket.texts[8] = "";
            } else {
                paramOrderChip = new int[]{1,
                        7,
                        8,
                        2,
                        11,
                        3,
                        4,
                        5,
                        6};
            }

            ExternalStartHelper.getTicketRequest().setParamOrder(paramOrderChip);
        }

        // The chosen order and the serialized ticket are packed into arguments so the next screen
        // can rebuild the same ticket request.
        final TicketArguments serialized = new TicketArguments.TicketArgumentsBuilder()
                .setNextParams(ExternalStartHelper.getTicketRequest().getParamOrder())
                .setCurrentTicket(ExternalStartHelper.getTicketRequest().serialize())
                .build();
        final Bundle bundle = TicketArguments.toBundle(serialized);
        final Fragment fragment = ParamSelector.resolveFragment(bundle, null);

        final Fragment resultFragment;
        // A SelectTimeProcess screen resolved here is replaced by ProductSelectionFragment, which
        // receives the same arguments.
        if (fragment instanceof SelectTimeProcess) {
            final Bundle arguments = fragment.getArguments();
            resultFragment = new ProductSelectionFragment();
            resultFragment.setArguments(arguments);
        } else {
            resultFragment = fragment;
        }
        showFragment(resultFragment);
    }

    @Override
    public void onProcessResult(String processName) {
        // Results for any other process name are ignored.
        if (processName.compareTo("generic.PreisstufenAuskunftProzess") == 0) {
            // A non-empty pending message text is treated as an error and reported in a dialog
            // together with the no-results message.
            final String responseString = ProcessDataHandler.consumePendingMessageText();
            if (StringUtils2.isNotEmpty(responseString)) {
                final PaymentRequest error = new PaymentRequest.Builder()
                        .setContext(getActivity())
                        .setDescription(processName)
                        .setToken(responseString)
                        .setReference(getString(R.string.err_keine_PSA_Ergebnisse))
                        .build();
                UrlOpener.ErrorDialogs.showErrorFromResult(error);
                showErrorView();
            } else {
                AppLog.info("PSAOverview", "PSA done!");
                routeItems = new ArrayList<>();
                for (final Route route : AuskunftResponseHandler.getRoutes()) {
                    final HashMap<String, Object> map = new HashMap<>();
                    // The empty-string prefix turns a null detail into the text "null" instead of
                    // failing.
                    map.put("title", "" + route.getDetail());
                    map.put("icon", R.drawable.ic_eintrag);
                    routeItems.add(map);
                }
                showResults();
            }
        }
    }

    public final AppSettings buildRequest() {
        TicketConfig sonstigeBedingungen = TicketConfig.fromContext(getActivity());
        TicketProp sonstigeBLevel1 = sonstigeBedingungen.getItem(0, 0);
        activeKvp = AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1);
        int limit = sonstigeBLevel1.validity;
        AppSettings request = new AppSettings();
        request.setBatchSize(activeKvp);
        request.setMaxRetries(limit);
        request.setLevel(searchParams.getPriceLevel());
        request.setRank(4);
        request.setScore(4);
        request.setLastName(startText);
        request.setPhone(targetText);
        request.setTimeoutMs(2);
        return request;
    }

    public final void sendRequest(AppSettings request) {
        // showSuccessView is called before the download starts, while the result is still
        // outstanding.
        showSuccessView();
        final AsyncTask<String, Integer, Void> dlt = new DownloadTask(this,
                "generic.PreisstufenAuskunftProzess");
        String url = AuskunftResponseHandler
                .buildPositionRequestString(request);
        dlt.execute(url, null, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The click listener is set here as well as in showResults, which looks the list view up
        // again.
        listView = (ListView) findActivityView(R.id.lv_vba_result);
        listView.setOnItemClickListener(this);
        View view = findActivityView(R.id.screen_vba_overview_footer);
        view.setVisibility(View.GONE);
        activeKvp = AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The superclass view is created but discarded; this screen's own layout is returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.screen_vba_overview, container,
                false);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        AppLog.info("PSAOverview",
                AuskunftResponseHandler.getRoutes().get(position)
                        .getTitle());
        // The position indexes the shared route list directly, matching the row order built in
        // onProcessResult.
        Route selR = AuskunftResponseHandler.getRoutes().get(position);
        final Ticket3 ticketRequest = new Ticket3();
        // A new Ticket3 replaces the shared ticket request, so every route selection starts from a
        // fresh ticket.
        ExternalStartHelper.setTicketRequest(ticketRequest);
        boolean res = ticketRequest.applyParameter(selR.getProdParams(),
                selR.getPv(), selR.getVias(), 2);
        selectedRoute = selR;
        if (!res) {
            // When the route's parameters cannot be applied, OrgSwitcher is started for the active
            // KVP and the route's pv, with this fragment as its OrgSwitchCallback.
            OrgSwitcher dlt = new OrgSwitcher(getActivity(), this);
            dlt.startDownload(activeKvp,
                    selR.getPv());
        } else {
            onOrgSwitched();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getString(R.string.menu_PSA));

        TextView textLay = (TextView) findActivityView(R.id.tv_Start);
        textLay.setText(startText);
        textLay = (TextView) findActivityView(R.id.tv_Ziel);
        textLay.setText(targetText);

        // Routes already held from an earlier request are reused without sending a new request.
        if (AuskunftResponseHandler.getRoutes().size() == 0) {
            AppSettings request = buildRequest();
            sendRequest(request);
        } else {
            this.onProcessResult("generic.PreisstufenAuskunftProzess");
        }
    }

    @Override
    public String getScreenTag() {
        return "PSAOverview";
    }
}
