/*
 * Fragment that requests route options for the current ticket request and shows them as an image
 * pager kept in step with a spinner of via labels. onActivityCreated reads ACTIVE_KVP and sends
 * the buildRequest settings through a DownloadTask behind a progress dialog. For the
 * "generic.PreisstufenAuskunftProzess" result, onProcessResult either shows an error dialog that
 * navigates back on dismiss, or copies AuskunftResponseHandler's routes and rebuilds the carousel.
 * confirmRoute applies the route on the current page to the ticket request. If that fails, it
 * keeps the route, runs an OrgSwitcher download, and reapplies the route in onOrgSwitched before
 * showing the fragment from ParamSelector.
 */
package unnamed;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ausk.Route;
import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;
import de.norlalin.htd.android.lib.pageindicator.CirclePageIndicator;

import java.util.ArrayList;

public class ImageCarouselFragment extends de.norlalin.htd.android.lib.BaseTicketFragment implements ProcessResultListener, OrgSwitchCallback {

    public ViewPager viewPager;
    public CirclePageIndicator pageIndicator;
    public TextView startText;
    public TextView detailsText;
    public Spinner pagerItemSpinner;
    public Button confirmButton;
    public Dialog progressDialog3;

    /**
     * Set only when applyParameter fails in confirmRoute; onOrgSwitched applies it once the switch
     * completes.
     */
    public Route pendingRoute;
    /**
     * Null until the first successful result, so populateCarousel leaves the confirm button and
     * spinner hidden before then.
     */
    public ArrayList<Route> routes;
    /**
     * Taken from the ACTIVE_KVP preference (-1 when absent); used as the batch size and when
     * starting an OrgSwitcher download.
     */
    public int activeKvp;
    /**
     * -1 means unset; buildRequest fills it once from needsFromTo2 and keeps that value for later
     * requests.
     */
    public int selectedIndex = -1;
    /**
     * Once buildRequest takes the no-limit branch, this stays false, so later requests from this
     * instance also use limit -1.
     */
    public boolean allowFallback = true;

    @Override
    public String getScreenTag() {
        return "SelectErmittelnCarousel";
    }

