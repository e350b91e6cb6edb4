/*
 * Shows a four-entry subscription menu in a vertical list, fetches a subscription token in the
 * background and, when an entry is tapped, opens a web view or registration screen that carries
 * the token. onCreateView builds the menu and shows a header if one is known. It then either
 * fetches the token at once or first checks that the organisation's subscription feature is
 * enabled, loading features if needed. fetchAboToken shows a progress dialog and starts TokenTask
 * with this fragment passed in. The ResultListener callbacks onResult and onError store the token
 * and header text or show an error, dismiss that dialog, and on error navigate back once the
 * dialog closes.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.R;

import java.util.Arrays;

public class AboManagementFragment2 extends BaseTicketFragment implements AdapterView.OnItemClickListener, ResultListener {

    /**
     * Only the presence of this argument key matters, since the code checks containsKey and never
     * reads the value; LoginFragment sets it when it routes here after login.
     */
    private static final String ARG_CHECK_ABO_FEATURE = "check_abo_feature";

    /**
     * Assigned in onCreateView before buildMenu runs, because buildMenu sets its adapter.
     */
    public RecyclerView listView = null;

    /**
     * Row order matches the adapter list, so onItemClick can look up a label by list position.
     */
    public String[] menuLabels;

    /**
     * Shown only once header text is known; it stays in its layout state until showHeader makes it
     * visible.
     */
    public TextView headerView;
    /**
     * Created in fetchAboToken; onResult and onError dismiss it, so they rely on a fetch having
     * started it.
     */
    public Dialog progressDialog6;
    /**
     * Holds the header text taken from AboInfo.getScreenText, not the token itself.
     */
    public String aboToken;
    /**
     * The token from AboInfo; while it is null or empty, menu taps show a "try later" error and
     * fetchAboToken keeps fetching.
     */
    public String aboTokenValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.frag_dt_abo_management, container, false);

        listView = (RecyclerView) view.findViewById(R.id.main_listview);
        listView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        listView.addItemDecoration(
            new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        );

        headerView = (TextView) view.findViewById(R.id.abo_header);

        // Must run after listView is assigned, because buildMenu ends by setting the adapter on
        // it.
        buildMenu();


        //show the header
        if (!TextUtils.isEmpty(aboToken)) {
            showHeader();
        }

        // prüfen, ob ABO-Funktion generell freigeschaltet
        if ((getArguments() != null) && (getArguments().containsKey(ARG_CHECK_ABO_FEATURE))) {

            if (ProcessDataHandler.getOrganisationFeatures().isSubscriptionsEnabled()) {
                this.fetchAboToken();
            } else {
                // The Boolean passed to onResult is ignored; the callback re-reads the feature
                // flag after loading finishes.
                LogPayRegistry.getInstance().ensureFeaturesLoadedThen(getContext(), new ValueHandler<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (ProcessDataHandler.getOrganisationFeatures().isSubscriptionsEnabled()) {
                            fetchAboToken();
                        } else {
                            showReturnDialog();
                        }
                    }
                });
            }

        } else {
            this.fetchAboToken();
        }


        return view;
    }

    public void buildMenu() {
        //Get the menu labels from the resources
        menuLabels = new String[] {
                getString(R.string.lbl_order_subscribtion),
                getString(R.string.lbl_activate_subscribtion),
                getString(R.string.lbl_subscribtion_overview),
                getString(R.string.lbl_presonal_data)
        };


        // The four default links come from ApiKeys. When the profile config is enabled, each
        // non-empty profile link replaces its default one by one. Example: enabled with only an
        // order link set means a custom order link and three default links.
        ProfileLinks profileLinks = ProcessDataHandler.getOrganisationFeatures().getDeutschlandTicketConfig();

        // Links lt. Vorgabe
        String linkOrder = ApiKeys.Companion.getOrderSubscriptionsLink();
        String linkRegister = ApiKeys.Companion.getRegisterSubscriptionsLink();
        String linkProfile = ApiKeys.Companion.getSubscriptionsLink();
        String linkAbo = ApiKeys.Companion.getSubscriptionsProfileLink();
        if (profileLinks.isEnabled()) {
            // wenn Link-Informationen vorhanden, diese prüfen und ggf. verwenden
            if (StringUtils2.isNotEmpty(profileLinks.getOrderLink()))
                linkOrder = profileLinks.getOrderLink();
            if (StringUtils2.isNotEmpty(profileLinks.getRegisterLink()))
                linkRegister = profileLinks.getRegisterLink();
            if (StringUtils2.isNotEmpty(profileLinks.getProfileLink()))
                linkProfile = profileLinks.getProfileLink();
            if (StringUtils2.isNotEmpty(profileLinks.getSubscriptionsLink()))
                linkAbo = profileLinks.getSubscriptionsLink();
        }


        //create custom list adapter
        final String o, r, a, p;
        // Final copies are needed so the anonymous click listener below can capture the chosen
        // links.
        o = linkOrder; r = linkRegister; p = linkProfile; a = linkAbo;
        StringListAdapter adapter = new StringListAdapter(Arrays.asList(menuLabels),
                0, new StringListAdapter.StringListItemClickListener() {
            @Override
            public void onItemClick(String label) {
                // Only the label is sent back; handleMenuChoice decides the target by comparing it
                // to the string resources.
                handleMenuChoice(o, r, a, p, label);
            }
        });


        //Assign the adapter to the list
        listView.setAdapter(adapter);

    }

    @Override
    public String getScreenTag() {
        // Fixed tag this screen reports through getScreenTag.
        return "AboManagement";
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, final int position, long id) {

        // Treats both null and empty tokens as missing. The error dialog's dismissal navigates
        // back through the host's main callback.
        if (StringUtils2.isEmpty(aboTokenValue)) {
            PaymentRequest messageParams = new PaymentRequest.Builder().setContext(this.getActivity()).
                    setDescription("ABOToken").setToken(getString(R.string.err_msg_please_try_later)).setHandler(
                    new NoOpCallback() {
                        @Override
                        public void onDismiss() {
                            NavigationListener nl = AboManagementFragment2.hostForTokenError(AboManagementFragment2.this);
                            if (nl != null) {
                                nl.onBackPressed();
                            }
                        }
                    }
            ).build();
            UrlOpener.ErrorDialogs.showErrorFromResult(messageParams);
        } else {

            // This path builds its URLs straight from the ApiKeys getters, without the profile
            // overrides that buildMenu applies.
            String label = menuLabels[position];
            if (label.equals(getString(R.string.lbl_order_subscribtion))) {
                showFragment(AboWebViewFragment.newInstanceWithTitle(
                    ApiKeys.Companion.getOrderSubscriptionsLink(), aboTokenValue, getString(R.string.lbl_order_subscribtion)));
            } else if (label.equals(getString(R.string.lbl_activate_subscribtion))) {
                showFragment(AboRegisterFragment.newInstance(aboTokenValue, ApiKeys.Companion.getRegisterSubscriptionsLink()));
            } else if (label.equals(getString(R.string.lbl_subscribtion_overview))) {
                showFragment(AboWebViewFragment.newInstanceWithTitle(
                        ApiKeys.Companion.getSubscriptionsProfileLink(), aboTokenValue, getString(R.string.lbl_subscribtion_overview)));
            } else if (label.equals(getString(R.string.lbl_presonal_data))) {
                showFragment(AboWebViewFragment.newInstanceWithTitle(
                        ApiKeys.Companion.getSubscriptionsLink(), aboTokenValue, getString(R.string.lbl_presonal_data)));
            }
        }
    }

    private void handleMenuChoice(
        final String o, final String r, final String p, final String a, final String label
    ) {
        // Only a null token counts as missing here, so an empty token still opens a screen. A
        // label that matches none of the four strings does nothing.
        if (aboTokenValue != null) {
            if (label.equals(getString(R.string.lbl_order_subscribtion))) {
                showFragment(AboWebViewFragment.newInstanceWithTitle(o, aboTokenValue, getString(R.string.lbl_order_subscribtion)));
            } else if (label.equals(getString(R.string.lbl_activate_subscribtion))) {
                showFragment(AboRegisterFragment.newInstance(aboTokenValue, r));
            } else if (label.equals(getString(R.string.lbl_subscribtion_overview))) {
                showFragment(AboWebViewFragment.newInstanceWithTitle(p, aboTokenValue, getString(R.string.lbl_subscribtion_overview)));
            } else if (label.equals(getString(R.string.lbl_presonal_data))) {
                showFragment(AboWebViewFragment.newInstanceWithTitle(a, aboTokenValue, getString(R.string.lbl_presonal_data)));
            }
        } else {
            // The "try later" dialog uses BackPressHandler, which navigates back when the dialog
            // is dismissed.
            PaymentRequest messageParams = new PaymentRequest.Builder().setContext(this.getActivity()).
                setDescription("ABOToken").setToken(getString(R.string.err_msg_please_try_later)).setHandler(
                new BackPressHandler(this)).build();
            UrlOpener.ErrorDialogs.showErrorFromResult(messageParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Titel setzen
        String title = getString(ProductFilter2.matchesVersion(57L)
            ? R.string.title_abo_management_dsw21
            : R.string.title_abo_management);
        updateTitle(title);
    }

    /**
     * Static accessors such as this one hand the host's main callback to dismissal handlers; it
     * may be null, and every caller checks for that.
     */
    public static NavigationListener hostForPrivateError(AboManagementFragment2 host) {
        return host.getMainCallback();
    }


    @Override
    public void onResult(AboInfo data) {

        // The token and any non-empty abo URL are stored before the isAdded check, so they are
        // kept even if the fragment has been detached.
        this.aboTokenValue = data.getToken();
        if (!StringUtils2.isEmpty(data.getAboUrl()))
        {
            ApiKeys.Companion.setAboUrl(data.getAboUrl());
        }
        final AboInfo info = data;

        // runOnUiThread moves the header and dialog work to the main thread. When the fragment is
        // not added, getActivity cannot be used, so only the dialog is dismissed.
        if (this.isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Header text only replaces aboToken when it is non-empty, so an empty screen
                    // text leaves any earlier header in place.
                    if (!TextUtils.isEmpty(info.getScreenText())) {
                        aboToken = info.getScreenText();
                        showHeader();
                    }

                    progressDialog6.dismiss();
                }
            });
        } else {
            progressDialog6.dismiss();
        }
    }

    @Override
    public void onError(final String errorMessage) {

        // Mirrors onResult: when attached, the progress dialog is dismissed and the error is shown
        // on the main thread; otherwise it is only dismissed.
        if (this.isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog6.dismiss();
                    //show the error in a dialog
                    PaymentRequest messageParams = new PaymentRequest.Builder().setContext(getActivity()).
                            setDescription("AboToken").setToken(errorMessage).setReference(getString(R.string.err_msg_please_try_later)).setHandler(
                            new NoOpCallback() {
                                @Override
                                public void onDismiss() {
                                    NavigationListener nl = AboManagementFragment2.hostForAboError(AboManagementFragment2.this);
                                    if (nl != null) {
                                        nl.onBackPressed();
                                    }
                                }
                            }
                    ).build();
                    UrlOpener.ErrorDialogs.showErrorFromResult(messageParams);
                }
            });
        } else {
            progressDialog6.dismiss();
        }

    }

    public static NavigationListener hostForAboError(AboManagementFragment2 host) {
        return host.getMainCallback();
    }

    public static NavigationListener hostForTokenError(AboManagementFragment2 host) {
        return host.getMainCallback();
    }

    /**
     * Uses headerView, so it may only run after onCreateView has found that view.
     */
    public final void showHeader() {
        headerView.setText(aboToken);
        headerView.setVisibility(View.VISIBLE);
    }

    public final void fetchAboToken() {
        // Skips the fetch once a token is stored, so repeated calls start at most one request
        // after a success. A call before the first result can start a second one.
        if (TextUtils.isEmpty(this.aboTokenValue))
        {
            this.progressDialog6 = UrlOpener.ProgressDialogs.showWorkingDialog(this.getContext());
            // The empty Void array matches a task that takes no input parameters.
            new TokenTask(this).execute(new Void[0]); //fetch the Abo token in background

        }
    }

    public final void showReturnDialog() {
        // Shows the "subscriptions disabled" dialog; dismissing it leaves the screen through the
        // main callback, if there is one.
        UrlOpener.ErrorDialogs.showAboDisabledError(getActivity(), new NoOpCallback() {
            @Override
            public void onDismiss() {
                NavigationListener nl = AboManagementFragment2.hostForDismiss(AboManagementFragment2.this);
                if (nl != null) {
                    nl.onBackPressed();
                }
            }
        });
    }

    public static NavigationListener hostForDismiss(AboManagementFragment2 host) {
        return host.getMainCallback();
    }
}
