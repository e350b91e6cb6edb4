/*
 * Builds a vertical list of subscription actions from the organisation's profile links and opens
 * the matching link in a web view fragment when an entry is tapped. An entry appears only for a
 * link that is not empty, in the order order, manage, personal data, link subscription. When the
 * arguments carry the key "check_abo_feature", the list is filled only after features are loaded
 * and a merchant id exists. Without a merchant id, an error dialog is shown instead, and
 * dismissing it navigates back. Each opened page receives the current access token and uses the
 * tapped label as its title.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.R;

import java.util.ArrayList;

import unnamed.UrlOpener.ErrorDialogs;

public class AboManagementFragment extends BaseTicketFragment implements AdapterView.OnItemClickListener {

    /**
     * Labels in the order populateList added them, so a list position used in onItemClick indexes
     * the same entry; it is replaced on every populateList call.
     */
    public String[] items;
    public RecyclerView recyclerView = null;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        super.onCreateView( inflater, container, savedInstanceState );

        View view = inflater.inflate( R.layout.frag_dt_abo_management, container, false );

        recyclerView = view.findViewById( R.id.main_listview );
        // Vertical, non-reversed layout with a divider between rows; both need an attached
        // fragment because requireContext throws otherwise.
        recyclerView.setLayoutManager(new LinearLayoutManager( this.requireContext(), LinearLayoutManager.VERTICAL, false) );
        recyclerView.addItemDecoration(   new DividerItemDecoration(this.requireContext(), DividerItemDecoration.VERTICAL) );

        // Bei gesetztem Argument erst prüfen, ob die ABO-Funktion verfügbar ist
        if( getArguments() != null &&  getArguments().containsKey( "check_abo_feature" ) ) {
            // The decision below uses hasMerchantId after loading, not the Boolean handed to the
            // callback.
            LogPayRegistry.getInstance().ensureFeaturesLoadedThen(getContext(), new ValueHandler<Boolean>() {
                @Override
                public void onResult(Boolean status) {
                    if (LogPayRegistry.getInstance().hasMerchantId() ) {
                        populateList();
                    } else {
                        ErrorDialogs.showAboDisabledError(getActivity(), new NoOpCallback() {
                            @Override
                            public void onDismiss() {
                                // If there is no navigation callback, dismissing the dialog only
                                // closes it and the fragment stays on screen.
                                final NavigationListener mainCallback = getMainCallback();
                                if( mainCallback != null)
                                    mainCallback.onBackPressed();
                            }
                        });
                    }
                }
            });
        }else{
            // Without the check argument the list is filled at once from the features already
            // held.
            populateList();
        }

        return view;
    }

    /**
     * Maps the tapped label back to a link by comparing it with the fixed label strings; a label
     * matching none of them gives an empty URL.
     */
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        // The position must lie within items, so items must come from the latest populateList
        // call.
        final String item = items[ position ];
        final Token token = AppPrefs.getToken();

        // Without a stored token nothing is opened.
        if( token != null ) {
            final String urlAuthToken   = token.getAccessToken();
            final ProfileLinks funkLinks = ProcessDataHandler.getOrganisationFeatures().getDeutschlandTicketConfig();
            showFragment( AboWebViewFragment.newInstanceWithTitle(
                    item.equals(getString(R.string.lbl_dt_abo_manage_subscription)) ? funkLinks.getSubscriptionsLink() :
                    item.equals(getString(R.string.lbl_dt_abo_personal_data)) ? funkLinks.getProfileLink() :
                    item.equals(getString(R.string.lbl_dt_abo_link_subscription)) ? funkLinks.getRegisterLink() :
                    item.equals(getString(R.string.lbl_dt_abo_order_subscription)) ? funkLinks.getOrderLink() : "",
                    urlAuthToken,
                    item
            ) );
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        updateTitle( getString(R.string.title_dt_abo_management) );
    }



    @Override
    public String getScreenTag() {
        return "AboDTManagement";
    }

    /**
     * Each label is added only when its link is not empty, so with four empty links the list stays
     * empty; the order label text depends on ProductFilter2.matchesVersion(57).
     */
    public void populateList(){
        //build list of menu texts depending on feature availability
        final ArrayList<String> itemsList = new ArrayList<>();

        final ProfileLinks funkLinks = ProcessDataHandler.getOrganisationFeatures().getDeutschlandTicketConfig();

        String orderText = "";
        if( StringUtils2.isNotEmpty( funkLinks.getOrderLink() ) ) {
            orderText = getString( ProductFilter2.matchesVersion( 57 ) ? R.string.lbl_dt_abo_order_subscription_dsw_21 : R.string.lbl_dt_abo_order_subscription );
            itemsList.add( orderText );
        }
        if( StringUtils2.isNotEmpty( funkLinks.getSubscriptionsLink() ) ) {
            itemsList.add( getString( R.string.lbl_dt_abo_manage_subscription ) );
        }
        if( StringUtils2.isNotEmpty( funkLinks.getProfileLink() ) ) {
            itemsList.add( getString( R.string.lbl_dt_abo_personal_data ) );
        }
        if( StringUtils2.isNotEmpty( funkLinks.getRegisterLink() ) ) {
            itemsList.add( getString( R.string.lbl_dt_abo_link_subscription ) );
        }

        // Snapshot of the labels for position-based lookup.
        this.items = itemsList.toArray(new String[0]);

        // Captures the exact order label chosen above, or "" when there is no order link, so the
        // click handler can match whichever order text was shown.
        final String orderItemExtra = orderText;
        final StringListAdapter stringListAdapter = new StringListAdapter(itemsList, -1, label -> openAboLink(funkLinks, orderItemExtra, label) );
        recyclerView.setAdapter( stringListAdapter );
    }

    /**
     * The three fixed labels are tested first and orderText last; a label matching none of them
     * opens an empty URL, and without a token nothing happens.
     */
    private void openAboLink( final ProfileLinks funkLinks, final String orderText, final String item) {
        final Token token = AppPrefs.getToken();
        if( token != null ) {
            final String urlAuthToken = token.getAccessToken();

            final String url = item.equals( getString( R.string.lbl_dt_abo_manage_subscription ) ) ? funkLinks.getSubscriptionsLink() :
                    item.equals( getString( R.string.lbl_dt_abo_personal_data ) ) ? funkLinks.getProfileLink() :
                            item.equals( getString( R.string.lbl_dt_abo_link_subscription ) ) ? funkLinks.getRegisterLink() :
                                    item.equals( orderText ) ? funkLinks.getOrderLink() : "";

            showFragment(AboWebViewFragment.newInstanceWithTitle(
                    url,
                    urlAuthToken,
                    item
            ));
        }
    }}