    /**
     * Runs from onResume, possibly before any result, and after each result. With no routes, the
     * spinner and pager get empty adapters but the title is still updated.
     */
    public final void populateCarousel() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item_aligned);
        adapter.setDropDownViewResource(R.layout.simple_spinner_item_two_lines);

        ArrayList<String> imageUrls = new ArrayList<>();

        if (routes != null && !routes.isEmpty()) {
            confirmButton.setVisibility(View.VISIBLE);
            pagerItemSpinner.setVisibility(View.VISIBLE);

            // The heading uses start and destination from the first route only.
            Point start = routes.get(0).getProdParams().getStart();
            Point ziel = routes.get(0).getProdParams().getZiel();

            startText.setText(getString(R.string.von_nach_format, start.getUniversalTyp(), ziel.getUniversalTyp()));

            String replace = " " + getString(R.string.notify_und) + " ";
            for (Route r : routes) {
                String via = r.getVias();
                // "#" separators in the via list become the localized "and" word with spaces, e.g.
                // "A#B" becomes "A <and> B".
                if (via.contains("#")) {
                    via = via.replace("#", replace);
                }
                adapter.add(getString(R.string.lbl_Ueber) + " " +via);
                // Pager pages, spinner items and routes share the same index, which confirmRoute
                // relies on through getCurrentItem.
                imageUrls.add(r.getViaImage());
            }

            detailsText.setText(R.string.select_region_hint);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmRoute();
                }
            });
        }

        pagerItemSpinner.setAdapter(adapter);

        viewPager.setAdapter(new RegionPagerAdapter(getChildFragmentManager(), imageUrls));
        pageIndicator.setViewPager(viewPager);

        TicketConfig ticketConfig = TicketConfig.fromContext(getActivity());
        updateTitle(ticketConfig.getParamTitle(AppPrefs.toParamIndex(ExternalStartHelper.getTicketRequest().bitmasks[0]), 1));
    }

    public void confirmRoute() {
        // The route is chosen by the pager's current page; the listeners set up in onCreateView
        // keep the spinner pointing at the same index.
        Route route = routes.get(viewPager.getCurrentItem());
        // A false result means the route's parameters could not be applied yet, which triggers the
        // org switch instead of navigation.
        boolean added = ExternalStartHelper.getTicketRequest().applyParameter(route.getProdParams(), route.getPv(), route.getVias(), 2);
        if (!added) {
            pendingRoute = route;
            OrgSwitcher switcher = new OrgSwitcher(getActivity(), this);
            switcher.startDownload(activeKvp, route.getPv());
        } else {
            de.norlalin.htd.android.lib.BaseTicketFragment selector = ParamSelector.resolveFragment(null, this);
            showFragment(selector);
        }
    }

    @Override
    public void onOrgSwitched() {
        // The result of this second applyParameter call is not checked; navigation happens either
        // way.
        ExternalStartHelper.getTicketRequest().applyParameter(pendingRoute.getProdParams(), pendingRoute.getPv(), pendingRoute.getVias(), 2);
        de.norlalin.htd.android.lib.BaseTicketFragment paramSelector = ParamSelector.resolveFragment(null, this);
        showFragment(paramSelector);
    }

    @Override
    public void onProcessResult(String ticketName) {
        // Only the process started in sendRequest is handled; any other name is ignored.
        if (ticketName.compareTo("generic.PreisstufenAuskunftProzess") == 0) {
            String message = ProcessDataHandler.consumePendingMessageText();
            if (StringUtils2.isNotEmpty(message)) {
                UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder()
                        .setContext(getActivity())
                        .setDescription(ticketName)
                        .setToken(message)
                        .setReference(getString(R.string.err_keine_Ergebnisse))
                        .setHandler(new NoOpCallback() {
                            @Override
                            public void onDismiss() {
                                if (getActivity() != null) getActivity().onBackPressed();
                            }
                        })
                        .build());
            } else {
                AppLog.error("SelectErmittelnCarousel", "PSA done!");
                // A new list replaces the old one, so a repeated result never appends to earlier
                // routes.
                routes = new ArrayList<Route>();
                for (Route s : AuskunftResponseHandler.getRoutes()) {
                    routes.add(s);
                }
                populateCarousel();
            }
        }
    }

    /**
     * Maps the shared ticket request and ticket config into AppSettings. The limit is one more
     * than AppPrefs.log2 of bitmasks[1] when that flag is set and fallback is still allowed,
     * otherwise -1.
     */
    public final AppSettings buildRequest() {
        TicketProp p0 = TicketConfig.fromContext(getActivity()).getItem(0, 0);
        TicketProp p_idx = TicketConfig.fromContext(getActivity()).getItem(1, AppPrefs.log2(ExternalStartHelper.getTicketRequest().bitmasks[1]));

        int maxSegments = p0.validity;
        int timeoutMs = 2;

        AppSettings newSettings = new AppSettings();
        newSettings.setBatchSize(activeKvp);
        newSettings.setMaxRetries(maxSegments);
        // The index stays fixed after its first computation, so a rebuilt request reuses the
        // earlier level.
        if (selectedIndex == -1) selectedIndex = p_idx.needsFromTo2();
        newSettings.setLevel(selectedIndex);
        newSettings.setRank(4);
        newSettings.setScore(4);

        newSettings.setLastName(ExternalStartHelper.getTicketRequest().texts[7]);
        newSettings.setEmail(ExternalStartHelper.getTicketRequest().fromHst);
        newSettings.setPhone(ExternalStartHelper.getTicketRequest().texts[8]);
        newSettings.setAddress(ExternalStartHelper.getTicketRequest().toHst);
        newSettings.setTimeoutMs(timeoutMs);

        if (ExternalStartHelper.getTicketRequest().isSet[1] && allowFallback) {
            newSettings.setLimit(AppPrefs.log2(ExternalStartHelper.getTicketRequest().bitmasks[1])+1);
        } else {
            allowFallback = false;
            newSettings.setLimit(-1);
        }

        return newSettings;
    }

    public final void sendRequest(AppSettings settings) {
        // The task carries the process name that onProcessResult checks for.
        AsyncTask<String, Integer, Void> task = new DownloadTask(this, "generic.PreisstufenAuskunftProzess");
        // The dialog is kept in a field so hideProgress can close it when the task reports back.
        progressDialog3 = UrlOpener.ProgressDialogs.showWorkingDialog(getContext());
        task.execute(AuskunftResponseHandler.buildPositionRequestString(settings), null, null);
    }

    @Override
    public void hideProgress() {
        // Clearing the field after dismissing makes a second hideProgress call do nothing.
        if (progressDialog3 != null) {
            progressDialog3.dismiss();
            progressDialog3 = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read before buildRequest because setBatchSize uses it.
        activeKvp = AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1);
        sendRequest(buildRequest());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        AppLog.info("SelectErmittelnCarousel", "onCreateView()");

        View view = inflater.inflate(R.layout.frag_image_carousel, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        startText = (TextView) view.findViewById(R.id.start_text);
        detailsText = (TextView) view.findViewById(R.id.details_text);
        pagerItemSpinner = (Spinner) view.findViewById(R.id.pager_item_spinner);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        // Both stay hidden until populateCarousel has routes to show.
        confirmButton.setVisibility(View.GONE);
        pagerItemSpinner.setVisibility(View.GONE);
        // Selecting a spinner item moves the pager; the page listener below does the reverse,
        // keeping both on the same index.
        pagerItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                viewPager.setCurrentItem(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                pagerItemSpinner.setSelection(pos);
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            @Override
            public void onPageScrollStateChanged(int pos) {}
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.verbose("SelectErmittelnCarousel", "onResume");
        // When the arguments name a current ticket, the shared ticket request is reparsed from
        // them before the carousel is rebuilt.
        Bundle args = getArguments();
        if (args != null) {
            TicketArguments ta = TicketArguments.fromBundle(args);
            if (!StringUtils2.isEmpty(ta.getCurrentTicket())) {
                ExternalStartHelper.getTicketRequest().parseFrom(ta);
            }
        }
        populateCarousel();
    }
}
