/*
 * Screen that requests routes for the ticket currently being built and lists their titles. On a
 * click it applies the chosen route to the shared ticket request, then opens the next parameter
 * screen. The request is sent once, in onActivityCreated, with a progress dialog that hideProgress
 * closes. The result arrives in onProcessResult, which refills routeItems and rebinds the list. If
 * a route's parameters cannot be applied, OrgSwitcher runs first, and the route is kept in
 * pendingRoute for onOrgSwitched.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ausk.Route;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen, der die ermittelten Routen anzeigt.
 * Nach einem Klick auf einen Eintrag wird zum nächsten Parameter-Screen verzweigt.
 */
public class SelectErmittelnFragment extends BaseTicketFragment implements
        AdapterView.OnItemClickListener, ProcessResultListener,
        OrgSwitchCallback {

    /**
     * Set only when applying a route fails, and read by onOrgSwitched after the switch.
     */
    public Route pendingRoute;
    public ListView listView = null;
    /**
     * Starts empty, so the list shows no rows until a result has been processed.
     */
    public ArrayList<HashMap<String, Object>> routeItems = new ArrayList<>();
    public Dialog progressDialog5;
    public int activeKvp;
    /**
     * -1 means no level has been chosen yet. buildRequest fills it once from the second condition
     * level and reuses it on later calls.
     */
    public int priceLevel = -1;

    @Override
    public void onOrgSwitched() {
        Ticket3 ticketReq = ExternalStartHelper.getTicketRequest();
        // Applied again here because the first attempt in onItemClick returned false.
        ticketReq.applyParameter(pendingRoute.getProdParams(),
                pendingRoute.getPv(), pendingRoute.getVias(), 2);

        // ParamSelector receives null arguments here, unlike in PsaOverviewFragment, which passes
        // a serialized ticket.
        final Bundle serialized = null;
        final Fragment fragment = ParamSelector.resolveFragment(serialized, this);
        showFragment(fragment);
    }

    @Override
    public void onProcessResult(String processName) {
        if (processName.compareTo("generic.PreisstufenAuskunftProzess") == 0) {
            final String responseString = ProcessDataHandler.consumePendingMessageText();
            if (StringUtils2.isNotEmpty(responseString)) {
                final PaymentRequest error = new PaymentRequest.Builder()
                        .setContext(getActivity())
                        .setDescription(processName)
                        .setToken(responseString)
                        .setReference(getString(R.string.err_keine_Ergebnisse))
                        .build();
                // On error only the dialog is shown, and the list keeps its previous rows.
                UrlOpener.ErrorDialogs.showErrorFromResult(error);
            } else {
                AppLog.error("SelectErmitteln", "PSA done!");
                routeItems = new ArrayList<>();
                for (Route r : AuskunftResponseHandler.getRoutes()) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("icon", R.drawable.ic_eintrag);
                    // Rows use the route title, in the same order as getRoutes(), which
                    // onItemClick relies on.
                    map.put("title", r.getTitle());
                    routeItems.add(map);
                }
                showRoutes(getContext());
            }
        }
    }

    /**
     * Once this is false it stays false, so later requests send a limit of -1.
     */
    public boolean useDefaultStart = true;

    public final AppSettings buildRequest() {
        TicketConfig sonstigeBedingungen = TicketConfig.fromContext(getActivity());
        TicketProp sonstigeBLevel1 = sonstigeBedingungen.getItem(0, 0);
        final TicketArguments arguments = TicketArguments.fromBundle(getArguments());
        // The shared ticket is reloaded from the serialized ticket in the fragment arguments
        // before its fields are read.
        ExternalStartHelper.getTicketRequest().loadFromString(arguments.getCurrentTicket());
        final Ticket3 ticketRequest = ExternalStartHelper.getTicketRequest();
        // The second condition level is chosen by AppPrefs.log2 of the ticket's second bitmask.
        TicketProp sonstigeBLevel2 = TicketConfig.fromContext(getActivity()).getItem(1, AppPrefs.log2(ticketRequest.bitmasks[1]));
        int limit = sonstigeBLevel1.validity;
        AppSettings request = new AppSettings();
        request.setBatchSize(activeKvp);
        request.setMaxRetries(limit);
        if (priceLevel == -1) {
            priceLevel = sonstigeBLevel2.validity;
        }
        request.setLevel(priceLevel);
        request.setRank(4);
        request.setScore(4);
        request.setLastName(ticketRequest.texts[7]);
        request.setEmail(ticketRequest.fromHst);
        request.setPhone(ticketRequest.texts[8]);
        request.setAddress(ticketRequest.toHst);
        request.setTimeoutMs(2);
        // A set second parameter gives a limit one above its log2 index, for example 3 when log2
        // returns 2. Otherwise the limit is -1 and the default start is switched off for good.
        if (ticketRequest.isSet[1] && useDefaultStart) {
            request.setLimit(AppPrefs.log2(ticketRequest.bitmasks[1]) + 1);
        } else {
            useDefaultStart = false;
            request.setLimit(-1);
        }
        return request;
    }

    public final void sendRequest(AppSettings request) {
        AsyncTask<String, Integer, Void> dlt = new DownloadTask(this,
                "generic.PreisstufenAuskunftProzess");
        // The dialog is kept in progressDialog5 so hideProgress can dismiss it.
        progressDialog5 = UrlOpener.ProgressDialogs.showWorkingDialog(getContext());
        String url = AuskunftResponseHandler
                .buildPositionRequestString(request);
        dlt.execute(url, null, null);
    }

    public final void showRoutes(Context context) {
        // getContext returns null when the fragment is not attached, and then nothing is bound.
        if (context != null) {
            SimpleAdapter adapter = new SimpleAdapter(
                    context, routeItems,
                    R.layout.menu_row_2_lines,
                    new String[]{"title", "icon"}, new int[]{R.id.txt_title,
                    R.id.img_user});
            // listView comes from onCreateView, so this must run after the view exists.
            listView.setAdapter(adapter);
            final TicketConfig config = TicketConfig.fromContext(context);
            updateTitle(config.getParamTitle(AppPrefs.lowestSetBitIndex(ExternalStartHelper.getTicketRequest().bitmasks[0]), 1));
        }
    }

    @Override
    public void hideProgress() {
        // Clearing the field makes repeated calls harmless.
        if (progressDialog5 != null) {
            progressDialog5.dismiss();
            progressDialog5 = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activeKvp must be read before buildRequest, which copies it into the batch size.
        activeKvp = AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1);
        AppSettings request = buildRequest();
        sendRequest(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The superclass view is discarded; this fragment's own list layout is returned.
        super.onCreateView(inflater, container, savedInstanceState);
        AppLog.info("SelectErmitteln", "onCreateView()");
        View rootView = inflater.inflate(R.layout.frag_list, container, false);
        listView = rootView.findViewById(R.id.main_listview);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        AppLog.error("SelectErmitteln",
                AuskunftResponseHandler.getRoutes().get(position).getTitle());
        Route selR = AuskunftResponseHandler.getRoutes().get(position);
        // Unlike in PsaOverviewFragment, the existing shared ticket is reused here rather than
        // replaced.
        Ticket3 ticketReq = ExternalStartHelper.getTicketRequest();
        boolean res = ticketReq.applyParameter(selR.getProdParams(),
                selR.getPv(), selR.getVias(), 2);
        if (!res) {
            pendingRoute = selR;
            OrgSwitcher dlt = new OrgSwitcher(getActivity(), this);
            dlt.startDownload(activeKvp,
                    selR.getPv());
        } else {
            final Bundle serialized = null;
            final Fragment fragment = ParamSelector.resolveFragment(serialized, this);
            showFragment(fragment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.verbose("SelectErmitteln", "onResume");
        final Bundle bundle = getArguments();
        if (bundle != null) {
            final TicketArguments arguments = TicketArguments.fromBundle(bundle);
            // An empty serialized ticket leaves the shared ticket request untouched.
            if (!StringUtils2.isEmpty(arguments.getCurrentTicket())) {
                ExternalStartHelper.getTicketRequest().parseFrom(arguments);
            }
        }
        // Rebinds whichever rows are held, so the screen shows the last results without a new
        // request.
        showRoutes(getContext());
    }

    @Override
    public String getScreenTag() {
        return"SelectErmitteln";
    }
}
